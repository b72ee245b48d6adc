/*
 * Checks a seller's shop in the store module. The tests open a shop from the home screen or the
 * tip page, and check that the server refuses a taken name and a second shop. They drive the
 * editors for notice, pictures, address, intro, contact, bank, business and avatar, and the
 * online-trade switch. The static helpers are also used by ShopCardTest. They create a logged-in
 * seller, open activities, tap the first toolbar item, run the main looper, answer list pickers
 * and the gallery, and hand child results back. Several tests put a value in State before opening
 * a screen and wait for it to show, so the screen's own load is finished before the test types.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.MakeShopTipActivity;
import cn.sylarel.xinangou.app.store.activity.StoreAddressActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataContactActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataDescActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataLabelNewActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataMessageActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataMyBankActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataProductActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDataStartActivity;
import cn.sylarel.xinangou.app.store.activity.StoreDealSettingActivity;
import cn.sylarel.xinangou.app.store.activity.StoreMessageSettingActivity;
import cn.sylarel.xinangou.app.store.activity.StoreNameActivity;
import cn.sylarel.xinangou.app.store.activity.StoreNoticeActivity;
import cn.sylarel.xinangou.app.store.activity.StorePicturesActivity;
import cn.sylarel.xinangou.app.store.activity.StoreSettingActivity;
import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.store.widgets.AddPictureView;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import stubserver.State;

/** The seller's shop: opening it, and its data and settings. */
public class ShopTest extends AppTestBase {

    // ---- helpers shared with ShopCardTest ----

    /** A seller with a shop, logged in. */
    static State.User seller(State state) {
        // Uses the same phone, password and name as the other tests, and the shop name 阿明百货 that
        // the card and store-tab checks look for.
        State.User u = user(state, "13900000001", "secret1", "阿明");
        shop(state, u, "阿明百货");
        login(u);
        return u;
    }

    static <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity through create, start and resume, so its first load has been
        // requested when it returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Taps the toolbar's first menu item. */
    static void menu(Activity activity) {
        // Fires the toolbar's first menu item by id, which the tests use to save or confirm an
        // editor, then idles so the handler's posted work runs.
        Toolbar bar = activity.findViewById(R.id.tool_bar);
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        idle();
    }

    static void idle() {
        // Runs the tasks the main looper has ready, so clicks, toasts and results posted to it
        // take effect before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result child finished with back to parent, as the system would. */
    static void back(Activity parent, Activity child) {
        // The failure message carries the screen's last toast, so a validation that kept the child
        // open is visible.
        assertTrue(child + " still open; toast: " + ShadowToast.getTextOfLatestToast(), child.isFinishing());
        // receiveResult finds the request code from the intent the parent started, so
        // child.getIntent() must be that intent. The code and data the child set are then
        // delivered to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Picks the row showing text in a list dialog once the server's rows are in. */
    static void pick(FragmentActivity activity, String tag, String text) {
        // The index sits in an array so the lambda can write it; -1 means not found yet, and a
        // later match overwrites an earlier one.
        int[] at = {-1};
        idleUntil(tag, () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The dialog fragment's view is the list. Before the fragment exists, or while it has
            // no view, the poll finds nothing and waits.
            ListView list = f == null ? null : (ListView) f.getView();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (text.equals(list.getItemAtPosition(i))) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The fragment is looked up again after the wait, and the row is clicked by position with
        // no row view passed.
        ListView list = (ListView) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        list.performItemClick(null, at[0], at[0]);
        idle();
    }

    /** A small PNG file, as the gallery or the crop screen hands one over. */
    static Uri png(String name) throws Exception {
        // Writes a black 40×40 PNG to a new temp file and returns a file: Uri to it.
        File file = File.createTempFile(name, ".png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Answers the gallery that the photo menu's 相册 opened with a picture. */
    static void pickFromGallery(FragmentActivity activity) throws Exception {
        // The first idle lets the photo menu dialog show. Its gallery entry uses the app module's
        // R, not the store module's.
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(cn.sylarel.xinangou.R.id.tv_pick_gallery).performClick();
        idle();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery request is answered with RESULT_OK and a fresh PNG as data, which then moves
        // the screen on to the crop step.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(png("gallery")));
        idle();
    }

    /** Fills the shop form in the 服装城 market (as its editors answer) and sends it. */
    static void fillAndSend(StoreDataStartActivity form, String name) {
        // 服装城 needs no area picker, unlike 其他地区 in the first test.
        click(form, R.id.tr_shop_market);
        pick(form, "marketPicker", "服装城");
        type(form, R.id.et_storedata_username, "王阿明");
        type(form, R.id.et_storedata_userphone, "13900000001");
        // Results are injected with the request codes the form expects. 103 carries the name, 101
        // the label list and value, and 102 the main products; that last result code is also 102,
        // not RESULT_OK.
        shadowOf(form).callOnActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("name", name));
        shadowOf(form).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("labellist", "服装").putExtra("labelvalue", "1"));
        shadowOf(form).callOnActivityResult(102, 102, new Intent().putExtra("product", "T恤"));
        ((CheckBox) form.findViewById(R.id.cb_storedata_outer)).setChecked(true);
        // The outer box supplies the trade type before the form is sent.
        click(form, R.id.btn_startstore);
    }

    // ---- opening a shop ----

    @Test
    public void aSellerOpensAShopFromTheHomeAndTheStoreTabShowsIt() throws Exception {
        // A user with no shop yet, so the home screen offers to open one.
        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        idleUntil("the header", () -> texts(main.getWindow().getDecorView()).contains("阿明"));
        // For this user the tap shows a dialog, and its positive button leads to the shop form.
        clickText(main, "商铺资料");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        StoreDataStartActivity form = next(main, StoreDataStartActivity.class);
        // The form fills the phone from the account; waiting for it means its load is done before
        // the test types.
        idleUntil("the phone", () -> text(form, R.id.et_storedata_userphone).equals("13900000001"));

        // Each send reports the first missing field, in this order: name, main category, trade
        // type, market, then the contact name.
        click(form, R.id.btn_startstore);
        assertEquals("请输入商铺名称", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rl_storedata_name);
        StoreNameActivity name = next(form, StoreNameActivity.class);
        // The padded name must come back trimmed to "阿明百货".
        type(name, R.id.et_store_name, " 阿明百货 ");
        click(name, R.id.ib_store_name_confirm);
        idleUntil("the name checked", name::isFinishing);
        back(form, name);
        assertEquals("阿明百货", text(form, R.id.et_storedata_name));

        click(form, R.id.btn_startstore);
        assertEquals("请选择主营类目", ShadowToast.getTextOfLatestToast());
        click(form, R.id.ll_store_category);
        StoreDataLabelNewActivity labels = next(form, StoreDataLabelNewActivity.class);
        ListView list = labels.findViewById(R.id.lv_label);
        // The server offers three categories. Picking rows 0 and 2 shows "服装,家居百货" and is stored
        // as sysCates "1,3".
        idleUntil("the categories", () -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        menu(labels);
        back(form, labels);
        assertEquals("服装,家居百货", text(form, R.id.tv_store_category));

        click(form, R.id.ll_store_product);
        StoreDataProductActivity products = next(form, StoreDataProductActivity.class);
        type(products, R.id.et_storedata_product, "连衣裙、毛巾");
        // "连衣裙、毛巾" counts 6 characters, including the enumeration comma.
        assertEquals("已输入6字", text(products, R.id.tv_product_measure_length));
        menu(products);
        back(form, products);

        click(form, R.id.btn_startstore);
        assertEquals("请选择贸易类型", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.cb_storedata_inner)).setChecked(true);
        // The inner box is stored below as sellChannel "0".
        click(form, R.id.btn_startstore);
        assertEquals("请选择市场", ShadowToast.getTextOfLatestToast());
        click(form, R.id.tr_shop_market);
        // 其他地区 needs an area, picked in three cityPicker steps and shown joined with "-".
        pick(form, "marketPicker", "其他地区");
        click(form, R.id.tr_shop_area);
        pick(form, "cityPicker", "四川省");
        pick(form, "cityPicker", "成都市");
        pick(form, "cityPicker", "武侯区");
        assertEquals("四川省-成都市-武侯区", text(form, R.id.tv_shop_area));
        type(form, R.id.et_shop_address, "人民南路4段1号");
        click(form, R.id.btn_startstore);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_storedata_username, "王阿明");

        // the logo: picked from the gallery, cropped square, uploaded
        click(form, R.id.rl_storedata_pic);
        pickFromGallery(form);
        // Once the gallery has answered, the form starts the crop library's CropImageActivity for
        // a square cut.
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, png("crop")));
        // The logo counts as uploaded once tv_mroe's hint is empty.
        idleUntil("the logo uploaded", () -> ((TextView) form.findViewById(R.id.tv_mroe)).getHint().length() == 0);

        click(form, R.id.btn_startstore);
        idleUntil("the shop opened", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        State.Shop shop = state.shops.get(u.shopId);
        assertEquals("阿明百货", shop.name);
        assertEquals("1,3", shop.sysCates);
        assertEquals("连衣裙、毛巾", shop.mainSell);
        assertEquals("0", shop.sellChannel);
        // The stored address joins the province, city and district without dashes, then adds the
        // street.
        assertEquals("四川省成都市武侯区人民南路4段1号", shop.address);
        assertEquals("13900000001", shop.sellerPhone);
        assertTrue(shop.icon.contains("/files/avatar_"));

        // ShopManager must know the shop before home resumes; pause and resume then make the store
        // tab show the shop's name.
        idleUntil("the shop id", () -> ShopManager.getInstance().checkShopExists());
        home.pause().resume();
        idleUntil("the store tab", () -> texts(main.getWindow().getDecorView()).contains("阿明百货"));
    }

    @Test
    public void theCameraShotIsCropped() {
        login(user(state, "13900000001", "secret1", "阿明"));
        StoreDataStartActivity form = open(StoreDataStartActivity.class);
        // With the storage permission granted, requestPermission goes straight to the camera.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.requestPermission();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera answers without data: the shot is in the file it was given
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The crop request's data must be the very Uri the camera was told to write to.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(form).getNextStartedActivity().getData());
    }

    @Test
    public void theServerRefusesATakenNameAndASecondShop() {
        // Another seller owns 阿华百货, so u cannot take that name.
        State.User other = user(state, "13900000002", "secret2", "阿华");
        shop(state, other, "阿华百货");
        State.User u = seller(state);
        StoreMessageSettingActivity info = open(StoreMessageSettingActivity.class);
        idleUntil("the setting", () -> texts(info.getWindow().getDecorView()).contains("阿明百货"));
        click(info, R.id.tr_shop_name);
        StoreNameActivity name = next(info, StoreNameActivity.class);
        type(name, R.id.et_store_name, "阿华百货");
        click(name, R.id.ib_store_name_confirm);
        // The refusal shows in the name screen's tip, and the screen stays open.
        idleUntil("the refusal", () -> text(name, R.id.tv_store_name_tip).equals("该商铺名称已被使用"));
        assertFalse(name.isFinishing());

        type(name, R.id.et_store_name, "阿明新百货");
        click(name, R.id.ib_store_name_confirm);
        idleUntil("the rename", name::isFinishing);
        assertEquals("阿明新百货", state.shops.get(u.shopId).name);
        // renamed once: the next change goes through the service hotline
        StoreMessageSettingActivity again = open(StoreMessageSettingActivity.class);
        idleUntil("the new name", () -> texts(again.getWindow().getDecorView()).contains("阿明新百货"));
        click(again, R.id.tr_shop_name);
        // After one rename, no screen is started; a dialog is shown instead.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a second shop is refused
        StoreDataStartActivity form = open(StoreDataStartActivity.class);
        fillAndSend(form, "阿明二店");
        // The form is sent by a user who already owns a shop; the server refuses it, and the count
        // stays at two: the other seller's and u's.
        idleUntil("the refusal", () -> "您已经有商铺了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, state.shops.size());
    }

    @Test
    public void theTipPageSendsALoggedOutUserToLogInThenOpensTheShop() {
        MakeShopTipActivity tip = open(MakeShopTipActivity.class);
        // Calls the button's handler directly with the button view, as a tap would.
        tip.gotoStartMakeShop(tip.findViewById(R.id.ib_shop_make));
        assertEquals("还没有登录，请先登录哦~", ShadowToast.getTextOfLatestToast());
        // A logged-out user gets the toast and a started LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);   // the account observer opens the form
        // The form is opened from the tip page, so back() below hands its result to the tip page.
        StoreDataStartActivity form = next(tip, StoreDataStartActivity.class);
        fillAndSend(form, "阿明百货");
        idleUntil("the shop opened", form::isFinishing);
        back(tip, form);
        // the id the create call answered is the shop's: the tip page finishes, no second form
        assertEquals(u.shopId, ShopManager.getInstance().getShopId());
        assertTrue(tip.isFinishing());
        assertNull(shadowOf(tip).getNextStartedActivity());
    }

    // ---- the shop's data and settings ----

    @Test
    public void noticeAndPicturesAreSavedAndShownAgain() throws Exception {
        State.User u = seller(state);
        // Waiting for the shop name means the settings screen has loaded before its rows are
        // tapped.
        StoreSettingActivity setting = open(StoreSettingActivity.class);
        idleUntil("the setting", () -> texts(setting.getWindow().getDecorView()).contains("阿明百货"));
        state.shops.get(u.shopId).notice = "五一休息";   // an earlier notice, so the screen's load shows before the test types
        click(setting, R.id.ll_store_gonggao);
        StoreNoticeActivity notice = next(setting, StoreNoticeActivity.class);
        idleUntil("the notice loaded", () -> text(notice, R.id.et_store_notice_content).equals("五一休息"));   // a late load would undo the typing
        type(notice, R.id.et_store_notice_content, "国庆全场八折");
        click(notice, R.id.btn_store_notice_publish);
        idleUntil("published", notice::isFinishing);
        assertEquals("公告更新成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen reads the notice from the server, so it must show the published text.
        StoreNoticeActivity reopened = open(StoreNoticeActivity.class);
        idleUntil("the notice", () -> text(reopened, R.id.et_store_notice_content).equals("国庆全场八折"));

        click(setting, R.id.ll_store_picture);
        StorePicturesActivity pictures = next(setting, StorePicturesActivity.class);
        // The second picture slot is stored as picLeft, and picCenter stays empty.
        click(pictures, R.id.apv_store_picture2);
        pickFromGallery(pictures);
        idleUntil("the picture saved", () -> state.shops.get(u.shopId).picLeft != null);
        assertNull(state.shops.get(u.shopId).picCenter);
        StorePicturesActivity shown = open(StorePicturesActivity.class);
        // The reopened slot's image URL must equal the URL the server stored.
        idleUntil("shown again", () -> state.shops.get(u.shopId).picLeft.equals(
                ((AddPictureView) shown.findViewById(R.id.apv_store_picture2)).getImageUrl()));
    }

    @Test
    public void theAddressIsSavedInMarketFormAndShownInTheSettings() {
        State.User u = seller(state);
        State.Shop shop = state.shops.get(u.shopId);
        shop.submarket = "2";   // an earlier address, so the screen's load shows before the test types
        shop.gr4 = "B3";
        StoreSettingActivity setting = open(StoreSettingActivity.class);
        click(setting, R.id.ll_store_category);
        StoreMessageSettingActivity info = next(setting, StoreMessageSettingActivity.class);
        click(info, R.id.tr_shop_address);
        StoreAddressActivity address = next(info, StoreAddressActivity.class);
        // Submarket "2" shows as 小商品城; seeing it means the load has finished.
        idleUntil("the address loaded", () -> text(address, R.id.tv_shop_market).equals("小商品城"));   // a late load would undo the pick
        click(address, R.id.tr_shop_market);
        pick(address, "marketPicker", "服装城");
        type(address, R.id.et_shop_address_door, "东");
        type(address, R.id.et_shop_address_floor, "2");
        type(address, R.id.et_shop_address_no, "A18");
        menu(address);
        idleUntil("saved", address::isFinishing);
        // The address is built as market + door + 门 + floor + 楼 + number + 号, i.e. 服装城 + 东 + 门 + 2
        // + 楼 + A18 + 号.
        assertEquals("服装城东门2楼A18号", state.shops.get(u.shopId).address);
        StoreAddressActivity reopened = open(StoreAddressActivity.class);
        idleUntil("the address", () -> text(reopened, R.id.tv_shop_market).equals("服装城"));
        // The number field alone is checked to show the parts are kept, not only the joined line.
        assertEquals("A18", text(reopened, R.id.et_shop_address_no));
        StoreSettingActivity again = open(StoreSettingActivity.class);
        // The settings screen shows the joined address with the 地址： prefix.
        idleUntil("shown", () -> texts(again.getWindow().getDecorView()).contains("地址：服装城东门2楼A18号"));
    }

    @Test
    public void theDataHubEditsIntroContactBankBusinessAndAvatar() throws Exception {
        State.User u = seller(state);
        State.Shop shop = state.shops.get(u.shopId);
        StoreDataActivity hub = open(StoreDataActivity.class);
        idleUntil("the detail", () -> texts(hub.getWindow().getDecorView()).contains("阿明百货"));

        click(hub, R.id.tr_shop_intro);
        StoreDataDescActivity desc = next(hub, StoreDataDescActivity.class);
        menu(desc);
        // An empty intro is refused with a toast, and the screen stays open.
        assertEquals("请输入商铺简介", ShadowToast.getTextOfLatestToast());
        type(desc, R.id.et_data_desc, "十年老店，批发零售");
        menu(desc);
        idleUntil("the intro", desc::isFinishing);
        assertEquals("十年老店，批发零售", shop.outline);

        // Seeds a contact name so the screen's load can be seen before typing.
        shop.sellerName = "阿明";
        click(hub, R.id.tr_shop_phone);
        StoreDataContactActivity contact = next(hub, StoreDataContactActivity.class);
        idleUntil("the contact shown", () -> text(contact, R.id.et_contact_name).equals("阿明"));   // a late load would clear what is typed
        type(contact, R.id.et_contact_name, "王阿明");
        type(contact, R.id.et_contact_phone, "1390000");
        // A 7-digit phone is refused with 手机号格式不正确, and the screen stays open for the second try.
        menu(contact);
        idleUntil("the refusal", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(contact, R.id.et_contact_phone, "13911112222");
        menu(contact);
        idleUntil("the contact", contact::isFinishing);
        assertEquals("13911112222", shop.sellerPhone);

        shop.bankName = "农业银行";   // an earlier bank, so the screen's load shows before the test types
        click(hub, R.id.tr_shop_bank_info);
        StoreDataMyBankActivity bank = next(hub, StoreDataMyBankActivity.class);
        idleUntil("the bank loaded", () -> text(bank, R.id.et_bank_name).equals("农业银行"));   // a late load would undo the typing
        type(bank, R.id.et_bank_user, "王阿明");
        type(bank, R.id.et_bank_name, "工商银行");
        type(bank, R.id.et_bank_account, "6222 0000 1111 2222");
        menu(bank);
        idleUntil("the bank", bank::isFinishing);
        // The spaces typed in the account number are stripped before saving.
        assertEquals("6222000011112222", shop.bankAccount);
        StoreDataMyBankActivity bankAgain = open(StoreDataMyBankActivity.class);
        idleUntil("shown again", () -> text(bankAgain, R.id.et_bank_name).equals("工商银行"));
        StoreDataContactActivity contactAgain = open(StoreDataContactActivity.class);
        idleUntil("shown again", () -> text(contactAgain, R.id.et_contact_phone).equals("13911112222"));

        // sysCates "1" shows as 服装, the same first category as in the shop form test.
        shop.sysCates = "1";
        shop.mainSell = "T恤";
        click(hub, R.id.tr_shop_management);
        StoreDataMessageActivity business = next(hub, StoreDataMessageActivity.class);
        idleUntil("the business", () -> text(business, R.id.tv_data_category).equals("服装"));
        click(business, R.id.tv_data_product);
        StoreDataProductActivity products = next(business, StoreDataProductActivity.class);
        // The products editor opens with the shop's current mainSell.
        assertEquals("T恤", text(products, R.id.et_storedata_product));
        type(products, R.id.et_storedata_product, "T恤、卫衣");
        menu(products);
        back(business, products);
        // The products result only fills the business screen; nothing is saved until its own menu
        // item is tapped.
        menu(business);
        idleUntil("the business saved", business::isFinishing);
        assertEquals("T恤、卫衣", shop.mainSell);

        // the avatar: picked, cropped, uploaded and saved as the shop's
        click(hub, R.id.tr_shop_avatar);
        pickFromGallery(hub);
        Intent crop = shadowOf(hub).getNextStartedActivity();
        shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, png("crop")));
        // The icon is set only after the crop result's picture has been uploaded.
        idleUntil("the avatar", () -> shop.icon != null);
        StoreDataActivity again = open(StoreDataActivity.class);
        idleUntil("shown again", () -> texts(again.getWindow().getDecorView()).contains("十年老店，批发零售|"));
        // With an icon stored, the reopened hub hides the empty-avatar label.
        assertEquals(View.GONE, again.findViewById(R.id.tv_shop_avatar_empty).getVisibility());
    }

    @Test
    public void onlineTradeOpensOnlyWithABankAccountAndTheBoxFollowsTheServer() {
        State.User u = seller(state);
        State.Shop shop = state.shops.get(u.shopId);
        StoreSettingActivity setting = open(StoreSettingActivity.class);
        // A new shop starts with online trade off, shown as 未设置.
        idleUntil("the setting", () -> text(setting, R.id.tv_store_paysetting).equals("未设置"));
        click(setting, R.id.ll_store_paysetting);
        StoreDealSettingActivity deal = next(setting, StoreDealSettingActivity.class);
        CheckBox box = deal.findViewById(R.id.cb_storedeal_setting);
        box.performClick();
        // Without bank fields the switch is refused with 请先设置收款账户, the box ends unchecked and
        // canTrade stays 0.
        idleUntil("the refusal", () -> "请先设置收款账户".equals(ShadowToast.getTextOfLatestToast()));
        // One more idle, so posted work after the toast finishes before the box is read.
        idle();
        assertFalse(box.isChecked());
        assertEquals(0, shop.canTrade);

        // The bank account is written to State directly; the same box tap now succeeds.
        shop.bankUser = "王阿明";
        shop.bankName = "工商银行";
        shop.bankAccount = "6222000011112222";
        box.performClick();
        idleUntil("opened", () -> shop.canTrade == 1);
        idle();
        assertTrue(box.isChecked());
        StoreSettingActivity again = open(StoreSettingActivity.class);
        idleUntil("shown", () -> text(again, R.id.tv_store_paysetting).equals("已打开在线交易"));
        // Both settings rows reflect the server: trade on, bank set.
        assertEquals("已设置", text(again, R.id.tv_store_bank));
        assertTrue(u.flushed.contains("shop_trade_setting"));

        state.sessions.clear();   // a later change fails: the box shows what the server last confirmed
        box.performClick();
        // With every session removed, the server answers with 请先登录.
        idleUntil("the failure", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil("the box back as confirmed", box::isChecked);   // another screen's refusal may toast first
        // The failed change leaves the box checked, the state the server last confirmed.
        assertTrue(box.isChecked());
    }
}

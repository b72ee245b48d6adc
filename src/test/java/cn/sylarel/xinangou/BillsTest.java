/*
 * Tests the shop's bill screens and their paid service against seeded server state. seller logs in
 * a user who owns a shop, service seeds that shop's purchase status, dialog looks up dialog
 * fragments by tag, and forResult with giveBack replays a start-for-result by building the started
 * screen and handing its result back once it finishes. The tests cover the order dialog for a shop
 * without the service, paying for it in the cashier, a trial whose dialog is not shown again on
 * the next start, and one bill's whole life: writing, searching, previewing, sharing and deleting.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import cn.sylarel.xinangou.app.order.activity.PayActivity;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.BillPreviewActivity;
import cn.sylarel.xinangou.app.store.activity.BillProductActivity;
import cn.sylarel.xinangou.app.store.activity.BillingActivity;
import cn.sylarel.xinangou.app.store.activity.BillsActivity;
import cn.sylarel.xinangou.app.store.activity.ChooseCustomerActivity;
import cn.sylarel.xinangou.app.store.fragment.DataFragment;
import stubserver.State;

public class BillsTest extends AppTestBase {

    /** A logged-in seller with a shop. */
    static State.Shop seller(State state) {
        pastFirstRun();
        State.User u = user(state, "13900000001", "secret1", "阿明");
        // shop() sets the owner's shopId before login, so the logged-in user already owns this
        // shop.
        State.Shop shop = shop(state, u, "阿明百货");
        login(u);
        return shop;
    }

    /** Sets the shop's 开单宝 status, as only a test may (the stand-in answers never bought otherwise). */
    static void service(State state, State.Shop shop, int boughtStatus, int trialLeftDay) {
        // Entries are keyed by shop id; a shop with no entry is treated as never having bought, as
        // the first test shows.
        State.BillService s = new State.BillService();
        s.boughtStatus = boughtStatus;
        s.trialLeftDay = trialLeftDay;
        state.billServices.put(shop.id, s);
    }

    /**
     * Returns null when no fragment has the tag, which the tests use to check that a dialog has
     * closed.
     */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static BillsActivity open() {
        return Robolectric.buildActivity(BillsActivity.class).setup().get();
    }

    @Test
    public void anExpiredServiceAsksToOrderAtEveryStartAndOnTheDataTabAndAnOrderStaysUnpaid() {
        State.Shop shop = seller(state);
        BillsActivity bills = open();
        // The dialog appears only after the status comes back from the server, so the test waits
        // for it.
        idleUntil("the tips dialog", () -> dialog(bills, "billOrderDialog") != null);
        View tips = dialog(bills, "billOrderDialog").getView();
        assertEquals("原价：398/年", ((TextView) tips.findViewById(R.id.tv_bill_order_original_price)).getText().toString());
        // With no trial days left, continuing without ordering is disabled.
        assertFalse(tips.findViewById(R.id.btn_bill_order_continue_use).isEnabled());
        tips.findViewById(R.id.btn_bill_order_order).performClick();
        idleUntil("the order", () -> state.billOrders.size() == 1);
        settle();
        // Ordering creates one order record whose second element is the shop id; without payment
        // the service entry stays missing.
        assertEquals(shop.id, state.billOrders.get(0)[1]);
        assertNull(state.billServices.get(shop.id));
        tips.findViewById(R.id.iv_bill_order_close).performClick();
        // Idling lets the dismissal run, so the fragment is gone when looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(dialog(bills, "billOrderDialog"));

        click(bills, R.id.ib_bills_data_analysis);
        idleUntil("the expired dialog", () -> dialog(bills, "billExpiredDialog") != null);
        // Without the service, the data tab is refused: the expired dialog opens and the tab does
        // not become selected.
        assertFalse(bills.findViewById(R.id.ib_bills_data_analysis).isSelected());
        dialog(bills, "billExpiredDialog").getView().findViewById(R.id.iv_bill_order_close).performClick();

        // A fresh screen asks again, so an expired service prompts on every start.
        BillsActivity again = open();
        idleUntil("the tips dialog again", () -> dialog(again, "billOrderDialog") != null);
    }

    @Test
    public void aServiceOrderPaidInTheCashierClosesTheOrderDialog() {
        State.Shop shop = seller(state);
        // Lets the cashier's pay action succeed.
        state.paymentsGoThrough = true;
        BillsActivity bills = open();
        idleUntil("the tips dialog", () -> dialog(bills, "billOrderDialog") != null);
        dialog(bills, "billOrderDialog").getView().findViewById(R.id.btn_bill_order_order).performClick();
        PayActivity pay = next(bills, PayActivity.class);
        // The amount due matches the yearly price of 398 shown in the order dialog.
        idleUntil("the amount", () -> texts(pay.getWindow().getDecorView()).contains("应付金额：￥398.00"));
        click(pay, cn.sylarel.xinangou.app.order.R.id.btn_order_action);
        idleUntil("paid", pay::isFinishing);
        settle();
        assertNull(dialog(bills, "billOrderDialog"));
        // After payment the shop's entry exists with boughtStatus 1, and the order dialog on the
        // bills screen has closed.
        assertEquals(1, state.billServices.get(shop.id).boughtStatus);
    }

    @Test
    public void aTrialWithDaysLeftShowsItsDialogOnceADayAndAPaidShopSeesTheData() {
        State.Shop shop = seller(state);
        // Status 0 with 5 days left is a trial, so continue is enabled.
        service(state, shop, 0, 5);
        BillsActivity first = open();
        idleUntil("the tips dialog", () -> dialog(first, "billOrderDialog") != null);
        assertTrue(dialog(first, "billOrderDialog").getView().findViewById(R.id.btn_bill_order_continue_use).isEnabled());
        BillsActivity second = open();
        settle();
        // A second start in the same run shows no trial dialog.
        assertNull(dialog(second, "billOrderDialog"));

        // The status changes only after the screens are open, so the data tab's tap must read the
        // new status for the tab to become selected.
        service(state, shop, 1, 0);
        click(second, R.id.ib_bills_data_analysis);
        idleUntil("the data tab", () -> second.findViewById(R.id.ib_bills_data_analysis).isSelected());
        assertNull(dialog(second, "billExpiredDialog"));
        assertTrue(visible(second, DataFragment.class));
    }

    static boolean visible(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    /** Starts what from started for a result, and hands its result back when it has finished. */
    static <T extends Activity> T forResult(Activity from, Class<T> type, ShadowActivity.IntentForResult[] started) {
        // started is an out parameter: the recorded request is kept for giveBack; if nothing was
        // started for a result, this fails before the screen is built.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started[0].intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    static void giveBack(Activity from, ShadowActivity.IntentForResult started, Activity done) {
        idleUntil("the result", done::isFinishing);
        // Waits until the started screen finishes, then delivers its result code and intent to
        // from as the answer to the original request.
        shadowOf(from).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void aSlipIsWrittenFoundSearchedPreviewedSharedAndDeleted() throws Exception {
        State.Shop shop = seller(state);
        service(state, shop, 1, 0);
        State.Customer c = new State.Customer();
        c.id = state.newId();
        c.shopId = shop.id;
        c.companyName = "阿强贸易";
        state.customers.add(c);
        State.BillGoods used = new State.BillGoods();
        used.goodsName = "棉袜";
        used.unit = "双";
        used.price = "3.5";
        used.num = "10";
        // Goods used before are keyed by shop id and offered in the goods picker: price 3.5,
        // quantity 10.
        state.billGoods.put(shop.id, new java.util.ArrayList<>(java.util.Arrays.asList(used)));

        BillsActivity bills = open();
        idleUntil("the empty list", () -> texts(bills.getWindow().getDecorView()).contains("暂无数据"));
        click(bills, R.id.btn_bill_create);
        BillingActivity form = next(bills, BillingActivity.class);
        // The bill number is filled in asynchronously, with prefix KD.
        idleUntil("the bill number", () -> ((EditText) form.findViewById(R.id.et_bill_no)).getText().toString().startsWith("KD"));
        click(form, R.id.btn_bill_save);
        // A bill without a customer is refused before anything else is checked.
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        click(form, R.id.tv_bill_customer);
        ChooseCustomerActivity choose = forResult(form, ChooseCustomerActivity.class, started);
        idleUntil("the customers", () -> texts(choose.getWindow().getDecorView()).contains("阿强贸易"));
        clickText(choose, "阿强贸易");
        giveBack(form, started[0], choose);

        click(form, R.id.tv_bill_add_goods);
        BillProductActivity goods = forResult(form, BillProductActivity.class, started);
        idleUntil("the goods used before", () -> texts(goods.getWindow().getDecorView()).contains("棉袜"));
        clickText(goods, "棉袜");
        // Picking goods used before copies their price into the form.
        idleUntil("the goods filled in", () -> "3.5".equals(((EditText) goods.findViewById(R.id.et_goods_price)).getText().toString()));
        ((EditText) goods.findViewById(R.id.et_goods_num)).setText("0");
        click(goods, R.id.btn_goods_confirm);
        // A quantity of 0 is refused.
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
        ((EditText) goods.findViewById(R.id.et_goods_num)).setText("20");
        click(goods, R.id.btn_goods_confirm);
        giveBack(form, started[0], goods);
        // The total is 3.5 × 20 = 70, shown without decimals on the form.
        assertTrue(texts(form.getWindow().getDecorView()).contains("合计：￥70|"));

        File photo = new File(form.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo's bytes are not an image; the steps below only check the upload count.
            out.write("not really a png".getBytes(StandardCharsets.UTF_8));
        }
        click(form, R.id.tv_bill_photos);
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        // The picker's result is sent straight to the form with the file's uri, as a gallery would
        // return it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        idleUntil("the photo uploaded", () -> texts(form.getWindow().getDecorView()).contains("已有1张"));
        click(form, R.id.btn_bill_save);
        idleUntil("saved", form::isFinishing);
        // The server stored the customer, the quantity 20 and one uploaded picture.
        State.Bill bill = state.bills.get(0);
        assertEquals("阿强贸易", bill.customerName);
        assertEquals("20", bill.goods.get(0).num);
        assertEquals(1, bill.pictures.size());

        EditText search = bills.findViewById(R.id.et_bill_search);
        search.setText("棉袜");
        click(bills, R.id.tv_bill_search);
        // Searching by a goods name finds the bill, whose row shows the customer and the total
        // 70.00.
        idleUntil("found by its goods", () -> texts(bills.getWindow().getDecorView()).contains("阿强贸易|￥70.00|"));
        idleUntil("the search history", () -> bills.findViewById(R.id.ll_bill_history).isShown());
        search.setText("毛衣");
        click(bills, R.id.tv_bill_search);
        idleUntil("nothing found", () -> !texts(bills.getWindow().getDecorView()).contains("阿强贸易"));
        search.setText("");
        click(bills, R.id.tv_bill_search);
        // An empty search brings back the full list.
        idleUntil("the list again", () -> texts(bills.getWindow().getDecorView()).contains("阿强贸易"));

        clickText(bills, "阿强贸易");
        BillPreviewActivity preview = next(bills, BillPreviewActivity.class);
        WebView page = preview.findViewById(R.id.wv_bill_preview);
        idleUntil("the bill page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The preview loads an HTML file the server stored; the part after "/files/" is its key in
        // state.files, and the page holds a row with goods and quantity plus unit.
        String file = shadowOf(page).getLastLoadedUrl().replaceAll(".*/files/", "");
        assertTrue(new String(state.files.get(file), StandardCharsets.UTF_8).contains("<td>棉袜</td><td>20双</td>"));
        click(preview, R.id.btn_preview_share);
        idleUntil("the share panel", () -> dialog(preview, "share") != null);

        // Deleting is done on the bills list, which is still live under the preview, and needs the
        // confirm dialog's positive button before the server's list empties.
        clickText(bills, "删除");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("deleted", () -> state.bills.isEmpty() && !texts(bills.getWindow().getDecorView()).contains("阿强贸易"));
    }
}

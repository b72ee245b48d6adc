/*
 * Checks the seller's business card screen and the visitor and fan lists, all driven through a
 * stub server whose State the tests fill before opening MainActivity. The card test serves two
 * generated PNG backgrounds and a text advert, then checks several things in order: the shop name
 * and advert, the stored QR image decoded with ZXing, the cached background swapping, the storage
 * permission before saving, and the share sheet. The list test seeds twelve visits to the seller's
 * shop, one to another shop, one follow and two requests. It checks paging of ten then twelve
 * rows, the new-visitor count being cleared, newest-first order, a visitor's requests and the fan
 * list.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.BusinessCardActivity;
import cn.sylarel.xinangou.app.store.activity.FansListActivity;
import cn.sylarel.xinangou.app.store.activity.VisitorInfoActivity;
import cn.sylarel.xinangou.app.store.activity.VisitorListActivity;
import cn.sylarel.xinangou.lib.base.manager.FileManager;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import stubserver.State;

/** The seller's business card, visitors and fans. */
public class ShopCardTest extends AppTestBase {

    /**
     * Builds an 8×8 PNG in which only the top-left pixel is set, to rgb, and the rest stay black.
     * The two backgrounds therefore differ only in that pixel, and the cached file can be told
     * apart by its bytes.
     */
    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Adds an advert to the State and returns it so a caller can set more fields. The card test
     * puts its two picture adverts under area 1001 and its text advert under 1003.
     */
    private State.Advert advert(String id, String area, String pic, String desc) {
        State.Advert a = new State.Advert();
        a.id = id;
        a.areaId = area;
        a.pic = pic;
        a.desc = desc;
        state.adverts.add(a);
        return a;
    }

    /**
     * Decodes the PNG to ARGB pixels, wraps them as a luminance source and binarizes them with
     * HybridBinarizer. ZXing's QRCodeReader then reads the text. If no QR code is found, decode
     * throws and the test fails.
     */
    private static String decode(byte[] png) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void theCardShowsTheShopWithItsQrCodeChangesBackgroundAndAsksBeforeSaving() throws Exception {
        State.User u = ShopTest.seller(state);
        // Adverts point at the stub server's own port, so the app downloads the bytes held in
        // state.files.
        String base = "http://127.0.0.1:" + stubserver.StubServer.port() + "/";
        state.files.put("bg1.png", png(0xFF0000));
        state.files.put("bg2.png", png(0x00FF00));
        advert("1", "1001", base + "files/bg1.png", null);
        advert("2", "1001", base + "files/bg2.png", null);
        // Only this advert carries a url; its desc is the text the card shows in
        // tv_store_card_adv.
        advert("3", "1003", null, "完善资料，名片更出彩").url = "sylarel://storeSetting";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the menu", () -> texts(main.getWindow().getDecorView()).contains("商铺名片"));
        clickText(main, "商铺名片");
        BusinessCardActivity card = next(main, BusinessCardActivity.class);
        idleUntil("the card", () -> ShopTest.text(card, R.id.tv_store_company).equals("阿明百货"));
        assertEquals("完善资料，名片更出彩", ShopTest.text(card, R.id.tv_store_card_adv));
        // The QR file stored for the shop must decode to the shop's h5 page, e.g. base +
        // "h5/shop.html?id=" + the seller's shopId.
        assertEquals(base + "h5/shop.html?id=" + u.shopId, decode(state.files.get("qrcode_" + u.shopId + ".png")));

        // the first background is cached; 换背景 moves to the next one, not twice within a second
        File cached = new File(FileManager.getInstance().getCacheImageDir(), "cardBg.jpg");
        // The first background is recognised by byte length alone; the second is compared byte for
        // byte below.
        idleUntil("the first background", () -> cached.exists() && cached.length() == state.files.get("bg1.png").length);
        ShopTest.click(card, R.id.tv_shop_change_bg);
        idleUntil("the second background", () -> {
            try {
                return cached.exists() && java.util.Arrays.equals(Files.readAllBytes(cached.toPath()), state.files.get("bg2.png"));
            } catch (Exception e) {
                return false;
            }
        });
        ShopTest.click(card, R.id.tv_shop_change_bg);
        // The second tap falls inside the throttle, so it only toasts, and the cache must still
        // hold bg2's exact bytes.
        assertEquals("请不要频繁点击哦~", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(state.files.get("bg2.png"), Files.readAllBytes(cached.toPath()));

        // saving asks for the storage permission first
        ShopTest.click(card, R.id.fl_qrcode_save);
        // The first tap only requests WRITE_EXTERNAL_STORAGE. Granting it on the application
        // shadow lets the second tap save and toast 名片已保存到相册.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(card).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopTest.click(card, R.id.fl_qrcode_save);
        idleUntil("saved", () -> "名片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        ShopTest.click(card, R.id.btn_share);
        idleUntil("the share sheet", () -> {
            // The share sheet counts as shown once a ShareBottomDialog is among the card's support
            // fragments.
            for (Fragment f : card.getSupportFragmentManager().getFragments()) if (f instanceof ShareBottomDialog) return true;
            return false;
        });
    }

    /**
     * The visitor, visitor-info and fan screens wrap their rows in a PullToRefreshRecyclerView
     * with id pull_to_refresh. This returns the RecyclerView inside it.
     */
    private static RecyclerView list(View root) {
        return ((PullToRefreshRecyclerView) root.findViewById(R.id.pull_to_refresh)).getRefreshView();
    }

    /** Taps a row of a list whose rows answer through RecyclerItemClickListener. */
    private static void tap(RecyclerView list, int position) {
        // position is a child index, so the list must be laid out and that row attached. The touch
        // lands 5 px below the row's top at x 10. DOWN at time 0 and UP at time 10 at the same
        // point make a tap, and the idle lets the click handler run.
        int y = list.getChildAt(position).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        ShopTest.idle();
    }

    private State.User buyer(String phone, String name) {
        // All twelve visitors are made this way, with accountType set to "2" on top of a normal
        // user.
        State.User b = user(state, phone, "secret", name);
        b.accountType = "2";
        return b;
    }

    /**
     * Appends a visit record for u to shopId. The test also uses it for state.follows, which holds
     * the same Visit type.
     */
    private void visit(java.util.List<State.Visit> list, State.User u, String shopId, String time) {
        State.Visit v = new State.Visit();
        v.shopId = shopId;
        v.userId = u.id;
        v.time = time;
        list.add(v);
    }

    @Test
    public void visitorsAndFansPageThroughTheServerAndAVisitorShowsTheirRequests() {
        State.User other = user(state, "13900000009", "secret9", "阿华");
        shop(state, other, "阿华百货");
        State.User u = ShopTest.seller(state);
        State.User first = null;
        for (int i = 1; i <= 12; i++) {
            // Phones stay unique: i=1 gives "13800000011", i=12 gives "138000000212". Visit times
            // run "10-11" to "10-22", so buyer 12 is the newest and is kept as first.
            State.User b = buyer("1380000000" + (i % 10) + i, "买家" + i);
            if (i == 12) first = b;
            visit(state.visits, b, u.shopId, "10-" + (10 + i));
        }
        // A visit to the other shop must not count, so the seller's visitor count stays 12.
        visit(state.visits, first, other.shopId, "10-30");
        // The only follow, so the fan list below has exactly one row.
        visit(state.follows, first, u.shopId, "10-25");
        // Three unseen visitors; opening the visitor list must remove this entry.
        state.newVisitors.put(u.shopId, 3);
        State.Opportunity taken = new State.Opportunity();
        taken.id = "70";
        taken.buyerId = first.id;
        taken.title = "求购连衣裙500件";
        // A request that is no longer valid; tapping it must show the "already taken" dialog.
        taken.valid = false;
        state.opportunities.add(taken);
        State.Opportunity open = new State.Opportunity();
        open.id = "71";
        open.buyerId = first.id;
        open.title = "求购T恤1000件";
        state.opportunities.add(open);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the counts", () -> ShopTest.text(main, R.id.tv_store_visitor_count).equals("12"));
        ShopTest.click(main, R.id.ll_store_visitor);
        VisitorListActivity visitors = next(main, VisitorListActivity.class);
        RecyclerView list = list(visitors.getWindow().getDecorView());
        // The first page holds 10 of the 12 visitors. The remaining 2 arrive only after the screen
        // is laid out, which the next lines do before waiting for 12.
        idleUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertFalse("seen", state.newVisitors.containsKey(u.shopId));
        layout(visitors.getWindow().getDecorView());
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        layout(list);
        // Newest first: 买家12 at 10-22, then 买家11 at 10-21.
        assertTrue(texts(list), texts(list).startsWith("买家12|10-22|买家11|10-21|"));

        // Row 0 is buyer 12, the owner of both requests.
        tap(list, 0);
        VisitorInfoActivity info = next(visitors, VisitorInfoActivity.class);
        RecyclerView requests = list(info.getWindow().getDecorView());
        idleUntil("the requests", () -> requests.getAdapter().getItemCount() == 2);
        layout(info.getWindow().getDecorView());
        // The open request is listed first with 可报价, so row 1 is the taken one.
        assertTrue(texts(requests), texts(requests).startsWith("求购T恤1000件|可报价|"));
        tap(requests, 1);
        assertEquals("这个生意已经被人抢了，下次早点来哦~",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Opened directly rather than through a tap; it should list the single follow.
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        RecyclerView fanList = list(fans.getWindow().getDecorView());
        idleUntil("the fans", () -> fanList.getAdapter().getItemCount() == 1);
    }
}

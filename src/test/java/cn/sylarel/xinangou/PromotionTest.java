package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.promotion.R;
import cn.sylarel.xinangou.app.promotion.activity.ChooseCategoryActivity;
import cn.sylarel.xinangou.app.promotion.activity.PromoteProductActivity;
import cn.sylarel.xinangou.app.promotion.activity.ShareActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import stubserver.State;

public class PromotionTest extends AppTestBase {

    private State.User seller(boolean withShop) {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        if (withShop) shop(state, u, "阿明服饰");
        login(u);
        return u;
    }

    /**
     * A route needs a launching activity, so a bare Activity is built only to open it. The screen
     * under test is whatever that activity started next.
     */
    private static PromoteProductActivity promote(String route) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Routers.open(route, from);
        return next(from, PromoteProductActivity.class);
    }

    private static String text(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void shows(Activity activity, String text) {
        idleUntil(text, () -> text(activity).contains(text));
    }

    /** Picks 服装 > 女装 > 连衣裙 and one photo, and types the title. */
    private static void fill(PromoteProductActivity promote, String title) {
        click(promote, R.id.tv_promote_category);
        Intent pick = shadowOf(promote).getNextStartedActivityForResult().intent;
        ChooseCategoryActivity choose = Robolectric.buildActivity(ChooseCategoryActivity.class, pick).setup().get();
        for (String name : new String[]{"服装", "女装", "连衣裙"}) {
            // Collected texts are pipe-separated, as every expected string shows, so the trailing
            // | waits for this exact label rather than a longer one that starts with it. Each
            // level must be on screen before it is clicked.
            shows(choose, name + "|");
            clickText(choose, name);
        }
        // The picker only closes once the third level is chosen, so waiting for finishing makes
        // getResultCode and getResultIntent hold its final answer.
        idleUntil("the pick", choose::isFinishing);
        shadowOf(promote).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        click(promote, R.id.tv_promote_add_pic);
        Intent gallery = shadowOf(promote).getNextStartedActivityForResult().intent;
        // A drawable from the module's own sources is returned as the gallery's RESULT_OK data.
        // The counter text below confirms the image was accepted.
        Uri photo = Uri.fromFile(new File("src/main/res/drawable/guide.png"));
        shadowOf(promote).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        shows(promote, "已添加1张图片");
        promote.<EditText>findViewById(R.id.et_promote_title).setText(title);
    }

    private static ShareActivity published(PromoteProductActivity promote) {
        click(promote, R.id.btn_promote_publish);
        // A successful publish finishes the promote screen and starts the share screen. A refused
        // one leaves it open, which is why the refusal test clicks publish itself instead of
        // calling this.
        idleUntil("published", promote::isFinishing);
        return next(promote, ShareActivity.class);
    }

    @Test
    public void aSellerPromotesAProductFromTheStoreHomeAndSharesIt() {
        State.User u = seller(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(main, "推广|");
        clickText(main, "推广");
        PromoteProductActivity promote = next(main, PromoteProductActivity.class);
        // With nothing used the counter reads 3, the quota every test here assumes. Publishing
        // before fill() is refused on the device with a toast.
        shows(promote, "推广产品|剩余推广次数：3|");
        click(promote, R.id.btn_promote_publish);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        fill(promote, "新款连衣裙");
        ShareActivity share = published(promote);
        State.Promotion p = state.promotions.get(0);
        // 111 is the category id the stub gives 连衣裙, and prod is the type when the screen is
        // opened from the main tab.
        assertEquals("prod|新款连衣裙|111|连衣裙", p.type + "|" + p.title + "|" + p.categoryId + "|" + p.categoryName);
        assertEquals(1, (int) state.promotionsUsed.get(u.id));

        click(share, R.id.ib_share_wechat);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("spread.html?id=" + p.id + "&os=android&c=wx&ttid=android_"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void theQuotaCountsDownAndRefusesOneTooMany() {
        State.User u = seller(true);
        // Two of three used leaves one, so this publish succeeds and the next one is over quota.
        state.promotionsUsed.put(u.id, 2);
        PromoteProductActivity promote = promote("sylarel://promoteProduct?type=stock");
        shows(promote, "推广库存|剩余推广次数：1|");
        fill(promote, "库存T恤");
        ShareActivity share = published(promote);
        idleUntil("the quota's dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);   // not a progress dialog
        assertEquals("您的推广次数已用完，开通推广套餐可以继续推广",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("stock", state.promotions.get(0).type);

        PromoteProductActivity again = promote("sylarel://promoteProduct?type=stock");
        shows(again, "剩余推广次数：0|");
        fill(again, "库存衬衫");
        click(again, R.id.btn_promote_publish);
        // The server rejects the over-quota publish, so no promotion is stored and the screen
        // stays open.
        idleUntil("the refusal", () -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, state.promotions.size());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aPublishedPromotionOpensToBeChangedWithoutUsingTheQuota() {
        State.User u = seller(true);
        State.Promotion p = new State.Promotion();
        p.id = state.newId();
        p.userId = u.id;
        p.type = "prod";
        p.title = "连衣裙批发";
        p.categoryId = "111";
        p.categoryName = "连衣裙";
        p.pics = "[{\"url\":\"http://127.0.0.1/files/a.png\",\"width\":10,\"height\":10}]";
        state.promotions.add(p);
        // The quota is fully spent, yet opening an existing promotion by id must still allow
        // saving it.
        state.promotionsUsed.put(u.id, 3);
        PromoteProductActivity promote = promote("sylarel://promoteProduct?id=" + p.id);
        shows(promote, "剩余推广次数：0|连衣裙批发|");
        assertTrue(text(promote).contains("连衣裙|已添加1张图片|"));
        promote.<EditText>findViewById(R.id.et_promote_title).setText("连衣裙新到");
        published(promote);
        assertEquals("连衣裙新到", p.title);
        // Saving an edit changes the stored promotion in place and leaves the used count at 3.
        assertEquals(3, (int) state.promotionsUsed.get(u.id));
    }

    @Test
    public void withoutAShopPublishingAsksToOpenOne() {
        seller(false);
        PromoteProductActivity promote = promote("sylarel://promoteProduct");
        shows(promote, "剩余推广次数：3|");
        fill(promote, "新款连衣裙");
        click(promote, R.id.btn_promote_publish);
        idleUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通商铺后才能发布推广", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(state.promotions.isEmpty());
    }
}

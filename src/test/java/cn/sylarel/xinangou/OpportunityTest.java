/*
 * Covers the opportunity module: buyers' purchase requests listed under tabs, the detail screen,
 * the quote form, ignoring, and the category setting. The helpers seed the stub server with a
 * buyer, a seller whose shop has one product and an outline, opportunities of 500 units, and
 * quotes appended to an opportunity. Screens are built with Robolectric, either directly or
 * through next from the screen that started them, and the quote form's result is handed to the
 * detail with receiveResult. dialogMessage and quoteForm wait for asynchronous server answers
 * before reading what a screen showed.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.activity.AcceptOpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.app.store.activity.StoreSettingActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import stubserver.State;

public class OpportunityTest extends AppTestBase {

    private State.User buyer() {
        return user(state, "13800000001", "secret1", "王老板");
    }

    /** A certified seller with a complete shop, logged in. */
    private State.User seller() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        // authStatus "2" certifies the seller; the product and the outline complete the shop, and
        // the quote-check test below shows each one missing in turn.
        u.authStatus = "2";
        product(shop(state, u, "阿明服饰"));
        state.shops.get(u.shopId).outline = "女装批发";
        login(u);
        return u;
    }

    /**
     * Adds one product under the shop with a fresh id; a shop without products is refused a quote.
     */
    private void product(State.Shop shop) {
        State.Product p = new State.Product();
        p.id = state.newId();
        p.shopId = shop.id;
        p.name = "连衣裙";
        state.products.put(p.id, p);
    }

    private State.Opportunity opportunity(State.User buyer, String title, String category) {
        State.Opportunity o = new State.Opportunity();
        o.id = state.newId();
        o.buyerId = buyer.id;
        o.title = title;
        o.category = category;
        // The quantity appears in list rows as "采购量：500件".
        o.num = "500件";
        o.time = "2026-12-01 10:00";
        state.opportunities.add(o);
        return o;
    }

    /**
     * Appending to o.quotes is how the server learns of an existing quote by this seller.
     */
    private static State.Quote quote(State.Opportunity o, State.User seller) {
        State.Quote q = new State.Quote();
        q.userId = seller.id;
        q.shopName = "阿明服饰";
        q.price = "10元/件";
        o.quotes.add(q);
        return q;
    }

    private static OpportunityActivity list() {
        return Robolectric.buildActivity(OpportunityActivity.class).setup().get();
    }

    private static RecyclerView rows(Activity list) {
        // The list screens keep their RecyclerView inside a PullToRefreshRecyclerView.
        return ((cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView)
                list.findViewById(R.id.pull_to_refresh)).getRefreshView();
    }

    private static void showsRows(Activity list, int count) {
        idleUntil(count + " rows", () -> {
            // Lays out before each count check so new rows get bound as pages arrive.
            layout(list.getWindow().getDecorView());
            return rows(list).getAdapter().getItemCount() == count;
        });
    }

    private static OpportunityDetailActivity detail(String id) {
        // Builds the detail directly with the opportunity id as the "id" extra; the product field
        // being shown marks the load as done.
        Intent intent = new Intent().putExtra("id", id);
        OpportunityDetailActivity detail = Robolectric.buildActivity(OpportunityDetailActivity.class,
                intent.setClassName("cn.sylarel.xinangou", OpportunityDetailActivity.class.getName())).setup().get();
        idleUntil("the detail", () -> detail.findViewById(R.id.tv_opportunity_product).isShown());
        return detail;
    }

    /** The message of the dialog the screen shows next (not a progress dialog), which is then closed. */
    private static String dialogMessage() {
        // Only an AlertDialog matches, so a progress dialog shown during a request does not end
        // the wait. Dismissing the dialog lets the next call wait for a new one.
        idleUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /** The quote form once the detail started it (the screens started before stay on Robolectric's list). */
    private static Intent quoteForm(Activity detail) {
        idleUntil("the quote form", () -> {
            // Peeking leaves the entry on the list, so the get below takes the same intent that
            // matched.
            ShadowActivity.IntentForResult next = shadowOf(detail).peekNextStartedActivityForResult();
            return next != null && new ComponentName(detail, AcceptOpportunityActivity.class).equals(next.intent.getComponent());
        });
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    @Test
    public void theListOpensFromTheStoreHomeWithItsTabsAndPages() {
        State.User buyer = buyer();
        for (int i = 1; i <= 12; i++) opportunity(buyer, "连衣裙" + i, "服装");
        // The one opportunity marked stock, and the only one in the "鞋包" category.
        opportunity(buyer, "运动鞋现货", "鞋包").stock = true;
        State.User seller = seller();
        // The categories this seller chose, which the recommended tab filters on.
        state.subjectCategories.put(seller.id, java.util.Arrays.asList("鞋包"));
        State.Advert tip = new State.Advert();
        tip.id = "9";
        // Area 1006 carries the list's top tip; its view is recorded as "1006:9".
        tip.areaId = "1006";
        tip.desc = "今天新到求购300条";
        state.adverts.add(tip);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the menu", () -> texts(main.getWindow().getDecorView()).contains("接生意"));
        clickText(main, "接生意");
        OpportunityActivity list = next(main, OpportunityActivity.class);
        // a seller with a shop starts on the recommended tab: the categories they chose
        showsRows(list, 1);
        assertTrue(texts(list.getWindow().getDecorView()).contains("运动鞋现货|采购量：500件|鞋包|"));
        idleUntil("the top tip", () -> texts(list.getWindow().getDecorView()).contains("今天新到求购300条|"));
        idleUntil("its view tracked", () -> state.advertViews.containsKey("1006:9"));

        TabLayout tabs = list.findViewById(R.id.tab_layout);
        // Tab 0 lists all: a first page of 10, then scrolling to row 9 loads the remaining 3. Tab
        // 2 ends with one row, the only stock opportunity.
        tabs.getTabAt(0).select();
        showsRows(list, 10);
        rows(list).scrollToPosition(9);
        showsRows(list, 13);
        tabs.getTabAt(2).select();
        showsRows(list, 1);
    }

    @Test
    public void theRecommendedTabNeedsALoginAndAShopAndItsCategories() {
        opportunity(buyer(), "双肩包", "鞋包");
        OpportunityActivity list = list();
        showsRows(list, 1);
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        // Logged out, the recommended tab starts LoginActivity and the selection falls back to tab
        // 0.
        tabs.getTabAt(1).select();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getSelectedTabPosition());

        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        tabs.getTabAt(1).select();
        // Logged in without a shop, the screen explains why and keeps tab 0 selected.
        assertEquals("您还没有完善商铺资料，系统无法为您推荐匹配的生意哦～", dialogMessage());
        assertEquals(0, tabs.getSelectedTabPosition());

        shop(state, u, "阿明服饰");
        // Refreshes the cached shop id and waits until ShopManager knows of the shop before the
        // tab checks it again.
        ShopManager.getInstance().refreshShopId();
        idleUntil("the shop", () -> ShopManager.getInstance().checkShopExists());
        tabs.getTabAt(1).select();
        // With a shop but no chosen categories, the recommended tab shows its own empty view and
        // not the retry view.
        idleUntil("the empty view of the recommended tab", () -> list.findViewById(R.id.tv_relate_me_empty) != null
                && list.findViewById(R.id.tv_relate_me_empty).isShown());
        assertFalse(list.findViewById(R.id.retry).isShown());

        click(list, R.id.iv_category_setting);
        OpportunitySettingActivity setting = next(list, OpportunitySettingActivity.class);
        LinearLayout boxes = setting.findViewById(R.id.ll_setting_categories);
        // The setting screen offers three categories; checking the second one saves "鞋包".
        idleUntil("the categories", () -> boxes.getChildCount() == 3);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        click(setting, R.id.btn_setting_save);
        idleUntil("saved", setting::isFinishing);
        assertEquals(java.util.Arrays.asList("鞋包"), state.subjectCategories.get(u.id));
        // Going through tab 0 makes tab 1 reload with the saved category.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        showsRows(list, 1);
    }

    @Test
    public void anIgnoredOpportunityLeavesWithItsReasonAndAnEmptyListOffersARetry() {
        State.User buyer = buyer();
        State.Opportunity o = opportunity(buyer, "高跟鞋", "鞋包");
        seller();
        OpportunityActivity list = list();
        // The seller lands on the recommended tab, which is empty because no categories were
        // chosen.
        showsRows(list, 0);
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        showsRows(list, 1);
        clickText(list, "忽略");
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second reason, which the server stores in ignoredBy under the seller.
        reasons.getListView().performItemClick(null, 1, 1);
        showsRows(list, 0);
        assertEquals("采购量太少", o.ignoredBy.values().iterator().next());
        assertTrue(list.findViewById(R.id.retry).isShown());

        // slots 0 leaves no places to quote, so the row shows "已抢完" and tapping it explains that
        // someone else took it.
        opportunity(buyer, "运动鞋", "鞋包").slots = 0;
        click(list, R.id.retry);
        showsRows(list, 1);
        clickText(list, "已抢完");
        assertEquals("这个生意已经被人抢了，下次早点来哦~", dialogMessage());
    }

    @Test
    public void aSellerQuotesAndTheOpportunityLeavesTheListForMyOpportunities() {
        State.Opportunity o = opportunity(buyer(), "连衣裙", "服装");
        State.User seller = seller();
        OpportunityActivity list = list();
        list.<TabLayout>findViewById(R.id.tab_layout).getTabAt(0).select();
        showsRows(list, 1);
        clickText(list, "连衣裙");
        OpportunityDetailActivity detail = next(list, OpportunityDetailActivity.class);
        idleUntil("the detail", () -> texts(detail.getWindow().getDecorView()).contains("王老板|连衣裙|"));
        // The empty quote area shows before anyone has quoted.
        assertTrue(detail.findViewById(R.id.ll_accept_empty).isShown());

        click(detail, R.id.rl_opportunity_accept);
        Intent form = quoteForm(detail);
        AcceptOpportunityActivity accept = Robolectric.buildActivity(AcceptOpportunityActivity.class, form).setup().get();
        // The form shows 10 quotes left today, none having been used.
        assertTrue(texts(accept.getWindow().getDecorView()).contains("今日还可报价10次"));
        accept.<EditText>findViewById(R.id.et_accept_price).setText("12元/件");
        click(accept, R.id.btn_accept_quote);
        idleUntil("the quote", accept::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(accept).getResultCode());
        assertEquals("12元/件", o.quotes.get(0).price);
        assertEquals(seller.id, o.quotes.get(0).userId);
        // Once quoted, the opportunity leaves the list.
        showsRows(list, 0);

        // Handing RESULT_OK to the detail makes it reload, show the seller's quote and open the
        // call area.
        shadowOf(detail).receiveResult(form, Activity.RESULT_OK, null);
        idleUntil("my quote", () -> texts(detail.getWindow().getDecorView()).contains("我的报价：12元/件"));
        assertTrue(detail.findViewById(R.id.rl_opportunity_call).isShown());

        click(list, R.id.ll_opportunity_my);
        MyOpportunityActivity mine = next(list, MyOpportunityActivity.class);
        showsRows(mine, 1);
        clickText(mine, "连衣裙");
        assertEquals(OpportunityDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachAnswerOfTheCheckBeforeQuotingLeadsWhereTheScreenSays() {
        State.User buyer = buyer();
        State.Opportunity o = opportunity(buyer, "连衣裙", "服装");
        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        OpportunityDetailActivity detail = detail(o.id);
        // The checks run in a fixed order: shop exists, certification, product, outline, daily
        // quote count, and only then the form.
        click(detail, R.id.rl_opportunity_accept);
        assertEquals("完善商铺信息，一键接生意！", dialogMessage());

        State.Shop shop = shop(state, u, "阿明服饰");
        click(detail, R.id.rl_opportunity_accept);
        assertEquals("通过市场认证的商家才能报价，快去认证吧", dialogMessage());

        // authStatus "3" also passes the certification check.
        u.authStatus = "3";
        click(detail, R.id.rl_opportunity_accept);
        assertEquals("您的商铺还没有产品，上传产品后才能报价", dialogMessage());

        product(shop);
        click(detail, R.id.rl_opportunity_accept);
        idleUntil("the redirect", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog redirect = (AlertDialog) ShadowDialog.getLatestDialog();
        redirect.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the click's queued work run so the store setting screen is started before the
        // assertion.
        advance(0);
        assertEquals(StoreSettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        shop.outline = "女装批发";
        // Ten quotes by u on other opportunities use up today's count; the shop now also has its
        // outline.
        for (int i = 0; i < 10; i++) quote(opportunity(buyer, "T恤" + i, "服装"), u);
        click(detail, R.id.rl_opportunity_accept);
        assertEquals("今日报价次数已用完，如需更多报价请联系客服", dialogMessage());

        // the quote form sees the opportunity close meanwhile: both screens close
        for (State.Opportunity other : state.opportunities) if (other != o) other.quotes.clear();
        click(detail, R.id.rl_opportunity_accept);
        Intent form = quoteForm(detail);
        AcceptOpportunityActivity accept = Robolectric.buildActivity(AcceptOpportunityActivity.class, form).setup().get();
        // Closing the opportunity after the form opens makes the server refuse the quote; the form
        // finishes with result code 100, and the detail closes on that code.
        o.slots = 0;
        accept.<EditText>findViewById(R.id.et_accept_price).setText("12元/件");
        click(accept, R.id.btn_accept_quote);
        idleUntil("closed", accept::isFinishing);
        assertEquals(100, shadowOf(accept).getResultCode());
        shadowOf(detail).receiveResult(form, 100, null);
        assertTrue(detail.isFinishing());

        OpportunityDetailActivity again = detail(o.id);
        // A fresh detail of the closed opportunity shows a toast and finishes when the seller
        // tries to quote.
        click(again, R.id.rl_opportunity_accept);
        idleUntil("closed", again::isFinishing);
        assertEquals("这个生意已经结束了，下次早点来哦～", ShadowToast.getTextOfLatestToast());

        o.slots = 3;
        OpportunityDetailActivity quoted = detail(o.id);
        // The quote is added after the detail has loaded, so only the check at click time finds
        // it; the detail then finishes with RESULT_OK.
        quote(o, u);   // from another phone meanwhile
        click(quoted, R.id.rl_opportunity_accept);
        idleUntil("quoted", quoted::isFinishing);
        assertEquals("您已经报过价了", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(quoted).getResultCode());
    }

    @Test
    public void afterQuotingTheSellerCallsChatsSharesAndSeesAForeignBuyersContacts() {
        State.User buyer = buyer();
        State.Opportunity o = opportunity(buyer, "连衣裙", "服装");
        State.Opportunity foreign = opportunity(buyer, "Dress", "服装");
        // Type 4 marks a foreign buyer with email and phone contacts instead of a Chinese number.
        foreign.type = 4;
        foreign.email = "buyer@example.com";
        foreign.mobile = "+1 555 0100";
        State.User u = seller();
        quote(o, u);
        quote(foreign, u);

        OpportunityDetailActivity detail = detail(o.id);
        assertTrue(detail.findViewById(R.id.rl_opportunity_call).isShown());
        click(detail, R.id.tv_opportunity_call_ch);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The call goes to the buyer's own number.
        assertEquals("tel:13800000001", call.getDataString());
        click(detail, R.id.tv_opportunity_call);   // the button around the text
        assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.tv_opportunity_chat);
        idleUntil("the chat", () -> startedLast(detail, "cn.sylarel.xinangou.app.main.activity.P2PMessageActivity"));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("cn.sylarel.xinangou.app.main.activity.P2PMessageActivity", chat.getComponent().getClassName());
        // The chat opens with the buyer's account id prefixed with "u".
        assertEquals("u" + buyer.id, chat.getStringExtra("account"));
        click(detail, R.id.ib_opportunity_share);
        // The share panel is a fragment tagged "share" that carries a ShareInfo in its arguments.
        idleUntil("the share panel", () -> detail.getSupportFragmentManager().findFragmentByTag("share") != null);
        ShareInfo info = (ShareInfo) detail.getSupportFragmentManager().findFragmentByTag("share").getArguments().getSerializable("shareInfo");
        assertEquals("求购：连衣裙", info.getTitle());
        assertTrue(info.getTitleUrl().endsWith("h5/business.html?id=" + o.id));

        OpportunityDetailActivity other = detail(foreign.id);
        // For the foreign buyer the Chinese call entry is hidden, and the English one opens a
        // dialog listing both contacts.
        assertFalse(other.findViewById(R.id.tv_opportunity_call_ch).isShown());
        click(other, R.id.tv_opportunity_call_eg);
        String contacts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(contacts, contacts.contains("buyer@example.com") && contacts.contains("+1 555 0100"));
        click(other, R.id.tv_opportunity_call);   // no phone call for this one
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}

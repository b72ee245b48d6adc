/*
 * Tests the chat screens built on the NIM SDK: text and product-card messages, a chat opened about
 * a product, sharing to chosen contacts, and kept notification settings. Sent messages are read
 * back from LocalStore. Incoming ones are saved into it through MsgService, and the main looper is
 * then idled so the open chat redraws. The share test seeds State's chats and follows so the
 * picker lists recent contacts and followers, then checks State.imMessages for one message per
 * chosen contact. tap, screen and find are helpers for finger taps, window text and the first view
 * of a type.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;
import com.netease.nimlib.LocalStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.sylarel.android.im.preference.UserPreferences;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.activity.DummyActivity;
import cn.sylarel.xinangou.app.main.activity.P2PMessageActivity;
import cn.sylarel.xinangou.app.main.activity.SelectContactListActivity;
import cn.sylarel.xinangou.app.main.activity.WebActivity;
import cn.sylarel.xinangou.app.main.nim.NimManager;
import cn.sylarel.xinangou.lib.base.model.response.Product;
import cn.sylarel.xinangou.lib.base.nim.ReceiveProductAttachment;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import stubserver.State;

public class ChatTest extends AppTestBase {

    /** Taps a row of a list as a finger would (item touch listeners see it). */
    static void tap(RecyclerView list, int position) {
        // Lays out the list first, because findViewByPosition only returns rows that are laid out
        // and returns null otherwise.
        layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row, in list coordinates, because getLeft and getTop are measured from
        // the list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point, sent through the list itself, so item
        // touch listeners see a tap. Idling the main looper afterwards runs whatever the tap
        // posted.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays out the window and returns its joined texts, as the assertions on the chat screens
     * expect.
     */
    private static String screen(Activity a) {
        layout(a.getWindow().getDecorView());
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void aChatSendsTextAndProductCardsAndShowsWhatArrives() {
        State.User me = user(state, "13900000001", "secret1", "阿明");
        shop(state, me, "阿明百货");
        State.User buyer = user(state, "13900000002", "secret2", "小红");
        login(me);
        // openSession starts the chat from the application context, so the started intent is taken
        // from the application's shadow to build P2PMessageActivity.
        Routers.openSession(RuntimeEnvironment.getApplication(), "u" + buyer.id);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Waits until State.chats lists the buyer under the seller's id, that is, until the chat
        // has loaded its partner.
        idleUntil("the partner's card", () -> state.chats.getOrDefault(me.id, Collections.emptySet()).contains(buyer.id));

        // The message input is the first EditText found in the window.
        EditText input = (EditText) find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("你好，现货有吗");
        clickText(chat, "发送");
        assertTrue(screen(chat).contains("你好，现货有吗"));

        // the shop's products are picked on the store module's screen; it answers as that screen does
        if (Router.find("sylarel://selectProducts") == null) {
            // Registers the route only when no creator already provides it, mapping it to
            // DummyActivity so that starting the picker can succeed.
            Router.addRouteCreator(new RouteCreator() {
                @Override
                public java.util.Map<String, RouteMap> createRouteRules() {
                    java.util.Map<String, RouteMap> m = new HashMap<>();
                    m.put("sylarel://selectProducts", new RouteMap(DummyActivity.class));
                    return m;
                }
            });
        }
        clickText(chat, "+");
        clickText(chat, "商品");
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        // The product picker is started for a result with "9" as the max extra.
        assertEquals("9", pick.getStringExtra("max"));
        ArrayList<Product> picked = new ArrayList<>();
        picked.add(new Gson().fromJson("{\"id\":\"7\",\"title\":\"春款连衣裙\",\"url\":\"http://127.0.0.1:18733/h5/product.html?id=7\",\"mainPic\":{\"p\":\"http://127.0.0.1/7.png\"}}", Product.class));
        // Hands back one Product under the SelectProduct extra, as the picker would. The chat asks
        // for confirmation before sending, naming the first product and the count.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SelectProduct", picked));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认发送“春款连衣裙”等1件商品吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen text is also the assertion message, so a failure shows what was drawn.
        assertTrue(screen(chat), screen(chat).contains("春款连衣裙|[优质产品推荐]"));
        List<IMMessage> kept = LocalStore.messages("u" + buyer.id, SessionTypeEnum.P2P);
        // The card is the second kept message in this session, after the text sent earlier, and
        // its content carries the [链接] prefix.
        assertEquals("[链接]春款连衣裙", kept.get(1).getContent());

        // the buyer sends one of the shop's products back
        ReceiveProductAttachment attachment = new Gson().fromJson("{\"mType\":3,\"mData\":\"{\\\"name\\\":\\\"夏款T恤\\\",\\\"price\\\":\\\"¥25.00\\\",\\\"url\\\":\\\"http://127.0.0.1:18733/h5/product.html?id=8\\\"}\"}", ReceiveProductAttachment.class);
        // mData is a JSON string nested inside the attachment JSON. The message is marked incoming
        // from the buyer and saved locally with notify set to true, which makes the open chat show
        // it.
        IMMessage incoming = MessageBuilder.createCustomMessage("u" + buyer.id, SessionTypeEnum.P2P, "[链接]夏款T恤", attachment);
        incoming.setDirect(MsgDirectionEnum.In);
        incoming.setFromAccount("u" + buyer.id);
        NIMClient.getService(MsgService.class).saveMessageToLocal(incoming, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(chat).contains("夏款T恤|¥25.00"));
        clickText(chat, "夏款T恤");
        // Tapping the received card opens its url in WebActivity.
        assertEquals(WebActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatAboutAProductOffersItsCard() {
        State.User buyer = user(state, "13900000002", "secret2", "小红");
        State.User seller = user(state, "13900000001", "secret1", "阿明");
        shop(state, seller, "阿明百货");
        State.Product p = new State.Product();
        p.id = "31";
        p.shopId = seller.shopId;
        p.name = "真皮双肩包";
        // The price is in cents: 12900 shows as ¥129.00 on the card.
        p.price = 12900;
        state.products.put(p.id, p);
        login(buyer);
        Activity from = Robolectric.buildActivity(DummyActivity.class).setup().get();
        // Starting the chat with product id 31 makes it offer that product as a card with its own
        // send button.
        P2PMessageActivity.start(from, "u" + seller.id, p.id, null, null);
        P2PMessageActivity chat = next(from, P2PMessageActivity.class);
        idleUntil("the product card", () -> screen(chat).contains("真皮双肩包|¥129.00|发送"));
        clickText(chat, "发送");
        List<IMMessage> kept = LocalStore.messages("u" + seller.id, SessionTypeEnum.P2P);
        assertEquals("[链接]真皮双肩包", kept.get(kept.size() - 1).getContent());
        // Removing the offer's text leaves the name and price still present once more, which is
        // the card that was sent.
        assertTrue(screen(chat).replace("真皮双肩包|¥129.00|发送", "").contains("真皮双肩包|¥129.00"));

        // The toolbar's user menu opens the partner's user page, passing the page url as the url
        // extra.
        chat.getToolBar().getMenu().performIdentifierAction(R.id.menu_user, 0);
        assertEquals("http://127.0.0.1:18733/h5/user.html?id=" + seller.id, shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aShareGoesToTheChosenContactsAsOneMessageEach() {
        State.User me = user(state, "13900000001", "secret1", "阿明");
        shop(state, me, "阿明百货");
        State.User a = user(state, "13900000002", "secret2", "小红");
        State.User b = user(state, "13900000003", "secret3", "小刚");
        State.User fan = user(state, "13900000004", "secret4", "老李");
        // The chat partners in insertion order, a then b. The picker lists 小刚 (b) first.
        state.chats.put(me.id, new java.util.LinkedHashSet<>(java.util.Arrays.asList(a.id, b.id)));
        State.Visit follow = new State.Visit();
        follow.shopId = me.shopId;
        follow.userId = fan.id;
        state.follows.add(follow);
        login(me);
        ShareInfo info = new ShareInfo();
        info.setTitle("阿明百货春季上新");
        info.setText("好货推荐");
        info.setTitleUrl("http://127.0.0.1:18733/h5/shop.html?id=" + me.shopId);
        Activity from = Robolectric.buildActivity(DummyActivity.class).setup().get();
        SelectContactListActivity.start(from, info);
        SelectContactListActivity picker = next(from, SelectContactListActivity.class);
        idleUntil("the contacts", () -> screen(picker).contains("最近30天内联系过的|小刚|小红|最近30天内关注我商铺的人|老李|最近30天内访问过我商铺的人|最近都没有人访问过您的商铺呢~"));

        // Finishing with no contact chosen only shows a toast.
        click(picker, R.id.tv_finish);
        assertEquals("您还没有选择联系人噢～", ShadowToast.getTextOfLatestToast());
        // In the listed order, row 0 is the recent-contacts header, 1 is 小刚, 2 is 小红, 3 is the
        // followers header and 4 is 老李. Tapping rows 1 and 4 therefore picks b and fan.
        RecyclerView rows = ((PullToRefreshRecyclerView) picker.findViewById(R.id.pull_to_refresh)).getRefreshView();
        tap(rows, 0);           // a header is not a contact
        tap(rows, 1);
        tap(rows, 4);
        assertTrue(screen(picker).contains("完成(2)"));
        click(picker, R.id.tv_finish);
        // The note popup is the application's latest PopupWindow; its confirm button sends the
        // share with the typed note and closes the popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_note)).setText("新款到了");
        popup.getContentView().findViewById(R.id.btn_comfirm).performClick();
        idleUntil("sent", picker::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // One message per chosen contact, in row order: b, then fan. Each carries the note and the
        // share's title.
        assertEquals(2, state.imMessages.size());
        assertEquals(b.id, state.imMessages.get(0).toId);
        assertEquals(fan.id, state.imMessages.get(1).toId);
        assertEquals("新款到了", state.imMessages.get(1).addedText);
        assertEquals("阿明百货春季上新", state.imMessages.get(1).title);
        assertFalse(popup.isShowing());
    }

    @Test
    public void theUsersNotificationChoicesOutliveARestart() {
        // The user's LED colour is stored before init runs. The assertion requires NimManager's
        // init to keep that choice rather than reset it.
        StatusBarNotificationConfig mine = new StatusBarNotificationConfig();
        mine.ledARGB = Color.RED;
        UserPreferences.setStatusConfig(mine);
        NimManager.getInstance().init(RuntimeEnvironment.getApplication());   // as every start does
        assertEquals(Color.RED, UserPreferences.getStatusConfig().ledARGB);
    }

    /**
     * Depth-first search from root that returns the first view that is an instance of type, root
     * included, or null if none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

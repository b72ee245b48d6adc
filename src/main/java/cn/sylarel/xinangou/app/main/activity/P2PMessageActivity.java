/*
 * Opens a one-to-one chat with another user on top of the NIM UI kit and can carry a product id
 * into the conversation. Once the message list panel reports it is ready, the activity asks the
 * server about the chat partner. That response is stored in mUserIMInfo. The options menu is
 * rebuilt from it and enables the store entry, and the toolbar menu opens the user or shop links
 * from it. If the response holds a product, that product is posted to the list as a link message.
 */
package cn.sylarel.xinangou.app.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.sylarel.android.im.R;
import cn.sylarel.xinangou.app.main.http.ApiService;
import cn.sylarel.xinangou.app.main.model.response.UserIMInfo;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.ProductSend;
import cn.sylarel.xinangou.lib.base.nim.SendProductAttachment;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class P2PMessageActivity extends com.netease.nim.uikit.session.activity.P2PMessageActivity {

    /**
     * Intent extra key for the optional product id; start writes it and the init listener in
     * onCreate reads it back.
     */
    static final String EXTRA_PROD_ID = "prodId";
    /**
     * Holds the chat-user request so onDestroy can cancel it.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Stays null until the chat-user response arrives; the menu click handler and
     * onCreateOptionsMenu both test it.
     */
    private UserIMInfo mUserIMInfo = null;

    /**
     * 启动聊天
     *
     * @param context   上下文
     * @param contactId 聊天对象账号（IMUserId）
     */
    public static void start(Context context, String contactId) {
        // Passes null customization and no anchor message.
        P2PMessageActivity.start(context, contactId, null, null);
    }

    /**
     * 启动聊天（带锚点消息）
     *
     * @param context    上下文
     * @param contactId  聊天对象账号（IMUserId）
     * @param customization 定制化信息
     * @param anchor     起始到指定消息
     */
    public static void start(Context context, String contactId, SessionCustomization customization,
                             IMMessage anchor) {
        // Passes a null product id, so getChatUser will not send the prodId parameter.
        P2PMessageActivity.start(context, contactId, null, customization, anchor);
    }

    /**
     * Carries the contact, customization, product id and an optional anchor message to the
     * activity through intent extras.
     */
    public static void start(Context context, String contactId, String prodId, SessionCustomization customization,
                             IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra(EXTRA_PROD_ID, prodId);
        // The anchor extra is only added when there is a message to start from.
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, starting the chat while this activity is already on top
        // reuses that instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_title = findView(R.id.tv_title);
        tv_title.setSingleLine(true);
        // Caps the title at about 8 ems and cuts it with an ellipsis at the end, so long names
        // stay on one line.
        tv_title.setMaxEms(8);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        // The server lookup waits for this callback because sendMessage needs the initialised
        // MessageListPanelEx.
        messageFragment.setOnInitSuccessLsitener(new MessageFragment.OnInitSuccessLsitener() {
            @Override
            public void onFinish(final MessageListPanelEx messageListPanelEx) {

                Bundle bundle = getIntent().getExtras();
                final String account = bundle.getString("account");
                final String prodId = bundle.getString(EXTRA_PROD_ID);
                // Without an account there is nobody to look up, so no request is made.
                if (!TextUtils.isEmpty(account)){
                    getChatUser(account, prodId, messageListPanelEx);
                }

            }
        });
    }

    /**
     * Builds a custom P2P message with the product as its attachment and "[链接]" plus the product
     * name as its text. It marks the message as success and hands it to the panel's onMsgSend.
     */
    private void sendMessage(String account, ProductSend product, MessageListPanelEx messageListPanelEx) {
        SendProductAttachment attachment = new SendProductAttachment();
        attachment.setValue(product);
        IMMessage message = MessageBuilder.createCustomMessage(account,
                SessionTypeEnum.P2P, "[链接]" + product.getName(), attachment);
        message.setStatus(MsgStatusEnum.success);
        messageListPanelEx.onMsgSend(message);
    }

    private void getChatUser(final String account, final String prodId,final MessageListPanelEx messageListPanelEx) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", account);
        // Only adds prodId when it is non-null, so a chat opened without a product sends just id
        // and type.
        params.put("type", 3);
        if (prodId != null) {
            params.put("prodId", prodId);
        }
        // Wraps the raw parameters under the API name mtop.im.getChatUserIMInfo.
        params = ParamsManager.composeParams("mtop.im.getChatUserIMInfo", params);
        // HttpResultFunc unwraps the UserIMInfo from the server result, and applyIoSchedulers sets
        // the threads the request and callback run on.
        mSubscriptions.add(HttpClientManager.getInstance().getApiService(ApiService.class)
                .getChatIMUser(params)
                .flatMap(new HttpResultFunc<UserIMInfo>())
                .compose(SchedulersCompat.<UserIMInfo>applyIoSchedulers())
                .subscribe(new BaseSubscriber<UserIMInfo>() {
                    @Override
                    public void onNext(UserIMInfo userIMInfo) {
                        mUserIMInfo = userIMInfo;
                        // Invalidating the menu makes onCreateOptionsMenu run again, now with
                        // mUserIMInfo set, so the store item can appear.
                        supportInvalidateOptionsMenu();
                        if (mUserIMInfo.getProduct() != null){
                            sendMessage(account, mUserIMInfo.getProduct(), messageListPanelEx);
                        }

                    }
                }));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves the click unhandled until the chat-user info is known,
                // because both links come from it.
                if (mUserIMInfo == null) {
                    return false;
                }
                if (item.getItemId() == cn.sylarel.xinangou.app.main.R.id.menu_user) {
                    Routers.open(mUserIMInfo.getUrl(), P2PMessageActivity.this);
                } else if (item.getItemId() == cn.sylarel.xinangou.app.main.R.id.menu_store) {
                    AnalyticsManager.onEvent(P2PMessageActivity.this, "b_chat_intoshop");
                    Routers.open(mUserIMInfo.getShopUrl(), P2PMessageActivity.this);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(cn.sylarel.xinangou.app.main.R.menu.menu_p2p, menu);
        // The store entry is shown only if three things hold: the info has loaded, it has a
        // non-empty shop URL, and the current account type is PURCHASING. In every other case it
        // is hidden.
        if (mUserIMInfo != null && !TextUtils.isEmpty(mUserIMInfo.getShopUrl())) {
            if (AccountManager.getInstance().getCurrentAccountType() == AccountType.PURCHASING) {
                menu.findItem(cn.sylarel.xinangou.app.main.R.id.menu_store).setVisible(true);
            } else {
                menu.findItem(cn.sylarel.xinangou.app.main.R.id.menu_store).setVisible(false);
            }
        } else {
            menu.findItem(cn.sylarel.xinangou.app.main.R.id.menu_store).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops a late response from reaching onNext and
        // touching the closed activity.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}

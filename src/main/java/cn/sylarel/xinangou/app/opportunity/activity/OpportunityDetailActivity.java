/*
 * Shows one purchase opportunity's detail and drives its actions through a presenter. getExtras
 * reads the opportunity id from the launching Intent, doAction asks the presenter for the detail,
 * and the presenter answers through the View callbacks here: showLoading, showDetail,
 * getDetailFailed, validateSuccess and the dialog methods. showDetail stores the loaded detail in
 * mDetail, which the click handlers and later callbacks read. Accepting goes through presenter
 * validation, then either a redirect dialog or AcceptOpportunityActivity started for a result.
 * Results from that screen or from shop setup trigger a reload or a repeated validation in
 * onActivityResult.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.adapter.ReplyAdapter;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityDetailContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityDetailPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.app.opportunity.widgets.BuyerViewNew;
import cn.sylarel.xinangou.app.opportunity.widgets.CountDownTextView;
import cn.sylarel.xinangou.app.opportunity.widgets.ImageFlowAdapter;
import cn.sylarel.xinangou.app.opportunity.widgets.ImageFlowLayout;
import cn.sylarel.xinangou.app.opportunity.widgets.MyReplyView;
import cn.sylarel.xinangou.app.opportunity.widgets.dialog.ContactDialog;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：商机详情
 */

public class OpportunityDetailActivity extends BaseActivity<OpportunityDetailPresenter> implements OpportunityDetailContract.View, View.OnClickListener {

    /**
     * Request code for the quick shop-setup screen; a RESULT_OK reply refreshes the shop id and
     * re-runs validation of this opportunity.
     */
    private static final int REQUEST_CODE_MAKE_SHOP = 1000;
    /**
     * Request code for AcceptOpportunityActivity; a RESULT_OK reply reloads the detail so the new
     * reply list is fetched.
     */
    private static final int REQUEST_CODE_ACCEPT = 1001;
    private LinearLayout mTvOpportunityCall;
    private LinearLayout mTvOpportunityChat;
    private ImageButton mIbOpportunityShare;

    /**
     * Extra key under which createIntent stores the opportunity id and getExtras reads it back
     * into mSID.
     */
    private static final String KEY_SID = "id";

    /**
     * Opportunity id from the launching Intent; used for the first detail request, retries and
     * reloads, and for recording the id as accepted.
     */
    private String mSID;
    /**
     * Last detail delivered to showDetail; it stays null until the first successful load, which is
     * why onClick and the buyer row return early while it is null.
     */
    private OpportunityDetail mDetail;
    private ValidateResult mValidateResult;

    private MaterialToolBar mToolBar;
    private LoadingLayout mLoadingLayout;

    private LinearLayout mLlBuyerContent;
    private BuyerViewNew mBvOpportunityBuyer;

    private TextView mTvOpportunityProduct;
    private TextView mTvOpportunityDesc;

    private ImageFlowLayout mIflOpportunityImages;

    private TextView mTvOpportunityPurchaseCount;
    private TextView mTvOpportunityCheckTime;
    private CountDownTextView mCountDownTextView;
    private View mRlOpportunityCall;
    private TextView mTvCallCH;
    private TextView mTvCallEG;
    private View mLlOpportunityAccept;
    private View mLlOpportunityCallPhone2;
    private MyReplyView mMrvOpportunityReply;
    private TextView mTvPurchaseTime;
    private LinearLayout mLlAcceptEmpty;
    private RecyclerView mRecyclerReply;
    private ReplyAdapter mAdapter;

    /**
     * Created only when the detail's getSte() equals 4, holding that detail's email and mobile; it
     * is shown from the EG text's listener.
     */
    private ContactDialog mContactDialog;
    private TextView mTvOpportunityCategory;

    /**
     * Starts this screen with the given opportunity id, built by createIntent.
     */
    public static void start(Context context, String id) {
        context.startActivity(createIntent(context, id));
    }

    public static Intent createIntent(Context context, String id) {
        Intent starter = new Intent(context, OpportunityDetailActivity.class);
        starter.putExtra(KEY_SID, id);
        return starter;
    }

    @Override
    protected OpportunityDetailPresenter initPresenter() {
        return new OpportunityDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_detail;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.toolbar);
        mLoadingLayout = findViewById(R.id.layout_loading);
        mLlBuyerContent = findViewById(R.id.ll_opportunity_buyer_content);
        mBvOpportunityBuyer = findViewById(R.id.bv_opportunity_buyer);
        mTvOpportunityProduct = findViewById(R.id.tv_opportunity_product);
        mTvOpportunityDesc = findViewById(R.id.tv_opportunity_desc);
        mIflOpportunityImages = findViewById(R.id.ifl_opportunity_images);
        mTvOpportunityPurchaseCount = findViewById(R.id.tv_opportunity_purchase_count);
        mTvOpportunityCheckTime = findViewById(R.id.tv_opportunity_check_time);
        mCountDownTextView = findViewById(R.id.cdtv_opportunity_timer);
        mRlOpportunityCall = findViewById(R.id.rl_opportunity_call);
        mTvCallCH = findViewById(R.id.tv_opportunity_call_ch);
        mTvCallEG = findViewById(R.id.tv_opportunity_call_eg);
        mLlOpportunityAccept = findViewById(R.id.ll_opportunity_accept);
        mLlOpportunityCallPhone2 = findViewById(R.id.ll_opportunity_call_phone2);
        mMrvOpportunityReply = findViewById(R.id.mrv_opportunity_reply);
        mRecyclerReply = findViewById(R.id.recycler_reply);
        mTvPurchaseTime = findViewById(R.id.tv_opportunity_purchase_time);
        mLlAcceptEmpty = findViewById(R.id.ll_accept_empty);
        mTvOpportunityCall = findViewById(R.id.tv_opportunity_call);
        mTvOpportunityChat = findViewById(R.id.tv_opportunity_chat);
        mIbOpportunityShare = findViewById(R.id.ib_opportunity_share);
        mTvOpportunityCategory = findViewById(R.id.tv_opportunity_category);
        // Replies are listed vertically. Nested scrolling is turned off below, so this list does
        // not take nested scroll gestures itself.
        mRecyclerReply.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Thin 0.5dp divider in the E0E0E0 colour between reply rows; the remaining 12dp and 0
        // arguments go to DividerItemDecoration as given.
        mRecyclerReply.addItemDecoration(new DividerItemDecoration(
                this,
                ResourcesCompat.getColor(getResources(), R.color.color_E0E0E0, null),
                (int) ScreenUtils.dpToPx(0.5f),
                (int) ScreenUtils.dpToPx(12),
                0)
        );
        mAdapter = new ReplyAdapter(this);
        mRecyclerReply.setAdapter(mAdapter);
        mRecyclerReply.setNestedScrollingEnabled(false);
    }

    @Override
    protected void registerListeners() {
        // One listener, this activity, serves the accept row, the second call row, chat, the call
        // button and its CH text, and onClick tells them apart by view id. The EG text gets its
        // own listener in showDetail instead.
        findViewById(R.id.rl_opportunity_accept).setOnClickListener(this);

        mLlOpportunityCallPhone2.setOnClickListener(this);
        mTvOpportunityChat.setOnClickListener(this);

        mTvOpportunityCall.setOnClickListener(this);
        mTvCallCH.setOnClickListener(this);

        // Retry after a failed load repeats the same detail request that doAction made.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestDetail(mSID);
            }
        });
        mLlBuyerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a detail has loaded there is no uid to open, so the tap is ignored.
                if (mDetail != null) {
                    AnalyticsManager.onEvent(OpportunityDetailActivity.this, "b_toviewbuyer");
                    StringBuilder buffer = new StringBuilder();
                    // Builds the visitorInfo route with the buyer uid as its id query parameter,
                    // so a getUid() of 42 ends the route with ?id=42.
                    buffer.append("sylarel://visitorInfo")
                            .append("?")
                            .append("id")
                            .append("=")
                            .append(mDetail.getUid());
                    Routers.open(buffer.toString(), OpportunityDetailActivity.this);
                }
            }
        });
        mIbOpportunityShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(OpportunityDetailActivity.this, "b_businessshare");
                // The share dialog opens later, when the presenter calls showShareDialog with the
                // fetched info.
                mPresenter.getShareInfo();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mSID = bundle.getString(KEY_SID);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returns false to BaseActivity; this screen only posts events and has no subscriber
        // methods of its own.
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.requestDetail(mSID);
    }

    @Override
    public void onClick(View v) {
        // Every action below needs the loaded detail's id or phone, so taps that arrive before
        // showDetail are dropped.
        if (mDetail == null) {
            return;
        }
        int id = v.getId();
        // Accepting first goes through presenter validation, and its outcome arrives in
        // validateSuccess or in one of the dialog callbacks.
        if (id == R.id.rl_opportunity_accept) {
            AnalyticsManager.onEvent(this, "gotoQuotes");
            mPresenter.validateOpportunity(mDetail.getId());
        } else if (id == R.id.tv_opportunity_call_ch
                || id == R.id.tv_opportunity_call && mTvCallCH.getVisibility() == View.VISIBLE) {
            // the call button itself or its 电话联系 text; the EG text opens its own dialog
            AnalyticsManager.onEvent(this, "b_businesscall");
            // Because && binds tighter than ||, the call button counts only while the CH text is
            // visible. When getSte() is 4 the CH text is gone, so tapping the button does nothing
            // here, and the EG text's dialog is the only contact path. The number dialled is
            // getMb().
            IntentUtils.call(this, mDetail.getMb());
        } else if (id == R.id.ll_opportunity_call_phone2) {
            AnalyticsManager.onEvent(this, "b_contactbuyer");
            // The second call row only shows a hint toast; it never dials.
            ToastUtils.showShortToast(this, R.string.tips_call_tips);
        } else if (id == R.id.tv_opportunity_chat) {
            AnalyticsManager.onEvent(this, "b_businessIM");
            // The chat session opens in gotoChat once the presenter returns the chat user.
            mPresenter.getChatUserInfo(mDetail.getId());
        }
    }

    @Override
    public void showDetail(OpportunityDetail detail) {
        // Switches from the loading state to content before filling the views. This also runs
        // again after every reload, so each view is overwritten in place rather than appended to.
        mLoadingLayout.showContent();
        this.mDetail = detail;
        mBvOpportunityBuyer.setBuyerInfo(mDetail.getBuyerInfo());

        mTvOpportunityProduct.setText(mDetail.getPn());
        mTvOpportunityDesc.setText(mDetail.getDs());
        mTvOpportunityPurchaseCount.setText(mDetail.getNo());
        mTvOpportunityCheckTime.setText(mDetail.getEd());
        mTvPurchaseTime.setText(detail.getTs());
        mIflOpportunityImages.setAdapter(new ImageFlowAdapter(this, mDetail.getPs()));
        mAdapter.replaceAll(mDetail.getLs());

        // A non-null getBv() swaps the bottom area from the accept row to the call row; the same
        // value is handed to the reply view further down.
        if (detail.getBv() != null) {
            mRlOpportunityCall.setVisibility(View.VISIBLE);
            mLlOpportunityAccept.setVisibility(View.GONE);
        } else {
            mRlOpportunityCall.setVisibility(View.GONE);
            mLlOpportunityAccept.setVisibility(View.VISIBLE);
        }

        // Only a getSte() of 4 shows the EG text with a contact dialog, and any other value shows
        // the CH text, which dials through onClick. Each reload builds a new dialog and listener
        // that replace the previous ones.
        if (detail.getSte() == 4) {
            mTvCallEG.setVisibility(View.VISIBLE);
            mTvCallCH.setVisibility(View.GONE);
            mContactDialog = new ContactDialog(this, detail.getEmail(), detail.getMobile());
            mTvCallEG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContactDialog.show();
                }
            });
        } else {
            mTvCallEG.setVisibility(View.GONE);
            mTvCallCH.setVisibility(View.VISIBLE);
        }
        mMrvOpportunityReply.setReplyInfo(mDetail.getBv());
        // The countdown runs toward getEt(); it is stopped in onDestroy.
        mCountDownTextView.setEndTime(mDetail.getEt());
        mCountDownTextView.startTimer();
        // getLs() must be non-null here. An empty list shows the empty-replies placeholder, and
        // any reply hides it.
        if (mDetail.getLs().size() == 0) {
            mLlAcceptEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlAcceptEmpty.setVisibility(View.GONE);
        }
        mTvOpportunityCategory.setText(detail.getSten());
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started in showDetail before the activity is torn down.
        mCountDownTextView.stopTimer();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        mLoadingLayout.showLoading();
    }

    @Override
    public void getDetailFailed() {
        // A failed load shows the loading layout's error state, whose retry listener re-requests
        // the detail.
        mLoadingLayout.showError();
    }

    @Override
    public void validateSuccess(final ValidateResult result) {
        mValidateResult = result;
        // A redirect from validation blocks acceptance. A non-cancelable dialog offers btn1 to
        // open the redirect url and btn2 to dismiss. Without a redirect, the accept screen starts
        // for REQUEST_CODE_ACCEPT, carrying this detail and the result's getDs().
        if (result.getRedirect() != null) {
            final RedirectResult.Redirect redirect = result.getRedirect();

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(redirect.getMsg())
                    .setNegativeButton(redirect.getBtn2(), null)
                    .setPositiveButton(redirect.getBtn1(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Routers.open(redirect.getUrl(), OpportunityDetailActivity.this);
                        }
                    })
                    .show();
        } else {
            AcceptOpportunityActivity.start(this, mDetail, result.getDs(), REQUEST_CODE_ACCEPT);
        }
    }

    @Override
    public void showCompleteTips() {
        // Records the id as accepted and broadcasts AcceptedEvent before closing, so other screens
        // can update. Unlike showQuotedError, no result code is set.
        BusinessManager.getInstance().addAcceptedId(mSID);
        EventBus.getDefault().post(new AcceptedEvent());
        ToastUtils.showShortToast(this, R.string.tips_validate_failed);
        finish();
    }

    @Override
    public void showQuotedError() {
        BusinessManager.getInstance().addAcceptedId(mSID);
        EventBus.getDefault().post(new AcceptedEvent());
        ToastUtils.showShortToast(this, R.string.tips_quote_exists);
        // RESULT_OK tells a caller that started this screen for a result that the opportunity is
        // already quoted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showLimitedDialog(String msg) {
        // Offers a customer-service call to a fixed number, while 取消 only dismisses the dialog.
        new AlertDialog.Builder(OpportunityDetailActivity.this)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.call(OpportunityDetailActivity.this, "01234567890");
                    }
                })
                .show();
    }


    @Override
    public void showMakeShopDialog() {
        new AlertDialog.Builder(this)
                .setMessage("完善商铺信息，一键接生意！")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shop setup is started for a result. On RESULT_OK, onActivityResult
                        // refreshes the shop id and repeats validation, so accepting continues
                        // without another tap.
                        startActivityForResult(Routers.resolve("sylarel://makeShopQuick", OpportunityDetailActivity.this), REQUEST_CODE_MAKE_SHOP);
                    }
                })
                .show();
    }

    @Override
    public void showUploadProductDialog(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("关闭", null)
                .setPositiveButton("去传产品", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the product upload route; nothing is re-validated when the user
                        // comes back.
                        Routers.open("sylarel://productupload", OpportunityDetailActivity.this);
                    }
                })
                .show();
    }

    @Override
    public void showAuthDialog(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("关闭", null)
                .setNegativeButton("立即认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The verification page address comes from the UNVERIFY_URL property and
                        // is opened through Routers.openH5 with 市场认证 as its title.
                        String url = PropertiesManager.getInstance().getProperties(OpportunityDetailActivity.this, "UNVERIFY_URL");
                        Routers.openH5(url, OpportunityDetailActivity.this, "市场认证");
                    }
                })
                .show();
    }

    @Override
    public void showShareDialog(ShareInfoResult result) {
        // A null result opens no dialog.
        if (result != null) {
            String title = result.getTitle();
            String url = result.getLink();
            // Placeholders are filled only when the title is non-empty: {productName} in the title
            // becomes getPn(), and {id} in the link becomes the opportunity id. For example, 'Buy
            // {productName}' with getPn() 'tea' gives 'Buy tea'. With an empty title the link
            // keeps its {id}. An exception from either replacement is swallowed, and that text is
            // shared unchanged.
            if (!TextUtils.isEmpty(title)) {
                try {
                    title = title.replace("{productName}", mDetail.getPn());
                } catch (Exception ignored) {
                }

                try {
                    url = url.replace("{id}", mDetail.getId());
                } catch (Exception ignored) {
                }

            }
            ShareInfo info = new ShareInfo();
            info.setTitle(title);
            info.setTitleUrl(url);
            info.setText(result.getContent());
            // The first product image is preferred as the share picture; with no images the
            // result's getPic() is used.
            if (mDetail != null && mDetail.getPs() != null && !mDetail.getPs().isEmpty()) {
                info.setImageUrl(mDetail.getPs().get(0).getP());
            } else {
                info.setImageUrl(result.getPic());
            }
            ShareBottomDialog.newInstance(info).show(getSupportFragmentManager());

        }
    }

    @Override
    public void gotoChat(ChatUser user) {
        // Opens the chat session for the accid of the user returned after getChatUserInfo.
        Routers.openSession(this, user.getAccid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CLOSED are acted on. Other codes, such as RESULT_CANCELED from
        // a back press, leave the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MAKE_SHOP:
                    ShopManager.getInstance().refreshShopId();
                    // Validation needs the detail id, so it is skipped if no detail has loaded.
                    if (mDetail != null) {
                        mPresenter.validateOpportunity(mDetail.getId());
                    }
                    break;
                case REQUEST_CODE_ACCEPT:
                    mPresenter.requestDetail(mSID);
                    break;
                // Any other successful request code also reloads the detail.
                default:
                    mPresenter.requestDetail(mSID);
                    break;
            }
        } else if (resultCode == AcceptOpportunityActivity.RESULT_CLOSED) {
            // A RESULT_CLOSED from the accept screen closes this screen as well.
            finish();
        }
    }
}

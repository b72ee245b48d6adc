/*
 * Shows the product name and a server tip above a price and note form, then sends the quote
 * through AcceptOpportunityPresenter. start puts the OpportunityDetail and the tip into the Intent
 * and opens the screen for a result. getExtras reads them back before doAction fills the two
 * labels. The presenter answers with quoteSuccess, which records the id in BusinessManager and
 * posts an AcceptedEvent before finishing, or with quoteClosed.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptOpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptOpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The quote form: the seller's price and a note for the buyer. RESULT_OK after quoting;
 * RESULT_CLOSED when the opportunity closed meanwhile, which also closes the detail.
 */
public class AcceptOpportunityActivity extends BaseActivity<AcceptOpportunityPresenter> implements AcceptOpportunityContract.View {
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_TIPS = "tips";
    /**
     * Package-private so other activities in this package can compare the result code. Its value
     * differs from RESULT_OK and RESULT_CANCELED.
     */
    static final int RESULT_CLOSED = 100;
    private OpportunityDetail mDetail;
    private String mTips;
    private EditText mEtPrice;
    private EditText mEtContent;

    /**
     * requestCode comes back in the caller's onActivityResult together with RESULT_OK,
     * RESULT_CLOSED or a cancel.
     */
    public static void start(Activity activity, OpportunityDetail detail, String tips, int requestCode) {
        Intent intent = new Intent(activity, AcceptOpportunityActivity.class);
        intent.putExtra(KEY_DETAIL, detail);
        intent.putExtra(KEY_TIPS, tips);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected AcceptOpportunityPresenter initPresenter() {
        return new AcceptOpportunityPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_accept_opportunity;
    }

    @Override
    protected void assignViews() {
        mEtPrice = findViewById(R.id.et_accept_price);
        mEtContent = findViewById(R.id.et_accept_content);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.btn_accept_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is trimmed, so input of only spaces counts as empty and is refused
                // with a toast. The note may be empty and is still sent.
                String price = mEtPrice.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.showShortToast(mContext, "请输入报价");
                    return;
                }
                // Relies on mDetail having been read from the extras in getExtras. The trimmed
                // note is sent as typed.
                mPresenter.quote(mDetail.getId(), price, mEtContent.getText().toString().trim());
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mDetail = (OpportunityDetail) bundle.getSerializable(KEY_DETAIL);
        mTips = bundle.getString(KEY_TIPS);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // No subscription is needed: this screen only posts AcceptedEvent and receives no events.
        return false;
    }

    @Override
    protected void doAction() {
        ((TextView) findViewById(R.id.tv_accept_product)).setText(mDetail.getPn());
        ((TextView) findViewById(R.id.tv_accept_tips)).setText(mTips);
    }

    @Override
    public void quoteSuccess() {
        // The quoted opportunity leaves the list the user came from.
        BusinessManager.getInstance().addAcceptedId(mDetail.getId());
        // The event carries no data. Receivers learn which opportunity was taken from
        // BusinessManager, which is updated just above.
        EventBus.getDefault().post(new AcceptedEvent());
        ToastUtils.showShortToast(mContext, "报价成功");
        // RESULT_OK lets the caller tell a sent quote from a back press.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void quoteClosed() {
        // No toast is shown here; the caller reacts to RESULT_CLOSED.
        setResult(RESULT_CLOSED);
        finish();
    }
}

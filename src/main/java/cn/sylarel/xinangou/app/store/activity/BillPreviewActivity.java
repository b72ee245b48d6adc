/*
 * Shows a bill's server-rendered document in a WebView, with buttons to edit the bill, change its
 * print settings and share it. The bill id arrives as the "id" extra and is kept in mId. doAction
 * opens a progress dialog and asks the presenter for the document's URL. The callback showPDFpath
 * loads that URL, and showPDFError reveals an error view that retries when tapped. Sharing also
 * goes through the presenter, and showShareDialog copies the reply field by field into a ShareInfo
 * for the bottom share dialog.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.PDFpath;
import cn.sylarel.xinangou.app.store.presenter.BillPreviewContract;
import cn.sylarel.xinangou.app.store.presenter.BillPreviewPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;

/**
 * A bill as the server renders it, to check, edit, set up or share. Reloads when shown again.
 */
public class BillPreviewActivity extends BaseActivity<BillPreviewPresenter> implements BillPreviewContract.View, View.OnClickListener {
    private static final String KEY_ID = "id";

    private WebView mWebView;
    private View mErrorView;
    private String mId;

    /**
     * The id given here is the key for every load, edit and share request this screen makes.
     */
    public static void start(Context context, String id) {
        context.startActivity(new Intent(context, BillPreviewActivity.class).putExtra(KEY_ID, id));
    }

    @Override
    protected BillPreviewPresenter initPresenter() {
        return new BillPreviewPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill_preview;
    }

    @Override
    protected void assignViews() {
        mWebView = findViewById(R.id.wv_bill_preview);
        mErrorView = findViewById(R.id.tv_preview_error);
    }

    @Override
    protected void registerListeners() {
        mErrorView.setOnClickListener(this);
        findViewById(R.id.btn_preview_edit).setOnClickListener(this);
        findViewById(R.id.btn_preview_setting).setOnClickListener(this);
        findViewById(R.id.btn_preview_share).setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Read once and reused by doAction and by the edit and share buttons.
        mId = bundle.getString(KEY_ID);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        showProgressDialog();
        mPresenter.getPDFpath(mId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the full load again on return, for example after BillingActivity saved edits or the
        // setting screen changed the clause, so the document is fetched afresh.
        doAction();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_preview_edit) {
            BillingActivity.start(mContext, mId);
        } else if (id == R.id.btn_preview_setting) {
            BillPreviewSettingActivity.start(mContext);
        } else if (id == R.id.btn_preview_share) {
            mPresenter.getShareInfo(mId);
        } else {
            doAction();
        }
    }

    @Override
    public void showPDFpath(PDFpath path) {
        // Hides an earlier error first, so a successful retry clears it.
        mErrorView.setVisibility(View.GONE);
        mWebView.loadUrl(path.getUrl());
    }

    @Override
    public void showPDFError() {
        // Closes the dialog that doAction opened, so the error view can be tapped to retry.
        dismissProgressDialog();
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShareDialog(ShareInfoResult result) {
        ShareInfo info = new ShareInfo();
        info.setTitle(result.getTitle());
        // The share link becomes the target of the shared title.
        info.setTitleUrl(result.getLink());
        info.setText(result.getContent());
        info.setImageUrl(result.getPic());
        ShareBottomDialog.newInstance(info).show(getSupportFragmentManager());
    }
}

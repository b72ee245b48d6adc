/*
 * Builds the purchaser settings screen. assignViews binds the rows, shows the logout button only
 * for a logged-in account and displays the current cache size. A single onClick dispatches each
 * row by view id: to pages whose URLs are read from PropertiesManager keys, to login when a row
 * needs an account, to a version check, to cache clearing, or to logout. The presenter reports
 * back through showVersionName, getFailed and getLogoutSuccess. The progress dialog shown when
 * logout starts is dismissed by either the failure or the success callback.
 */
package cn.sylarel.xinangou.app.purchaser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.model.request.LogoutRequest;
import cn.sylarel.xinangou.app.purchaser.presenter.MySettingContract;
import cn.sylarel.xinangou.app.purchaser.presenter.MySettingPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.DataCleanManager;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.views.CleanCacheDialog;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;

/**
 * 设置界面
 */
public class MySettingActivity extends BaseActivity<MySettingPresenter> implements MySettingContract.View, View.OnClickListener {
    private RelativeLayout mRlClearCache;
    private TextView mTvCache;
    private RelativeLayout mRlTest;
    private RelativeLayout mRlMyFeedback;
    private RelativeLayout mRlMyHelp;
    private RelativeLayout mRlMyAbout;
    private TextView mTvMyVersion;
    private TextView mTvMyUpdate;
    private Button mBtnLogout;
    private TextView mTvMyQq;
    private RelativeLayout mRlMyAccountsafe;
    String qqUrl;
    /**
     * One request object is reused; its client id is overwritten on each logout tap.
     */
    LogoutRequest mLogoutRequest = new LogoutRequest();
    public static void start(Context context) {
        Intent starter = new Intent(context, MySettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected MySettingPresenter initPresenter() {
        return new MySettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.purchaser_activity_setting;
    }

    @Override
    protected void assignViews() {

        mRlMyAccountsafe = findViewById(R.id.rl_my_accountsafe);
        mRlClearCache = findViewById(R.id.rl_setting_clear_cache);
        mTvCache = findViewById(R.id.tv_setting_cache);
        mRlMyFeedback = findViewById(R.id.rl_my_feedback);
        mRlMyHelp = findViewById(R.id.rl_my_help);
        mRlMyAbout = findViewById(R.id.rl_my_about);
        mTvMyVersion = findViewById(R.id.tv_my_version);
        mTvMyUpdate = findViewById(R.id.tv_my_update);
        mBtnLogout = findViewById(R.id.btn_logout);
        // Visibility is decided once here, and INVISIBLE still keeps the button's space in the
        // layout.
        mBtnLogout.setVisibility(AccountManager.getInstance().isLogin()?View.VISIBLE:View.INVISIBLE);
        // If reading the cache size throws, the label keeps whatever text the layout gives it.
        try {
            mTvCache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListeners() {
        mRlMyAccountsafe.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
        mRlMyFeedback.setOnClickListener(this);
        mRlMyHelp.setOnClickListener(this);
        mRlMyAbout.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mTvMyUpdate.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle extras) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // showVersionName is the view callback that fills the version label.
        mPresenter.getVersionName(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, and only the ids registered in registerListeners reach this
        // method.
        if (v.getId() == R.id.rl_my_help) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "BUY_HELPCENTER_URL"), this);
        } else if (v.getId() == R.id.rl_my_feedback) {
            // Feedback and account safety both require a logged-in account; otherwise the login
            // route opens instead.
            if (AccountManager.getInstance().isLogin()) {
                Routers.openH5(PropertiesManager.getInstance().getProperties(this, "FEEDBACK_BUYER_URL"), this, "意见反馈");
            } else {
                Routers.open("sylarel://userLogin", this);
            }
        } else if (v.getId() == R.id.rl_my_about) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "ABOUT_URL"), this);
        } else if (v.getId() == R.id.tv_my_update) {
            mPresenter.checkVersion();
        } else if (v.getId() == R.id.rl_my_accountsafe) {
            if (AccountManager.getInstance().isLogin()) {
                Routers.open("sylarel://accountSafe", mContext);
            } else {
                Routers.open("sylarel://userLogin", this);
            }
        } else if (v.getId() == R.id.rl_setting_clear_cache) {
            final CleanCacheDialog cacheDialog = new CleanCacheDialog();
            cacheDialog.setMessage("清理中...");
            cacheDialog.show(getSupportFragmentManager());
            // Both runnables are posted on the row view, so they run on the main thread, with
            // delays measured from the tap. At about 1 s the cache is cleared and the message
            // changes; at about 2 s the label is reset and the dialog closes.
            mRlClearCache.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataCleanManager.clearAllCache(mContext);
                    cacheDialog.setMessage("清理成功");
                }
            }, 1000);
            mRlClearCache.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The label is set to a fixed value rather than measured again after clearing.
                    mTvCache.setText("0KB");
                    cacheDialog.dismiss();
                }
            }, 2000);
        } else if (v.getId() == R.id.btn_logout) {
            // The client id is read fresh from AccountManager on each tap.
            mLogoutRequest.setClientId(AccountManager.getInstance().getClientId());
            mPresenter.outlog(mLogoutRequest);
            // The dialog stays up until getFailed or getLogoutSuccess dismisses it.
            mProgressDialog.setMessage("加载中");
            mProgressDialog.show();
        }
    }

    @Override
    public void getSuccess() {

    }

    @Override
    public void getFailed(String error) {
        // On failure the dialog is dismissed, but the error text is not shown.
        mProgressDialog.dismiss();

    }

    @Override
    public void showVersionName(String versionName) {
        StringBuilder version = new StringBuilder();
        version.append("版本：").append(versionName);
        mTvMyVersion.setText(version.toString());
    }

    @Override
    public void showShareDialog(ShareInfoResult shareInfoResult) {
        // A null result shows no share dialog.
        if (shareInfoResult != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(shareInfoResult.getTitle());
            shareInfo.setTitleUrl(shareInfoResult.getLink());
            shareInfo.setText(shareInfoResult.getContent());
            shareInfo.setImageUrl(shareInfoResult.getPic());
            ShareBottomDialog.newInstance(shareInfo).show(getSupportFragmentManager());
        }
    }

    @Override
    public void getLogoutSuccess() {
        // The result is set before finish so that a caller which started this screen for a result
        // receives RESULT_OK. The local account is logged out only after this success callback.
        setResult(Activity.RESULT_OK);
        mProgressDialog.dismiss();
        AccountManager.getInstance().logout();
        finish();

    }
}

/*
 * Hub screen for account settings. Rows open message sound settings, account security, feedback,
 * help and about pages, clear the cache or check for updates, and a button logs out. Page
 * addresses are read from PropertiesManager keys and opened through Routers, and pages that need a
 * signed-in user go through LoginInterceptor or AccountManager.gotoLogin first. The activity
 * observes AccountManager from registerListeners until onDestroy, so the logout button follows
 * login state. The presenter reports the version name, share info and logout success back through
 * the View callbacks.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.request.LogoutRequest;
import cn.sylarel.xinangou.app.account.presenter.MySettingContract;
import cn.sylarel.xinangou.app.account.presenter.MySettingPresenter;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.DataCleanManager;
import cn.sylarel.xinangou.lib.base.utils.LoginInterceptor;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.views.CleanCacheDialog;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.Observable;
import java.util.Observer;

public class MySettingActivity extends BaseActivity<MySettingPresenter> implements MySettingContract.View, View.OnClickListener, Observer {

    private RelativeLayout mRlMyMessage;
    private RelativeLayout mRlMyAccountsafe;
    private RelativeLayout mRlClearCache;
    private TextView mTvCache;
    private RelativeLayout mRlMyFeedback;
    private RelativeLayout mRlMyHelp;
    private RelativeLayout mRlMyAbout;
    private TextView mTvMyVersion;
    private TextView mTvMyUpdate;
    private Button mBtnLogout;
    /**
     * Reused for each logout. Its client id is set again on every tap.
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
        return R.layout.activity_setting;
    }

    @Override
    protected void assignViews() {

        mRlMyMessage = findViewById(R.id.rl_my_message);
        mRlMyAccountsafe = findViewById(R.id.rl_my_accountsafe);
        mRlClearCache = findViewById(R.id.rl_setting_clear_cache);
        mTvCache = findViewById(R.id.tv_setting_cache);
        mRlMyFeedback = findViewById(R.id.rl_my_feedback);
        mRlMyHelp = findViewById(R.id.rl_my_help);
        mRlMyAbout = findViewById(R.id.rl_my_about);
        mTvMyVersion = findViewById(R.id.tv_my_version);
        mTvMyUpdate = findViewById(R.id.tv_my_update);
        mBtnLogout = findViewById(R.id.btn_logout);
        // INVISIBLE hides the button but keeps its space in the layout.
        mBtnLogout.setVisibility(AccountManager.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);
        // If reading the cache size throws, the error is only printed and the label keeps its
        // layout text.
        try {
            mTvCache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListeners() {
        mRlMyMessage.setOnClickListener(this);
        mRlMyAccountsafe.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
        mRlMyFeedback.setOnClickListener(this);
        mRlMyHelp.setOnClickListener(this);
        mRlMyAbout.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mTvMyUpdate.setOnClickListener(this);
        // Paired with removeObserver in onDestroy. Without that removal, AccountManager would keep
        // notifying the finished activity.
        AccountManager.getInstance().addObserver(this);
    }

    @Override
    protected void doAction() {
        mPresenter.getVersionName(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        AccountManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_my_help) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "FAQ_URL"), this);
        } else if (i == R.id.rl_my_feedback) {
            // A user who is not logged in is sent to login, and the feedback page is not opened.
            if (!AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().gotoLogin(this);
            } else {
                Routers.openH5(PropertiesManager.getInstance().getProperties(MySettingActivity.this, "FEEDBACK_URL"), this, "意见反馈");
            }
        } else if (i == R.id.rl_my_about) {
            Routers.open(PropertiesManager.getInstance().getProperties(this, "ABOUT_URL"), this);
        } else if (i == R.id.tv_my_update) {
            mPresenter.checkVersion();
        } else if (i == R.id.rl_my_accountsafe) {
            LoginInterceptor.interceptor(this,new Intent(this, AccountSafeActivity.class));
        } else if (i == R.id.rl_setting_clear_cache) {
            final CleanCacheDialog cacheDialog = new CleanCacheDialog();
            cacheDialog.setMessage("清理中...");
            cacheDialog.show(getSupportFragmentManager());
            // Both delays are counted from the click. At 1000 ms the cache is cleared on the main
            // thread and the message changes to success. At 2000 ms the label is set to "0KB" and
            // the dialog closes.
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
                    // The label is set to a fixed "0KB" rather than recomputed from
                    // DataCleanManager.
                    mTvCache.setText("0KB");
                    cacheDialog.dismiss();
                }
            }, 2000);
        } else if (i == R.id.rl_my_message) {
            LoginInterceptor.interceptor(this,new Intent(this, MessageSettingActivity.class));
        } else if (i == R.id.btn_logout) {
            // The client id is read at tap time, so it reflects the current session.
            mLogoutRequest.setClientId(AccountManager.getInstance().getClientId());
            mPresenter.outlog(mLogoutRequest);
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // The arguments are ignored, and login state is re-read from AccountManager on every
        // notification.
        mBtnLogout.setVisibility(AccountManager.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showVersionName(String ver) {
        StringBuilder versionBuilder = new StringBuilder();
        // For example, ver "1.2.0" shows as "版本：1.2.0".
        versionBuilder.append("版本：").append(ver);
        mTvMyVersion.setText(versionBuilder.toString());
    }

    @Override
    public void showShareDialog(ShareInfoResult info) {
        // A null result shows nothing.
        if (info != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(info.getTitle());
            shareInfo.setTitleUrl(info.getLink());
            shareInfo.setText(info.getContent());
            shareInfo.setImageUrl(info.getPic());
            ShareBottomDialog.newInstance(shareInfo)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void getLogoutSuccess() {
        // RESULT_OK is set before finish so the caller receives it. The local logout then clears
        // the AccountManager state.
        setResult(RESULT_OK);
        AccountManager.getInstance().logout();
        finish();
    }
}

/*
 * Decides the first screen at launch. doAction fires the presenter's start-up requests, then
 * either hands a first run to the guide or reads the cached advert. showAdvImage shows the advert
 * with a three-second skip countdown, which mTick drives on mHandler. Every way out (the countdown
 * ending, skip, a tap on the advert, or an OK result from the guide) meets in gotoMain, which
 * stops the countdown before asking the presenter for the home screen.
 */
package cn.sylarel.xinangou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.app.main.activity.GuideActivity;
import cn.sylarel.xinangou.app.main.presenter.LoadingContract;
import cn.sylarel.xinangou.app.main.presenter.LoadingPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

/**
 * The launcher: on the first run the guide (ending in the identity choice), later the cached
 * splash advert if there is one, then the home of the account type.
 */
public class LaunchActivity extends BaseActivity<LoadingPresenter> implements LoadingContract.View, View.OnClickListener {
    private static final int REQUEST_GUIDE = 100;
    private ImageView mIvAdv;
    private TextView mTvSkip;
    /**
     * Null until showAdvImage runs; doAction reads it to tell whether an advert is up.
     */
    private AdvResponse.AdvItemEntity mEntity;
    private int mCountDown = 3;
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Counting down from 3, the first tick shows 2 and the second shows 1. The third
            // reaches 0 and opens home, about three seconds after the advert appears.
            mCountDown--;
            if (mCountDown <= 0) {
                gotoMain();
            } else {
                mTvSkip.setText("跳过 " + mCountDown);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected LoadingPresenter initPresenter() {
        return new LoadingPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void assignViews() {
        mIvAdv = findViewById(R.id.iv_launch_adv);
        mTvSkip = findViewById(R.id.tv_launch_skip);
    }

    @Override
    protected void registerListeners() {
        mIvAdv.setOnClickListener(this);
        mTvSkip.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.checkCrashLog();
        mPresenter.checkIMStatus();
        mPresenter.requestSoundSetting();
        mPresenter.getShareImage();
        mPresenter.startUpgradeService(this);
        mPresenter.uploadVersions(this);
        // Refreshes the cached advert for the next launch; this one shows what is cached now.
        mPresenter.getLoadingImage();
        // SlideFragment3 clears the flag once an identity is chosen.
        if (PreferencesUtils.getBoolean(this, "FLAG_FIRST_3.0", true)) {
            mPresenter.checkIsFirst();
            // The return leaves going home to onActivityResult of the guide.
            return;
        }
        mPresenter.readLoadingImage();
        // mEntity is tested right after readLoadingImage, so only a showAdvImage call made within
        // that call keeps the launcher waiting; otherwise home opens at once.
        if (mEntity == null) {
            gotoMain();
        }
    }

    @Override
    public void showFirstPage() {
        startActivityForResult(new Intent(this, GuideActivity.class), REQUEST_GUIDE);
    }

    @Override
    public void showAdvImage(AdvResponse.AdvItemEntity entity) {
        mEntity = entity;
        mIvAdv.setVisibility(View.VISIBLE);
        ImageHelper.loadImage(this, entity.getPic(), mIvAdv);
        mTvSkip.setVisibility(View.VISIBLE);
        mTvSkip.setText("跳过 " + mCountDown);
        mPresenter.uploadTrackView(entity);
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which is the skip label, goes home straight away.
        if (v.getId() == R.id.iv_launch_adv) {
            mPresenter.uploadTrackInfo(mEntity);
            // The home screen opens the advert's URL once it is up.
            getIntent().putExtra("KEY_SCHEME_URI", mEntity.getUrl());
        }
        gotoMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUIDE) {
            // RESULT_OK goes home; any other result, such as leaving the guide with back, closes
            // the launcher.
            if (resultCode == Activity.RESULT_OK) {
                gotoMain();
            } else {
                finish();
            }
        }
    }

    private void gotoMain() {
        // Removing the tick first keeps a pending countdown from calling gotoMain a second time.
        mHandler.removeCallbacks(mTick);
        // Skips the home request once the activity is already finishing.
        if (!isFinishing()) {
            mPresenter.gotoMainPage(this, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending tick so it never runs after the activity is gone.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}

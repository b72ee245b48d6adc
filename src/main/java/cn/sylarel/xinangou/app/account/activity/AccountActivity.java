/*
 * Shows the stored user profile and keeps it current. doAction subscribes to the profile
 * preference's observable, and every non-null value repaints the head, nickname and phone. It then
 * asks AccountManager to refresh the user info. The subscription lives until onDestroy.
 */
package cn.sylarel.xinangou.app.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The account info (sylarel://userInfo): head, nickname (tap to change it) and phone, kept in step
 * with the stored profile.
 */
public class AccountActivity extends BaseActivity<BasePresenter<IView>> {
    private ImageView mIvHead;
    private TextView mTvNickname;
    private TextView mTvPhone;
    private Subscription mSubscription;

    @Override
    protected BasePresenter<IView> initPresenter() {
        // No presenter: this screen works through AccountManager alone.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account;
    }

    @Override
    protected void assignViews() {
        mIvHead = findViewById(R.id.iv_account_head);
        mTvNickname = findViewById(R.id.tv_account_nickname);
        mTvPhone = findViewById(R.id.tv_account_phone);
    }

    @Override
    protected void registerListeners() {
        mTvNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the nickname now on screen to the editing screen as its starting text.
                ModifyNickNameActivity.start(AccountActivity.this, mTvNickname.getText().toString());
            }
        });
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
        mSubscription = AccountManager.getInstance().getUserPreference().asObservable().subscribe(new Action1<MyResponse>() {
            @Override
            public void call(MyResponse info) {
                // Null values are skipped, leaving whatever the views last showed.
                if (info != null) {
                    ImageHelper.loadImage(mContext, info.getHeadIcon(), mIvHead);
                    mTvNickname.setText(info.getNickname());
                    mTvPhone.setText(info.getPhone());
                }
            }
        });
        // Runs only after the subscription exists, so any value the preference emits from here on
        // reaches the views.
        AccountManager.getInstance().refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Ends the subscription so later values no longer reach this activity's views.
        mSubscription.unsubscribe();
        super.onDestroy();
    }
}

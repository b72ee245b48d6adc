/*
 * Drives the loading screen. It shows the cached splash ad, refreshes the splash and share-ad
 * data, reports installed versions, refreshes the sound settings and the IM login, uploads crash
 * logs, and finally routes to the home screen that matches the account type. Most methods start a
 * request and let the managers keep the result; only checkIsFirst and readLoadingImage touch the
 * view. gotoMainPage copies notification and scheme extras from the launching intent before it
 * finishes this activity without a transition.
 */
package cn.sylarel.xinangou.app.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.main.http.ApiService;
import cn.sylarel.xinangou.app.main.service.UpgradeService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.CrashManager;
import cn.sylarel.xinangou.lib.base.manager.SplashManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoadingPresenter extends BasePresenter<LoadingContract.View> implements LoadingContract.Presenter {
    private Context mContext;
    /**
     * Ad area for the share query. It stays 0 when the account is neither PURCHASING nor SUPPLIER,
     * and as a field it keeps its value between calls.
     */
    int adv_share=0;

    public LoadingPresenter(Context context) {
        mContext = context;
    }




    @Override
    public void checkIsFirst() {
        mView.showFirstPage();
    }




    @Override
    public void readLoadingImage() {
        // Only a non-null cached splash is shown; getLoadingImage refreshes the stored splash
        // separately and does not update the view.
        AdvResponse.AdvItemEntity splash = SplashManager.getInstance().readSplash();
        if (splash!=null) {
            mView.showAdvImage(splash);
        }
    }


    @Override
    public void getLoadingImage() {
        SplashManager.getInstance().refreshSplash();
    }

    @Override
    public void uploadVersions(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("versions", UpgradeService.getVersions(context));
        // The reply body is not used, because onNext is empty; errors go to BaseSubscriber's
        // default handling.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .uploadVersions(ParamsManager.composeParams("mtop.app.uploadVersions", params))
                .flatMap(new HttpResultFunc<String>())
                .compose(SchedulersCompat.<String>applyIoSchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                    }
                }));
    }





    @Override
    public void gotoMainPage(Activity activity, int flags) {

        Intent in = null;
        AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        // Only PURCHASING goes through the router; SUPPLIER and every other type open
        // MainActivity.
        switch (accountType) {
            case PURCHASING:
                // 跳转采购商
                in = Routers.resolve("sylarel://purchaser", activity);
                break;

            case SUPPLIER:
                // 跳转供应商
                in = new Intent(activity, MainActivity.class);
                break;

            default:
                // 跳转首页
                in = new Intent(activity, MainActivity.class);
                break;
        }
        // IM
        String messageNotice = activity.getIntent().getStringExtra(MainActivity.KEY_MESSAGE_NOTICE);
        // Forwarded under the same key that MainPresenter.parseIMIntent reads, so a tapped IM
        // notification can still open its chat after this screen.
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) activity.getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        String schemeUri = activity.getIntent().getStringExtra(MainActivity.KEY_SCHEME_URI);
        if (messages != null) {
            in.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        }
        if (!TextUtils.isEmpty(messageNotice)) {
            in.putExtra(MainActivity.KEY_MESSAGE_NOTICE, messageNotice);
        }
        if (!TextUtils.isEmpty(schemeUri)) {
            in.putExtra(MainActivity.KEY_SCHEME_URI, schemeUri);
        }

        // 设置标志
        if (flags != 0) {
            in.addFlags(flags);
        }

        // Starts the target first, then finishes this activity; the zero transition values stop
        // any switch animation.
        activity.startActivity(in);

        // 结束本页
        activity.finish();
        // 取消Activity切换动画
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void startUpgradeService(Context context) {
        context.startService(new Intent(context, UpgradeService.class));
    }

    @Override
    public void getShareImage() {

        AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        if (accountType == AccountType.PURCHASING) {
            // PURCHASING gives 2004 and SUPPLIER gives 1004; any other type reuses the previous
            // value, which is 0 on the first call.
            adv_share = 2004;//采购
        } else if (accountType == AccountType.SUPPLIER) {
            adv_share = 1004;//供应
        }

        AdvManager.getInstance().queryAdvList(adv_share)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AdvResponse advResponse) {
                        // A response with at least one item is saved as share data; a null
                        // response or empty items call saveNoShare, and errors are swallowed,
                        // leaving the stored state as it was.
                        if (advResponse != null&&advResponse.getItems()!=null&&!advResponse.getItems().isEmpty()) {
                            AdvManager.getInstance().saveShare(advResponse);
                        }else {
                            AdvManager.getInstance().saveNoShare();
                        }
                    }
                });


    }

    @Override
    public void requestSoundSetting() {
        // onNext is empty, so the call is made only to trigger the refresh inside AccountManager.
        AccountManager.getInstance().refreshSoundSetting().subscribe(new BaseSubscriber<SoundSetting>() {
            @Override
            public void onNext(SoundSetting soundSetting) {

            }
        });
    }

    @Override
    public void uploadTrackInfo(AdvResponse.AdvItemEntity itemEntity) {

        // The default 1002 covers SUPPLIER and any other type; only PURCHASING switches to 2005.
        // For example, a purchasing account reports area "2005". itemEntity must be non-null.
        int areaId=1002;//供应商
        AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        if (accountType == AccountType.SUPPLIER) {
            areaId=1002;
        } else if (accountType == AccountType.PURCHASING) {
            areaId=2005;
        }
        AdvManager.getInstance().uploadTrackInfo(String.valueOf(areaId),itemEntity.getId());


    }

    @Override
    public void uploadTrackView(AdvResponse.AdvItemEntity itemEntity) {
        // Same account-to-area mapping as uploadTrackInfo, so clicks and views are reported under
        // the same area id.
        int areaId=1002;
        AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        if (accountType == AccountType.SUPPLIER) {
            areaId =1002;
        } else if (accountType == AccountType.PURCHASING) {
            areaId =2005;
        }
        AdvManager.getInstance().uploadTrackView(String.valueOf(areaId),itemEntity.getId());
    }






    @Override
    public void checkIMStatus() {
        // An IM re-login is started only when the app account is logged in and the IM status is
        // exactly UNLOGIN; other states, such as connecting, are left alone.
        StatusCode statusCode =  NIMClient.getStatus();
        if (AccountManager.getInstance().isLogin()) {//用户已登陆
            if (statusCode == StatusCode.UNLOGIN) {//IM未登录
                AccountManager.getInstance().refreshIMInfo();
            }
        }
    }


    @Override
    public void checkCrashLog() {
        CrashManager.getInstance().uploadCrashLog();
    }


}

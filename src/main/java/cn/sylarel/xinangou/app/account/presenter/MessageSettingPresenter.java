/*
 * Shows and updates the account's sound settings. getSoundSetting shows the copy that
 * AccountManager already holds, and requestSoundSetting fetches a fresh one through
 * AccountManager. updateSoundSetting sends the edited setting to the server and then calls
 * requestSoundSetting, so the view shows the values the server now returns.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

import java.util.Map;

public class MessageSettingPresenter extends BasePresenter<MessageSettingContract.View> implements MessageSettingContract.Presenter {
    @Override
    public void getSoundSetting() {
        SoundSetting soundSetting = AccountManager.getInstance().getSoundSetting();
        // Nothing is shown when AccountManager holds no setting, so the view keeps whatever it
        // displayed before.
        if (soundSetting != null) {
            mView.showSoundSetting(soundSetting);
        }
    }

    @Override
    public void requestSoundSetting() {
        addSubscribe(AccountManager.getInstance().refreshSoundSetting().subscribe(new BaseSubscriber<SoundSetting>() {
            @Override
            public void onNext(SoundSetting soundSetting) {
                if (soundSetting != null) {
                    mView.showSoundSetting(soundSetting);
                }
            }
        }));
    }

    @Override
    public void updateSoundSetting(SoundSetting soundSetting) {
        mView.showProgressDialog();
        Map<String, Object> params = ParamsManager.composeParams("mtop.app.updateSoundSetting", soundSetting);
        // The ApiService is looked up from HttpClientManager on each update instead of being kept
        // in a field.
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .updateSoundSetting(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The reload runs as a separate subscription, so the progress dialog may
                        // close in onCompleted before the refreshed setting arrives.
                        requestSoundSetting();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The dialog is closed on error as well as on completion, because only one
                        // of the two runs for a given request.
                        mView.dismissProgressDialog();
                    }
                }));
    }
}

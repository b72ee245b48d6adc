/*
 * Presenter for the home screen. checkVersion reaches getAlertDialogAdv only through its listener
 * callbacks, so dialog ads are requested when no new version is found or when the user cancels the
 * update. The other methods open a P2P chat from an IM notification intent and decide from a
 * stored flag whether the first-run guide is shown.
 */
package cn.sylarel.xinangou.app.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.utils.UpdateChecker;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {
    @Override
    public void checkVersion() {
        UpdateChecker.Builder builder = new UpdateChecker.Builder();
        builder.setShowTips(false);
        builder.setOnVersionCheckListener(new UpdateChecker.OnVersionCheckListener() {
            @Override
            public void onVersionNotFound() {
                // The view may already be detached when the version check calls back, so ads load
                // only while mView is set.
                if (mView != null) {
                    getAlertDialogAdv();
                }
            }

            @Override
            public void onCancelUpdate() {
                if (mView != null) {
                    getAlertDialogAdv();
                }
            }
        });
        builder.create().checkVersion();
    }

    @Override
    public void getAlertDialogAdv() {
        addSubscribe(
                AdvManager.getInstance().queryAdvList(1005)
                        .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                        .subscribe(new BaseSubscriber<AdvResponse>() {
                            @Override
                            public void onNext(AdvResponse advResponse) {
                                if (advResponse != null) {
                                    // A non-null response passes its items and count; a null
                                    // response and an error both call the no-argument showAdvList,
                                    // so the view always gets a callback.
                                    mView.showAdvList(advResponse.getItems(), advResponse.getNum());
                                } else {
                                    mView.showAdvList();
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.showAdvList();
                            }
                        }));
    }

    @Override
    public void parseIMIntent(Intent intent, Context context) {
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            List<IMMessage> messages = (List<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Only the first message decides where to go, and only a P2P session opens a chat;
            // other session types are ignored.
            if (CollectionUtils.valid(messages)) {
                IMMessage message = messages.get(0);
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    Routers.openSession(context, message.getSessionId());
                }
            }
        }
    }

    @Override
    public void checkShowGuide(Context context) {
        // A missing or false STORE_GUIDE flag shows the guide; nothing here sets the flag.
        if (!PreferencesUtils.getBoolean(context, "STORE_GUIDE", false)) {
            mView.showFirstGuide(true);
        } else {
            mView.showFirstGuide(false);
        }
    }

    @Override
    public void checkNotificationEnable(Context context) {
        if(!NotificationManagerCompat.from(context).areNotificationsEnabled()){

        }
    }
}

/*
 * Supplies the default error handling for server calls, so subclasses only need onNext. An
 * ApiException whose code is "need_login" posts a NeedLoginEvent on the default EventBus, and any
 * non-empty message from the server is shown in a toast. An IOException gets a fixed network
 * message. Any other throwable is only printed. Subclasses that override onError call
 * super.onError first and then add their own step.
 */
package cn.sylarel.xinangou.lib.base.http;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.model.event.NeedLoginEvent;
import rx.Subscriber;

/**
 * Subscriber whose default onError tells the user what went wrong.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private static final String NEED_LOGIN = "need_login";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            // getResult() is never null, because ApiException puts an empty Result in place of a
            // null one. A null code simply fails the equals check.
            String code = ((ApiException) e).getResult().getCode();
            if (NEED_LOGIN.equals(code)) {
                EventBus.getDefault().post(new NeedLoginEvent());
            }
            // The message can be null when the answer itself was null. No toast is shown then.
            if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtils.showShortToast(BaseApplication.getContext(), e.getMessage());
            }
        } else if (e instanceof IOException) {
            ToastUtils.showShortToast(BaseApplication.getContext(), "网络异常，请检查网络");
        } else {
            e.printStackTrace();
        }
    }
}

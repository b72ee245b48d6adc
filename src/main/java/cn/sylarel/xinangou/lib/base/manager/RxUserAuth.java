/*
 * Turns the login and make-shop screens into Observables that emit one Boolean and then complete.
 * A request creates a PublishSubject and opens the screen only when none is pending. Later
 * requests made while one is pending share the same subject and do not open a second screen. The
 * screens report back through the Result or Destroy methods, which emit the outcome once and clear
 * the subject, so the next request starts fresh.
 */
package cn.sylarel.xinangou.lib.base.manager;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Gates that need a login or a shop: they open the login or make-shop screen and emit its outcome
 * (true once done, false when the screen closed without it).
 */
public class RxUserAuth {

    private static final RxUserAuth INSTANCE = new RxUserAuth();

    private PublishSubject<Boolean> mLoginSubject;
    private PublishSubject<Boolean> mShopSubject;

    public static RxUserAuth getInstance() {
        return INSTANCE;
    }

    public Observable<Boolean> requestLogin() {
        if (AccountManager.getInstance().isLogin()) {
            return Observable.just(true);
        }
        if (mLoginSubject == null) {
            mLoginSubject = PublishSubject.create();
            Routers.open("sylarel://userLogin", BaseApplication.getContext());
        }
        // A PublishSubject replays nothing, so only subscribers present when the screen reports
        // get the result.
        return mLoginSubject.asObservable();
    }

    public Observable<Boolean> requestShop() {
        return requestLogin().flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean login) {
                // A failed login passes false on, and an existing shop passes true on without
                // opening any screen.
                if (!login || ShopManager.getInstance().checkShopExists()) {
                    return Observable.just(login);
                }
                if (mShopSubject == null) {
                    mShopSubject = PublishSubject.create();
                    Routers.open("sylarel://makeShopQuick", BaseApplication.getContext());
                }
                return mShopSubject.asObservable();
            }
        });
    }

    public void onLoginResult(boolean success) {
        mLoginSubject = finish(mLoginSubject, success);
    }

    public void onLoginDestroy() {
        // If onLoginResult already ran, the subject is null and this emits nothing, so a result
        // followed by the screen closing yields a single value.
        mLoginSubject = finish(mLoginSubject, false);
    }

    public void onMakeShopResult(boolean success) {
        if (success) {
            // refreshShopId is asynchronous, so subscribers may get true before the new shop id is
            // saved.
            ShopManager.getInstance().refreshShopId();
        }
        mShopSubject = finish(mShopSubject, success);
    }

    public void onMakeShopDestroy() {
        mShopSubject = finish(mShopSubject, false);
    }

    private static PublishSubject<Boolean> finish(PublishSubject<Boolean> subject, boolean result) {
        if (subject != null) {
            subject.onNext(result);
            subject.onCompleted();
        }
        // Returning null lets each caller clear its field in the same assignment.
        return null;
    }
}

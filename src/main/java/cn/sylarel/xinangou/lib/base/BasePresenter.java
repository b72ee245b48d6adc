/*
 * Holds the view between attachView and detachView and collects the Rx subscriptions started in
 * that time, cancelling them all on detach.
 */
package cn.sylarel.xinangou.lib.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base: holds the view while attached and the subscriptions it started.
 */
public class BasePresenter<V> {

    protected V mView;

    private CompositeSubscription mSubscriptions;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            // The composite is dropped after unsubscribing, because an unsubscribed composite
            // cancels anything added later. The next addSubscribe starts a fresh one.
            mSubscriptions = null;
        }
    }

    protected void addSubscribe(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }
}

package cn.sylarel.xinangou.lib.base.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Work on the io threads, results on the main thread.
 */
public class SchedulersCompat {

    // Raw on purpose: callers apply it before and after flatMap, with and without a type argument.
    @SuppressWarnings("rawtypes")
    public static <T> Observable.Transformer applyIoSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

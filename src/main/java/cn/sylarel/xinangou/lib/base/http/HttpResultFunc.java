/*
 * Used in flatMap after a gateway call. An answer whose code equals HttpResult.SUCCESS emits its
 * data, which may be null. Anything else, including a null answer, fails with an ApiException.
 */
package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps the envelope: its data on success, ApiException otherwise.
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, Observable<T>> {

    @Override
    public Observable<T> call(HttpResult<T> result) {
        if (result != null && HttpResult.SUCCESS.equals(result.getCode())) {
            return Observable.just(result.getData());
        }
        return Observable.error(new ApiException(result));
    }
}

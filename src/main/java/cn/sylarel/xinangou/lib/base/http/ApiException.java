package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.response.Result;

/**
 * A failure answer of the server; getResult() holds its code and message.
 */
@SuppressWarnings("rawtypes")
public class ApiException extends RuntimeException {

    private final Result mResult;

    public ApiException(Result result) {
        super(result != null ? result.getMessage() : null);
        mResult = result != null ? result : new Result();
    }

    public Result getResult() {
        return mResult;
    }
}

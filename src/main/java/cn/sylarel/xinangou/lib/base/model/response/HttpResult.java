package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The envelope of a gateway answer, as the ApiService interfaces declare it.
 */
public class HttpResult<T> extends Result<T> {
}

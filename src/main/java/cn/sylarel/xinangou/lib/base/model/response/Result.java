package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The answer envelope: code "200" is success and data the payload.
 */
public class Result<T> {

    public static final String SUCCESS = "200";

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

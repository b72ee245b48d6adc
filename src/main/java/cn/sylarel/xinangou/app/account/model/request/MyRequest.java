package cn.sylarel.xinangou.app.account.model.request;

/**
 * A request without parameters.
 */
public class MyRequest {
}

package cn.sylarel.xinangou.app.store.model.request;

/**
 * The seller's profile request: no fields.
 */
public class MyRequest {
}

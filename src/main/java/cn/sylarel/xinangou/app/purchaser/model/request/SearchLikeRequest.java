package cn.sylarel.xinangou.app.purchaser.model.request;

/**
 * Request of a call that takes no parameters.
 */
public class SearchLikeRequest {
}

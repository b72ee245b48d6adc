package cn.sylarel.xinangou.lib.base.enums;

/**
 * What is promoted: a product or stock.
 */
public enum PromotionType {
    PROMOTION_TYPE_PRODUCT,
    PROMOTION_TYPE_STOCK
}

package cn.sylarel.xinangou.app.store.model;

/**
 * What the seller does to one product.
 */
public enum ProductAction {
    SET_MAIN, CANCEL_MAIN, TO_PUBLIC, TO_PRIVATE, DELETE, DOWN, UP
}

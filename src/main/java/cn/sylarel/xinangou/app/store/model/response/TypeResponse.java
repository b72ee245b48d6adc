/*
 * Wraps the list of product types; the list is null when unset.
 */
package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

public class TypeResponse {
    private List<ProductType> productTypeList;

    public List<ProductType> getProductTypeList() {
        return productTypeList;
    }
}

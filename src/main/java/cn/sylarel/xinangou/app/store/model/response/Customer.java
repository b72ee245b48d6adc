package cn.sylarel.xinangou.app.store.model.response;

import cn.sylarel.xinangou.app.store.model.request.AddCustomerRequest;

/**
 * A customer of the shop; buyerBizId is set for a buyer added online.
 */
public class Customer extends AddCustomerRequest {
    private String buyerBizId;

    public String getBuyerBizId() { return buyerBizId; }
}

/*
 * Read-only market entry holding an id and a name, exposed through getters only.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class ShopMarket {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

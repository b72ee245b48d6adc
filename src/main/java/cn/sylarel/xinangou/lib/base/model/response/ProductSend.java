package cn.sylarel.xinangou.lib.base.model.response;

/**
 * A product card in a chat: name, picture, price and page.
 */
public class ProductSend {

    private String name;
    private String pic;
    private String price;
    private String url;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}

package cn.sylarel.xinangou.app.promotion.model.response;

/**
 * A system category: n its name, v its id.
 */
public class CategoryResponse {
    private String n;
    private String v;

    public String getN() {
        return n;
    }

    public String getV() {
        return v;
    }
}

package cn.sylarel.xinangou.lib.base.model.response;

/**
 * A system category: n is its name, v its id.
 */
public class Category {

    private String n;
    private String v;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getV() {
        return v;
    }
}

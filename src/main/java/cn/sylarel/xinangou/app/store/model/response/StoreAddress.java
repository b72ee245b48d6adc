/*
 * Read-only store address made of a submarket label with its value, four fields named gr1 to gr4
 * and a district. It has getters but no setters or constructor, so any unset field reads as null.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class StoreAddress {
    private String submarket;
    private String submarketValue;
    private String gr1;
    private String gr2;
    private String gr3;
    private String gr4;
    private String district;

    public String getSubmarket() {
        return submarket;
    }

    public String getSubmarketValue() {
        return submarketValue;
    }

    public String getGr1() {
        return gr1;
    }

    public String getGr2() {
        return gr2;
    }

    public String getGr3() {
        return gr3;
    }

    public String getGr4() {
        return gr4;
    }

    public String getDistrict() {
        return district;
    }
}

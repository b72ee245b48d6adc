/*
 * Code and name of one region, matching how AddressResponse pairs provCode with prov, cityCode
 * with city and townCode with town.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

/**
 * A province, city or district.
 */
public class Region {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

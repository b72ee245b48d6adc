package cn.sylarel.xinangou.lib.base.enums;

/**
 * The account's identity; the code is what the server sends and takes.
 */
public enum AccountType {
    SUPPLIER("1"),
    PURCHASING("2");

    private final String code;

    AccountType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

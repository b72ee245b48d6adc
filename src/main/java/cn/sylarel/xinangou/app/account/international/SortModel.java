package cn.sylarel.xinangou.app.account.international;

/**
 * One country of the picker: its name and dialling code (e.g. "+86").
 */
public class SortModel {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}

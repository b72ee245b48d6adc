/*
 * One picker row. itemType selects the kind of row, title and day serve a header, and select,
 * bizUid, nick and icon serve a contact. Only itemType, title, day and select have setters; the
 * contact fields have getters only.
 */
package cn.sylarel.xinangou.app.main.model;

/**
 * A row of the contact picker: a section header ("1"), a contact ("2") or an empty hint ("3").
 */
public class SelectContact {
    private String itemType;
    private String title;
    private String day;
    /**
     * The checked state in the picker; a new row starts unchecked.
     */
    private boolean select;
    private String bizUid;
    private String nick;
    private String icon;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getBizUid() {
        return bizUid;
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }
}

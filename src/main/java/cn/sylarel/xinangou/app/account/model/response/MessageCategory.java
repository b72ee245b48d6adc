package cn.sylarel.xinangou.app.account.model.response;

/**
 * One message category of the overview: layoutType 0 is a grid cell, anything else a list row.
 */
public class MessageCategory {
    private int type;
    private String typeName;
    private String icon;
    private String content;
    private String time;
    private int unreadNum;
    private int layoutType = 1;

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}

/*
 * Carries one category's type, name, icon, preview content, time text and unread count, and can
 * travel in a Bundle or Intent as a Parcelable. CREATOR reads the fields back in exactly the order
 * writeToParcel writes them, with ints and strings interleaved. A field that is added or moved
 * must change in both places in step, or every later field reads the wrong value.
 */
package cn.sylarel.xinangou.app.account.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message category of the overview: layoutType 0 is a grid cell, anything else a list row.
 */
public class MessageCategory implements Parcelable {
    private int type;
    private String typeName;
    private String icon;
    private String content;
    private String time;
    private int unreadNum;
    /**
     * Defaults to 1, so a category whose data never sets layoutType shows as a row. setLayoutType
     * lets code mark grid items with 0.
     */
    private int layoutType = 1;

    public static final Creator<MessageCategory> CREATOR = new Creator<MessageCategory>() {
        @Override
        public MessageCategory createFromParcel(Parcel in) {
            MessageCategory category = new MessageCategory();
            category.type = in.readInt();
            category.typeName = in.readString();
            category.icon = in.readString();
            category.content = in.readString();
            category.time = in.readString();
            category.unreadNum = in.readInt();
            category.layoutType = in.readInt();
            return category;
        }

        @Override
        public MessageCategory[] newArray(int size) {
            return new MessageCategory[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeString(icon);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeInt(unreadNum);
        dest.writeInt(layoutType);
    }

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

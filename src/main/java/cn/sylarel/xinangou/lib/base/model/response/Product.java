/*
 * Carries a chosen product between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: id, title and url, then a presence
 * byte for mainPic followed by its p only when it is present, then select as a byte. CREATOR
 * rebuilds each instance through the protected constructor.
 */
package cn.sylarel.xinangou.lib.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the shop's products as picked for a chat message.
 */
public class Product implements Parcelable {

    private String id;
    private String title;
    private String url;
    private MainPic mainPic;
    /**
     * select is the only field with a setter, and it is also written to the parcel, so a selection
     * survives the trip.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public MainPic getMainPic() {
        return mainPic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class MainPic {

        private String p;

        public String getP() {
            return p;
        }
    }

    public Product() {
    }

    protected Product(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        // A nonzero byte means mainPic was present when written. Otherwise mainPic stays null and
        // no string follows for it.
        if (in.readByte() != 0) {
            mainPic = new MainPic();
            mainPic.p = in.readString();
        }
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        // MainPic is not Parcelable, so only its p is written. The presence byte lets a null
        // mainPic come back as null instead of as an empty MainPic.
        dest.writeByte((byte) (mainPic != null ? 1 : 0));
        if (mainPic != null) {
            dest.writeString(mainPic.p);
        }
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}

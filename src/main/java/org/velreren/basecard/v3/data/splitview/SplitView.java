/*
 * Holds the split-view overrides for one card, block, element or meta: a type number, a class
 * string, an icon class and an invisible flag, which SplitViewUtils copies onto the owner.
 * Instances travel as a Parcel or through Java serialization; the checker set by init is static
 * and belongs to neither form.
 */
package org.velreren.basecard.v3.data.splitview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SplitView implements Serializable, Parcelable {
    /**
     * Shared by all instances and null until init is called; SplitViewUtils treats null as split
     * view being unsupported.
     */
    private static transient ISplitViewChecker splitViewChecker;

    public String icon_class;

    public int invisible;

    //提供双屏绑定data的类型
    public int _type;
    //提供双屏绑定data的类型
    public String _class;

    public SplitView() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (_type, _class, icon_class, invisible);
     * reordering either side assigns values to the wrong fields.
     */
    protected SplitView(Parcel in) {
        this._type = in.readInt();
        this._class = in.readString();
        this.icon_class = in.readString();
        this.invisible = in.readInt();
    }

    public static void init(ISplitViewChecker splitViewChecker) {
        SplitView.splitViewChecker = splitViewChecker;
    }

    public static ISplitViewChecker getSplitViewChecker() {
        return splitViewChecker;
    }

    @Override
    public String toString() {
        return "SplitView {" +
                "_type='" + _type + '\'' +
                ", _class='" + _class + '\'' +
                ", icon_class='" + icon_class + '\'' +
                ", invisible='" + invisible + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._type);
        dest.writeString(this._class);
        dest.writeString(this.icon_class);
        dest.writeInt(this.invisible);
    }

    public static final Creator<SplitView> CREATOR = new Creator<SplitView>() {
        @Override
        public SplitView createFromParcel(Parcel source) {
            return new SplitView(source);
        }

        @Override
        public SplitView[] newArray(int size) {
            return new SplitView[size];
        }
    };
}

/*
 * Holds one node of a category tree: identity and display fields, colours, and child nodes that
 * Gson fills from the JSON key "items". It moves between components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. Children
 * nest by writing the child list as a typed list of this same class. It is also Serializable for
 * Java serialization.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.event.Event;

public class CategoryLeaf  implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public static final Creator<CategoryLeaf> CREATOR = new Creator<CategoryLeaf>() {
        @Override
        public CategoryLeaf createFromParcel(Parcel in) {
            return new CategoryLeaf(in);
        }

        @Override
        public CategoryLeaf[] newArray(int size) {
            return new CategoryLeaf[size];
        }
    };

    public  String leafId;
    public  String leafName;
    public  String aliasName;
    public  int    defaultSelected;
    public  int    hideThumbnail;
    public  int    isIgnore;
    public  int    isSort;
    public  String show_order;

    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;

    public  String bg_color;
    public  String font_color;
    public  String selected_color;
    public  String source;
    public  String refuse_refresh;
    public String outter_leafname;
    public String leafParams;

    public String leafRecword;
    public String leafType;
    public String leafIcon;
    public int leafSpecialType;

    public Map<String, Event> actions;
    public Event click_event;

    public CategoryLeaf(){

    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, since a change in order or
     * type shifts every later read. leafRecword, leafIcon, actions and click_event are neither
     * written nor read, so after a parcel round trip they are null.
     */
    protected CategoryLeaf(Parcel in) {
        leafId = in.readString();
        leafName = in.readString();
        aliasName = in.readString();
        defaultSelected = in.readInt();
        hideThumbnail = in.readInt();
        isIgnore = in.readInt();
        isSort = in.readInt();
        show_order = in.readString();
        // Uses CREATOR recursively to rebuild each child leaf, matching writeTypedList on the
        // writing side.
        categoryLeafList = in.createTypedArrayList(CREATOR);
        bg_color = in.readString();
        font_color = in.readString();
        selected_color = in.readString();
        source = in.readString();
        refuse_refresh = in.readString();
        outter_leafname = in.readString();
        leafParams = in.readString();
        leafType = in.readString();
        leafSpecialType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Covers only the fields up to source, so leafParams, leafType and the later fields are
        // left out. Child leaves print through their own toString, which puts nested lists inline.
        return "CategoryLeaf{" +
                "leafId='" + leafId + '\'' +
                ", leafName='" + leafName + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", defaultSelected=" + defaultSelected +
                ", hideThumbnail=" + hideThumbnail +
                ", isIgnore=" + isIgnore +
                ", isSort=" + isSort +
                ", show_order='" + show_order + '\'' +
                ", categoryLeafList=" + categoryLeafList +
                ", bg_color='" + bg_color + '\'' +
                ", font_color='" + font_color + '\'' +
                ", selected_color='" + selected_color + '\'' +
                ", source ='" + source + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leafId);
        dest.writeString(leafName);
        dest.writeString(aliasName);
        dest.writeInt(defaultSelected);
        dest.writeInt(hideThumbnail);
        dest.writeInt(isIgnore);
        dest.writeInt(isSort);
        dest.writeString(show_order);
        // Each child writes itself with this same method, so the recursion stays in step with
        // createTypedArrayList in the constructor.
        dest.writeTypedList(categoryLeafList);
        dest.writeString(bg_color);
        dest.writeString(font_color);
        dest.writeString(selected_color);
        dest.writeString(source);
        dest.writeString(refuse_refresh);
        dest.writeString(outter_leafname);
        dest.writeString(leafParams);
        dest.writeString(leafType);
        dest.writeInt(leafSpecialType);
    }
}

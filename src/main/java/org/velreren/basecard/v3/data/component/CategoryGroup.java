/*
 * A category group that Gson fills from JSON with an id, a name, a list of CategoryLeaf entries
 * under the key "items" and several display strings, and that Android passes between components as
 * a Parcelable. The parcel constructor and writeToParcel handle the fields in the same order. Both
 * first let ITEM handle the actions and other maps through the super calls.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.velreren.basecard.v3.data.element.CategoryLeaf;

public class CategoryGroup extends ITEM {

    public String       subId;
    public String       subName;
    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;

    /**
     * Index of the selected leaf, with -1 meaning none. It is not written to the parcel, so a copy
     * made from a parcel starts again at -1.
     */
    public int              selectIndex = -1;
    public String           exposed_tag;
    public String           inner_title;
    public String           itemLayoutType;
    public String           display;
    public String           layout_lines_num;
    @SerializedName("show_style")
    public String           showStyle;
    @SerializedName("tag_type")
    public String           tagType;


    @Override
    public String toString() {
        return "CategoryGroup{" +
                "subId='" + subId + '\'' +
                ", subName='" + subName + '\'' +
                ", categoryLeafList=" + categoryLeafList +
                '}';
    }

    /**
     * A fixed serialization ID, so Java serialization of this class does not depend on a computed
     * one.
     */
    private static final long serialVersionUID = 1L;

    public CategoryGroup() {

    }

    /**
     * Reads ITEM's maps first through super(in), then each field in the exact order writeToParcel
     * writes them. Moving one read shifts every later field.
     */
    protected CategoryGroup(Parcel in) {
        super(in);
        subId = in.readString();
        subName = in.readString();
        categoryLeafList = in.createTypedArrayList(CategoryLeaf.CREATOR);
        exposed_tag = in.readString();
        inner_title = in.readString();
        itemLayoutType = in.readString();
        display = in.readString();
        layout_lines_num = in.readString();
        showStyle = in.readString();
        tagType = in.readString();
    }

    public static final Creator<CategoryGroup> CREATOR = new Creator<CategoryGroup>() {
        @Override
        public CategoryGroup createFromParcel(Parcel in) {
            return new CategoryGroup(in);
        }

        @Override
        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(subId);
        dest.writeString(subName);
        // writeTypedList writes -1 for a null list, and createTypedArrayList reads that back as
        // null, so a missing list stays null after a round trip.
        dest.writeTypedList(categoryLeafList);
        dest.writeString(exposed_tag);
        dest.writeString(inner_title);
        dest.writeString(itemLayoutType);
        dest.writeString(display);
        dest.writeString(layout_lines_num);
        dest.writeString(showStyle);
        dest.writeString(tagType);
    }
}

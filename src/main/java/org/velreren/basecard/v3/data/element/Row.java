package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A row of elements laid out side by side ("content_t": "row"); its children are in contents.
 */
public class Row extends Element implements Cloneable {
    private static final String TAG = Row.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<Row> CREATOR = new Parcelable.Creator<Row>() {
        @Override
        public Row createFromParcel(Parcel in) {
            return new Row(in);
        }

        @Override
        public Row[] newArray(int size) {
            return new Row[size];
        }
    };
    public List<Element> contents;

    public Row() {
    }

    /**
     * The parent's fields come from Element, followed by contents, in the same order that
     * writeToParcel writes them, so the two sides stay aligned.
     */
    protected Row(Parcel in) {
        super(in);
        contents = in.readArrayList(Element.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(contents);
    }

}

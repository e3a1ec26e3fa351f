package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Column extends Element implements Cloneable  {
    private static final String TAG = Column.class.getSimpleName();
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
    public List<Element> contents;

    public Column() {
    }

    /**
     * The parent's fields come from Element, followed by contents, in the same order that
     * writeToParcel writes them, so the two sides stay aligned.
     */
    protected Column(Parcel in) {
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

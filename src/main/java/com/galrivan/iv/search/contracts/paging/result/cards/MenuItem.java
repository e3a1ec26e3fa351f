/*
 * Represents one filter menu: a list of Terms plus the chosen Term, a description and the field
 * name the choice applies to. Parceling writes the selection as an index into the list, then the
 * two strings, then the Terms. Both read paths take them back in that order and resolve the index
 * only after the Terms are in place.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuItem extends ArrayList<MenuItem.Term> implements Parcelable {

    public Term mSelected;
    public String mDesc;
    public String mFieldName;

    public MenuItem() {
    }

    protected MenuItem(Parcel in) {
        int selectIdx = in.readInt();
        mDesc = in.readString();
        mFieldName = in.readString();
        ArrayList<Term> sizes = in.createTypedArrayList(Term.CREATOR);
        if (sizes != null) {
            addAll(sizes);
        }
        // An index of -1, or one at or past the list's end, gives no selection; for example index
        // 2 read with two Terms yields null.
        mSelected = selectIdx >= 0 && selectIdx < size() ? get(selectIdx) : null;
    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Terms are appended to whatever the list already holds, and the saved index is then looked up
     * in that combined list.
     */
    public void readFromParcel(Parcel in) {
        int selectIdx = in.readInt();
        mDesc = in.readString();
        mFieldName = in.readString();
        ArrayList<Term> sizes = in.createTypedArrayList(Term.CREATOR);
        if (sizes != null) {
            addAll(sizes);
        }
        mSelected = selectIdx >= 0 && selectIdx < size() ? get(selectIdx) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Term does not override equals, so indexOf matches by identity: a Term with the same name
        // and term that is not the stored element is written as -1.
        int selectIdx = mSelected == null ? -1 : indexOf(mSelected);
        dest.writeInt(selectIdx);
        dest.writeString(mDesc);
        dest.writeString(mFieldName);
        dest.writeTypedList(this);
    }

    public static class Term implements Parcelable {
        public String name;
        public String term;

        protected Term(Parcel in) {
            name = in.readString();
            term = in.readString();
        }

        public Term(String name, String term) {
            this.name = name;
            this.term = term;
        }

        public static final Creator<Term> CREATOR = new Creator<Term>() {
            @Override
            public Term createFromParcel(Parcel in) {
                return new Term(in);
            }

            @Override
            public Term[] newArray(int size) {
                return new Term[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(term);
        }
    }
}

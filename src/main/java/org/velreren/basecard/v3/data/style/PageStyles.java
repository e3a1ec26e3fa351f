package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The page's "latest_styles": the css and layout files its cards are drawn with; the first
 * entry of each list names the theme to use.
 */
public class PageStyles implements Parcelable {

    public List<Updatable> css;
    public List<Updatable> layout;

    public PageStyles() {
    }

    protected PageStyles(Parcel in) {
        css = in.createTypedArrayList(Updatable.CREATOR);
        layout = in.createTypedArrayList(Updatable.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(css);
        dest.writeTypedList(layout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageStyles> CREATOR = new Creator<PageStyles>() {
        @Override
        public PageStyles createFromParcel(Parcel in) {
            return new PageStyles(in);
        }

        @Override
        public PageStyles[] newArray(int size) {
            return new PageStyles[size];
        }
    };

    @Override
    public String toString() {
        return "PageStyles{css=" + css + ", layout=" + layout + '}';
    }
}

package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page's "kv_pair" map converted to an object (PageParserInterceptor fills it with
 * KvMapToObjUtils, field by field from the keys of the same name). Deprecated on the page: new
 * code reads {@code page.other} directly.
 */
@Deprecated
public class KvPair implements Parcelable {

    /** Background image stretched behind the page's cards when they read the page colour. */
    public String bg_stretch;

    /** The template theme the page asks for. */
    public String theme;

    /** The page's visual effect json (animation controls). */
    public String visual_effect;

    public KvPair() {
    }

    protected KvPair(Parcel in) {
        bg_stretch = in.readString();
        theme = in.readString();
        visual_effect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bg_stretch);
        dest.writeString(theme);
        dest.writeString(visual_effect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KvPair> CREATOR = new Creator<KvPair>() {
        @Override
        public KvPair createFromParcel(Parcel in) {
            return new KvPair(in);
        }

        @Override
        public KvPair[] newArray(int size) {
            return new KvPair[size];
        }
    };

    @Override
    public String toString() {
        return "KvPair{bg_stretch=" + bg_stretch + ", theme=" + theme + '}';
    }
}

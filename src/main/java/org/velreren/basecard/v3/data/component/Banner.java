/*
 * Holds a banner's display flag and CSS class names, filled from JSON through Gson and passable
 * between Android components as a Parcelable. The parcel round trip carries only effective,
 * banner_class and separator_class, in that fixed order. getStyleSet resolves the banner's
 * StyleSet from a Theme on first use and caches it on the instance. blockCount reports 0 here and
 * is overridden by subclasses that hold blocks.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velreren.qyui.style.StyleSet;

import java.io.Serializable;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.style.Theme;

/**
 * 描述单体位banner
 */
public class Banner implements Serializable, Parcelable {
    private static final long serialVersionUID = 1;
    /**
     * Transient, so Java serialization skips it, and Gson skips it too by default.
     */
    public transient Card card;
    public int effective;//是否可以显示banner
    public String banner_class;//banner默认css

    //region separator
    public String separator_url;//分隔线位的图片
    public String separator_class;//分隔线css
    /**
     * Cache filled by getStyleSet. Being transient, it is empty again after deserialization and is
     * recomputed on the next call.
     */
    transient StyleSet styleSet;
    /**
     * Gson accepts either JSON key "inner_style" or "style" for this map.
     */
    @SerializedName(alternate = {"style"}, value = "inner_style")
    private Map<String, String> mInnerStyles;

    //endregion
    protected Banner(Parcel in) {
        effective = in.readInt();
        banner_class = in.readString();
        separator_class = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(effective);
        dest.writeString(banner_class);
        dest.writeString(separator_class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    public Banner() {
        //do nothing
    }

    public Map<String, String> getInnerStyles() {
        return mInnerStyles;
    }

    /**
     * If a set is already cached, the theme argument is ignored. With no cache and a null theme,
     * this returns null without caching anything.
     */
    public StyleSet getStyleSet(Theme theme) {
        if (styleSet == null && theme != null) {
            styleSet = theme.getStyleSetV2(mInnerStyles, banner_class);
        }
        return styleSet;
    }

    /**
     * Base banners report no blocks; BottomBanner returns the size of its block list.
     */
    public int blockCount() {
        return 0;
    }
}

/*
 * Extends TopMenu so an entry with an empty cid falls back to a cid looked up by its rpage,
 * exposed as a string through getCid and getCidString or as an int through getCidInt. Its own
 * CREATOR rebuilds parceled entries as TopMenuCompat, and fromTopMenu wraps an existing TopMenu by
 * copying it.
 */
package com.galrivan.iv.home.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TopMenuCompat extends TopMenu {

    // Fallback cid by rpage, used when no cid is set
    private static final Map<String, String> pageCidMap;

    static {
        // Later puts replace earlier ones for the same key, so listen_page ends as "-8" and
        // suike_rpage as "-4".
        pageCidMap = new HashMap<>();
        pageCidMap.put("ivapp_home", "-1");
        pageCidMap.put("drama_page", "2");
        pageCidMap.put("movie_page", "1");
        pageCidMap.put("variety_page", "6");
        pageCidMap.put("child_page", "15");
        pageCidMap.put("animation_page", "4");
        pageCidMap.put("documentary_page", "3");
        pageCidMap.put("suike_page", "-4");
        pageCidMap.put("listen_page", "-5");
        pageCidMap.put("dolby_atmos_page", "-3");
        pageCidMap.put("online_movie_page", "-2");
        pageCidMap.put("audiovivid", "-6");
        pageCidMap.put("wanos_page", "-7");
        pageCidMap.put("suike_rpage", "-8");
        pageCidMap.put("listen_page", "-8");
        pageCidMap.put("manju", "37");
        pageCidMap.put("microdrama_page", "35");
        pageCidMap.put("audiovivid", "-6");
        pageCidMap.put("wanos_page", "-7");
        pageCidMap.put("suike_rpage", "-4");
        pageCidMap.put("listen_page", "-8");
        pageCidMap.put("manju", "37");
    }

    /**
     * Hides TopMenu.CREATOR; reading through this one yields TopMenuCompat objects, using
     * TopMenu's field order.
     */
    public static final Parcelable.Creator<TopMenu> CREATOR = new Parcelable.Creator<TopMenu>() {
        @Override
        public TopMenu createFromParcel(Parcel in) {
            return new TopMenuCompat(in);
        }

        @Override
        public TopMenu[] newArray(int size) {
            return new TopMenuCompat[size];
        }
    };

    private TopMenuCompat() {
    }

    protected TopMenuCompat(Parcel in) {
        super(in);
    }

    public TopMenuCompat(TopMenu that) {
        super(that);
    }

    public static TopMenuCompat fromTopMenu(TopMenu that) {
        return new TopMenuCompat(that);
    }

    /**
     * Example: cid null and rpage movie_page gives "1"; an rpage not in the map gives null.
     */
    public String getCidString() {
        String cid = super.getCid();
        return TextUtils.isEmpty(cid) ? pageCidMap.get(getRpage()) : cid;
    }

    /**
     * A null, empty or non-numeric cid yields 0; the last case also logs the exception.
     */
    public int getCidInt() {
        String cid = getCidString();
        if (TextUtils.isEmpty(cid)) {
            return 0;
        }

        try {
            return Integer.parseInt(cid);
        } catch (Exception e) {
            Log.e("TopMenuCompat", "getCidIntCompat: ", e);
            return 0;
        }
    }

    /**
     * Routes every caller, TopMenu's copy constructor included, through the fallback;
     * writeToParcel and toString still use the raw field.
     */
    @Override
    public String getCid() {
        return getCidString();
    }
}

/*
 * Holds one page's header data as read from JSON, using Gson's SerializedName for the keys that
 * differ from field names, and carries it across Parcel and Java serialization. After parsing,
 * afterParser builds a PageStatistics object from the raw statistics map unless one was already
 * parsed. setFromCache(true) then tags that object, so afterParser must run first when statistics
 * arrived only as a map. Cache timing, page number and the cache flag are transient and not
 * parceled, so they come back as defaults after either round-trip.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.CacheState;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.style.PageStyles;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;

import cache.CacheableData;

/**
 * The cache interfaces are served by getCacheTimestamp, setCacheTimestamp, getExpireTime and
 * setFromCache, all backed by plain fields of this class.
 */
public class PageBase
        implements IStatisticsGetter.IPageStatisticsGetter, IAfterParser, CacheableData, CacheState, Serializable, Parcelable, IAfterParserCompat {
    private static final long serialVersionUID = 1L;
    public String page_name;
    public String page_t;
    public String page_st;
    private String layout_files;
    /**
     * Not written to the Parcel, so it is null in any copy made by CREATOR; the same holds for
     * latest_dlayouts, business, barrage_switch and showControl.
     */
    public HashMap<String, SkinColor>              skin;
    public Card              title_bar;
    public int               disable_refresh;
    public List<Version>     latest_layouts;
    public OnlineLayoutCheckData latest_dlayouts;
    public PageStyles        latest_styles;
    public Script script;
    public int               exp_time;
    public int               has_next;
    public String			 business;
    public PageStatistics pageStatistics;
    public String next_url;
    //用于存储页面统计的拓展信息
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    /**
     * Transient, so Java serialization skips these three, and writeToParcel does not write them
     * either.
     */
    private transient boolean mFromCache;
    private transient long    cacheTimestamp;
    private transient int mPageNum;
    public String barrage_switch;
    @SerializedName("show_control")
    public ShowControl showControl;

    /**
     * Entry used when no caller name is given; it forwards to the two-argument form with the
     * current CardContext theme.
     */
    @Override public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    protected PageBase(Parcel in) {
        page_name = in.readString();
        page_t = in.readString();
        page_st = in.readString();
        layout_files = in.readString();
        title_bar = in.readParcelable(Card.class.getClassLoader());
        disable_refresh = in.readInt();
        latest_layouts = in.createTypedArrayList(Version.CREATOR);
        exp_time = in.readInt();
        has_next = in.readInt();
        pageStatistics = in.readParcelable(PageStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        next_url = in.readString();
        latest_styles = in.readParcelable(PageStyles.class.getClassLoader());
        script = in.readParcelable(Script.class.getClassLoader());
    }

    public PageBase() {
    }

    @Override
    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    @Override
    public int getExpireTime() {
        return exp_time;
    }

    @Override public PageStatistics getStatistics() {
        return pageStatistics;
    }

    public String getLayoutName() {
        return layout_files;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int page_num) {
        mPageNum = page_num;
    }

    @Override public void afterParser(String who) {
        afterParser(who, CardContext.getTheme());
    }

    /**
     * The caller name and theme are passed in but the result depends only on the cloud switch and
     * the two statistics fields.
     */
    @Override public void afterParser(String who, String theme) {
        // Runs only when statistics came as a map and were not already parsed as an object, so a
        // second call leaves an existing pageStatistics alone.
        if (pageStatistics == null && statisticsMap != null) {
            // With the switch on, the map is handed over whole; with it off, it is converted field
            // by field and then passed to trimStatisticsMap.
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                pageStatistics = new PageStatistics();
                pageStatistics.setStatisticsMap(statisticsMap);
            } else {
                pageStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, PageStatistics.class);
                // The recursive conversion can yield null, in which case pageStatistics stays null
                // and getPageId falls back to page_t.
                if (pageStatistics != null) {
                    pageStatistics.trimStatisticsMap(statisticsMap);
                }
            }
        }
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    @Override
    public void setFromCache(boolean mFromCache) {
        this.mFromCache = mFromCache;

        // Passing false only clears the flag field; a hit_cache entry written earlier stays in the
        // ext map.
        if (mFromCache) {
            updateCacheFlagForPingback();
        }
    }

    /**
     * Does nothing when pageStatistics is null, so a page whose statistics were never built
     * carries no cache marker.
     */
    private void updateCacheFlagForPingback() {
        if (pageStatistics != null) {
            HashMap<String, String> extMap = pageStatistics.getExt();
            boolean needPut = false;
            // Creates the ext map when missing, sized for the single entry about to be added.
            if (extMap == null) {
                extMap = new HashMap<>(1);
                pageStatistics.setExt(extMap);
                needPut = true;
            } else if (!extMap.containsKey("hit_cache")) {
                needPut = true;
            }
            if (needPut) {
                // Writes through getExt() again, so the entry lands in whatever map pageStatistics
                // returns after setExt.
                pageStatistics.getExt().put("hit_cache", "2");
            }
        }
    }

    public int getIntData(String key) {
        return CardMapUtils.getIntDataFromMap(statisticsMap, key);
    }

    public boolean getBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(statisticsMap, key);
    }

    public String getStringData(String key) {
        return CardMapUtils.getStringDataFromMap(statisticsMap, key);
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    /**
     * Prefers the statistics rpage and returns it as is, even if that value is null. Otherwise
     * page_t "home" with page_st "rec" gives "home.rec", and an empty page_st gives just "home".
     */
    public String getPageId() {
        if (pageStatistics != null) {
            return pageStatistics.getRpage();
        }

        if (StringUtils2.isEmpty(page_st)) {
            return page_t;
        } else {
            return page_t + "." + page_st;
        }
    }

    @Override
    public void setCacheTimestamp(long cur_time) {
        cacheTimestamp = cur_time;
    }

    /**
     * Only the exact value 1 means true; 0, 2 or -1 all read as no next page.
     */
    public boolean getHasNext() {
        return has_next == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in the Parcel constructor must match this write order field for field, or
     * every later field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page_name);
        dest.writeString(page_t);
        dest.writeString(page_st);
        dest.writeString(layout_files);
        dest.writeParcelable(title_bar, flags);
        dest.writeInt(disable_refresh);
        dest.writeTypedList(latest_layouts);
        dest.writeInt(exp_time);
        dest.writeInt(has_next);
        dest.writeParcelable(pageStatistics, flags);
        // Written as a generic map, so each value must be a type Parcel can write.
        dest.writeMap(statisticsMap);
        dest.writeString(next_url);
        dest.writeParcelable(latest_styles, flags);
        dest.writeParcelable(script, flags);
    }

    public static final Parcelable.Creator<PageBase> CREATOR = new Parcelable.Creator<PageBase>() {
        public PageBase createFromParcel(Parcel in) {
            return new PageBase(in);
        }

        public PageBase[] newArray(int size) {
            return new PageBase[size];
        }
    };

    @Override
    public String toString() {
        return "PageBase{" +
                "page_name='" + page_name + '\'' +
                ", page_t='" + page_t + '\'' +
                ", page_st='" + page_st + '\'' +
                ", layout_files='" + layout_files + '\'' +
                ", title_bar=" + title_bar +
                ", disable_refresh=" + disable_refresh +
                ", latest_layouts=" + latest_layouts +
                ", exp_time=" + exp_time +
                ", has_next=" + has_next +
                ", pageStatistics=" + pageStatistics +
                ", next_url='" + next_url + '\'' +
                ", cacheTimestamp=" + cacheTimestamp +
                '}';
    }

    /**
     * Parceled as inline_script first, then src, which is not the declaration order; the
     * constructor keeps that order.
     */
    public static class Script implements Serializable, Parcelable {
        public List<Version> src;
        public String inline_script;

        protected Script(Parcel in) {
            inline_script = in.readString();
            src = in.createTypedArrayList(Version.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(inline_script);
            dest.writeTypedList(src);
        }

        public static final Creator<Script> CREATOR = new Creator<Script>() {
            @Override
            public Script createFromParcel(Parcel in) {
                return new Script(in);
            }

            @Override
            public Script[] newArray(int size) {
                return new Script[size];
            }
        };
    }

    /**
     * Wraps one flag from the show_control key; PageBase does not parcel it, so it does not
     * survive CREATOR.
     */
    public static class ShowControl implements Serializable, Parcelable {
        private String enable_font_scale;

        protected ShowControl(Parcel in) {
            enable_font_scale = in.readString();
        }

        public static final Creator<ShowControl> CREATOR = new Creator<ShowControl>() {
            @Override
            public ShowControl createFromParcel(Parcel in) {
                return new ShowControl(in);
            }

            @Override
            public ShowControl[] newArray(int size) {
                return new ShowControl[size];
            }
        };

        /**
         * Only the exact string "1" enables font scaling; null or any other value yields false.
         */
        public boolean isEnableFontScale() {
            return "1".equals(enable_font_scale);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(enable_font_scale);
        }
    }
}

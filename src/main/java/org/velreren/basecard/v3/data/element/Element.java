/*
 * Holds the parsed data for one card element: its style class, event map, background image,
 * display controls, statistics and free key-value pairs, plus runtime-only transient state. After
 * Gson fills the fields, afterParser resolves the background URL for a theme, prepares each event,
 * interns the style class and builds BlockStatistics from the raw statistics map.
 * checkAndRefreshTheme later re-resolves the background and tint for a new theme. getStyleSetV2
 * builds the v2 StyleSet once and caches it, and preloadStyleSet clears that cache to force a
 * rebuild. Each Parcelable type here writes and reads its fields in one fixed order that both
 * sides must keep in step.
 */
package org.velreren.basecard.v3.data.element;

import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.screen.ScreenUtils2;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardUnsupportedOperationException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.IEventGetter;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.style.Style;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;

import pingback.PingbackAttachInfo;

/**
 * Abstract base for concrete element kinds; getTypeName derives its result from the subclass name,
 * so renaming a subclass changes that value.
 */
public abstract class Element implements Serializable, Parcelable, IEventGetter, IAfterParser, IStyleGetter, IStatisticsGetter.IBlockStatisticsGetter, IAfterParserCompat {
    public boolean displayMeasureSample = false;

    /**
     * The prefix argument is fixed to "CARD_BASE_NAME" here, and the one-argument overload then
     * takes the theme from CardContext.
     */
    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    /**
     * Background image with several candidate URLs; after parsing, url is overwritten with the URL
     * resolved for the current theme, so url no longer holds the parsed value.
     */
    public static class Background implements Serializable, Parcelable, IAfterParser, IAfterParserCompat {
        private String url = null;
        private String url_3x = null;
        private String url_9 = null;
        public String need_blur;
        private String dn;
        private String icon_n;
        private String n;
        @SerializedName("tint_color")
        private TintColor mTintColor;

        @SerializedName("mode_url")
        private ModeUrl modeUrl;
        /**
         * Set once from the parsed URLs; because setUrl replaces url, calling getOriginalUrl again
         * after the first resolve would read the themed URL, so this cache is what lets later
         * theme changes fall back to the base image.
         */
        private transient String originalUrl;
        private transient String localTheme;

        /**
         * Reads url, url_3x, url_9, need_blur, n, dn and modeUrl in the same order writeToParcel
         * writes them; icon_n, the tint color and the transient fields are not in the parcel, so
         * they start null here.
         */
        protected Background(Parcel in) {
            url = in.readString();
            url_3x = in.readString();
            url_9 = in.readString();
            need_blur = in.readString();
            n = in.readString();
            dn = in.readString();
            modeUrl = in.readParcelable(ModeUrl.class.getClassLoader());
        }

        public Background() {

        }

        @Override
        public void afterParser() {
            afterParser("CARD_BASE_NAME");
        }

        @Override
        public void afterParser(String prefix) {
            afterParser(prefix, CardContext.getTheme());
        }

        @Override
        public void afterParser(String prefix, String theme) {
            // The original is only captured on the first call, so running afterParser twice does
            // not turn a themed URL into the new base.
            if(originalUrl == null){
                originalUrl = getOriginalUrl();
            }
            // Stores the themed result, e.g. modeUrl.dark under theme "dark", or originalUrl when
            // no themed source gives a non-empty value.
            setUrl(getRealUrl(theme));
        }

        /**
         * 按主题刷新url和tintColor
         */
        public boolean checkAndRefreshTheme(String theme) {
            // This recomputes from originalUrl. If afterParser never ran, as after a parcel, the
            // original is first taken from the urls now held.
            if(originalUrl == null){
                originalUrl = getOriginalUrl();
            }
            setUrl(getRealUrl(theme));
            if ( mTintColor != null) {
                mTintColor.checkAndRefreshTheme(theme);
            }
            // Records the applied theme; the method returns true in every case and does not
            // compare against the previous theme.
            localTheme = theme;
            return true;
        }

        /**
         * Delegates to the tint color for the given theme, or returns null when no tint_color was
         * parsed.
         */
        public ColorStateList getTintColor(Theme theme) {
            if (mTintColor != null) {
                return mTintColor.getTintColor(theme);
            }
            return null;
        }

        /**
         * The nine-patch URL wins whenever it is non-empty; otherwise the choice depends on which
         * of url and url_3x are set.
         */
        public String getOriginalUrl() {
            if (StringUtils2.isNotEmpty(url_9)) {
                return url_9;
            }
            if (StringUtils2.isNotEmpty(url) && StringUtils2.isNotEmpty(url_3x)) {
                // With both set, screen width picks the file: a 720-wide screen gets url, a
                // 1440-wide screen gets url_3x.
                return ScreenUtils2.getScreenWidth(CardContext.getContext()) < 1080 ?
                        url : url_3x;
            } else if (StringUtils2.isNotEmpty(url)) {
                return url;
            } else {
                // Also reached when neither is set, so the result may be null or empty.
                return url_3x;
            }
        }
        /**
         * 获取真实URL
         * 优先级：
         * 1. dn
         * 2. modeUrl
         * 3. icon_n
         * 4. n
         * 5. 原始url
         */
        public String getRealUrl(String theme) {
            // Each source is tried in turn and an empty result falls through to the next. Example:
            // theme "dark", dn empty, modeUrl with an empty dark and a set light value, no icon_n
            // or n: the dark value is empty, the light value is not consulted for that theme, and
            // originalUrl is returned.
            String modeUrlResult = null;
            // Dynamic icon lookups run only when CardContext has a context.
            if(!StringUtils2.isEmpty(dn) && CardContext.getContext() != null) {
                modeUrlResult = CardContext.getDNIcon(dn, theme);
                if(!StringUtils2.isEmpty(modeUrlResult)){
                    return modeUrlResult;
                }
            }
            if(modeUrl != null){
                // Only the exact string "dark" selects the dark URL; any other theme, including
                // null, selects light.
                if("dark".equals(theme)) {
                    modeUrlResult = modeUrl.dark;
                } else {
                    modeUrlResult = modeUrl.light;
                }
                if(!StringUtils2.isEmpty(modeUrlResult)){
                    return modeUrlResult;
                }
            }
            // icon_n takes precedence over n; when icon_n is set but its lookup is empty, n is not
            // tried.
            if(!StringUtils2.isEmpty(icon_n) && CardContext.getContext() != null) {
                modeUrlResult = CardContext.getDynamicIcon(icon_n, theme);
            }else if(!StringUtils2.isEmpty(n) && CardContext.getContext() != null){
                modeUrlResult = CardContext.getDynamicIcon(n, theme);
            }
            // originalUrl is null when neither afterParser nor checkAndRefreshTheme has run on
            // this instance.
            return TextUtils.isEmpty(modeUrlResult) ? originalUrl : modeUrlResult;
        }
        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Decided from url_9 alone, independent of which URL getRealUrl selected.
         */
        public boolean isNinePatch() {
            return StringUtils2.isNotEmpty(url_9);
        }

        public static final Creator<Background> CREATOR = new Creator<Background>() {
            @Override
            public Background createFromParcel(Parcel in) {
                return new Background(in);
            }

            @Override
            public Background[] newArray(int size) {
                return new Background[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the Parcel constructor field for field; adding a field means
         * adding it at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(url_3x);
            dest.writeString(url_9);
            dest.writeString(need_blur);
            dest.writeString(n);
            dest.writeString(dn);
            dest.writeParcelable(modeUrl, flags);
        }
    }

    /**
     * Key read from the owning card's kv pairs; when its value equals PARAMS_STATIC_ENABLE, the
     * cached style set is marked card-static.
     */
    public static final String PARAMS_STATIC = "params_static";
    public static final String PARAMS_STATIC_ENABLE = "1";
    
    public String id;
    public String is_default;
    /**
     * Filled from whichever of these JSON keys is present; the value is the style class used for
     * style lookup and is interned in afterParser.
     */
    @SerializedName(alternate = {"meta_class", "button_class", "mark_class", "span_class",
            "item_class", "video_class", "row_class", "column_class", "class"}, value = "image_class")
    public String item_class;
    /**
     * Keyed by names such as "click_event"; getEvent returns null when this map is null or empty.
     */
    public Map<String, Event> actions;
    /**
     * Background whose url is rewritten per theme in afterParser and checkAndRefreshTheme.
     */
    @SerializedName("bg_img")
    public Background background;
    @SerializedName(alternate = "image_show_control", value = "show_control")
    public ShowControl show_control;
    @SerializedName("mode_url")
    public ModeUrl modeUrl;
    /**
     * The parent links and the ITEM are transient runtime links: not written by writeToParcel and
     * not restored by the Parcel constructor.
     */
    public transient Object parentNode;
    public transient Object parentNodeV4;
    public transient ITEM item;
    /**
     * Built from statisticsMap in afterParser only when still null, so a value already present,
     * for example one read from a parcel, is kept.
     */
    public BlockStatistics itemStatistics;
    @Deprecated
    public transient Style style;
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    public SplitView split_view;

    @SerializedName(alternate = "kvpairs", value = "kv_pair")
    public Map<String, String> other;

    @SerializedName("name")
    public String name;

    @SerializedName(alternate = {"style", "inner_style"}, value = "mark_show_control")
    public Map<String, String> styles;

    /**
     * Created on the first putLocalTag; transient and never parceled.
     */
    private transient Map<String, String> localTags;

    /**
     * v2样式
     */
    transient StyleSet itemStyleSet;

    protected transient String localTheme;
    /**
     * 动态图标名称
     */
    protected String dn;

    @SerializedName("view_id")
    private String mViewId;

    /**
     * Only the value 1 means hidden; the default 0 and any other value mean visible.
     */
    @SerializedName("hidden")
    private int mHidden;

    @SerializedName("is_group_owner")
    private String isGroupOwner;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_member_id")
    private String groupMemberId;
    @SerializedName("group_next_owner")
    private String groupNextOwner;

    @SerializedName("tint_color")
    protected TintColor mTintColor;

    public Element() {

    }

    public String getViewId() {
        return mViewId;
    }

    /**
     * Returns null both when no actions map was parsed and when the key is absent.
     */
    @Override
    public Event getEvent(String key) {
        if (CollectionUtils.isMapEmpty(actions)) {
            return null;
        } else {
            return actions.get(key);
        }
    }


    @Override
    public Event getClickEvent() {
        return getEvent("click_event");
    }

    @Override
    public Event getLongClickEvent() {
        return getEvent("long_click_event");
    }

    /**
     * Example: hidden 1 returns true, hidden 2 returns false.
     */
    public boolean isHidden() {
        return mHidden == 1;
    }

    @Override
    public Event getSlideEvent() {
        return getEvent("slide_event");
    }

    @Override
    public Event getDoubleClickEvent() {
        return getEvent("db_click_event");
    }

    public boolean getBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(statisticsMap, key);
    }

    public int getIntData(String key) {
        return CardMapUtils.getIntDataFromMap(statisticsMap, key);
    }

    public String getStringData(String key) {
        return CardMapUtils.getStringDataFromMap(statisticsMap, key);
    }

    @Override
    public BlockStatistics getStatistics() {
        return itemStatistics;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    /**
     * 解析后处理：背景、事件，以及由statisticsMap生成统计数据
     */
    @Override
    public void afterParser(String prefix, String theme) {
        // The background is resolved before events so its URL is ready whatever the events do.
        if (background != null) {
            background.afterParser(prefix, theme);
        }
        if (item_class != null) {
            // Interning lets the many elements that share a class string share one String
            // instance.
            item_class = item_class.intern();
        }
        if (actions != null) {
            for (Map.Entry<String, Event> entry : actions.entrySet()) {
                // Every event gets the same prefix and theme; a null value in the map would throw
                // NullPointerException here.
                entry.getValue().afterParser(prefix, theme);
            }
        }

        // The cloud switch picks the strategy: when on, the raw map is wrapped without conversion;
        // when off, the map is converted into fields recursively and the same map is then passed
        // to trimStatisticsMap.
        if (itemStatistics == null && statisticsMap != null) {
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                itemStatistics = new BlockStatistics();
                itemStatistics.setStatisticsMap(statisticsMap);
            } else {
                itemStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, BlockStatistics.class);
                // The conversion may yield null, in which case itemStatistics stays null and a
                // later afterParser call tries again.
                if (itemStatistics != null) {
                    itemStatistics.trimStatisticsMap(statisticsMap);
                }
            }
        }
    }

    /**
     * 更新parameStatic样式刷新
     */
    private void checkUpdateParameStatic() {
        // Needs the ITEM, its card and an already built style set; without any of them this does
        // nothing.
        if(item != null && item.card != null && itemStyleSet != null){
            String paramStatic = item.card.getValueFromKv(PARAMS_STATIC);
            // Only the exact value "1" sets the flag; any other value or a missing key resets it
            // to null, so the flag tracks the card's current kv on every call.
            if(TextUtils.equals(PARAMS_STATIC_ENABLE, paramStatic)){
                itemStyleSet.setMQYCStyleSetCardStatic(Boolean.TRUE);
            }else{
                itemStyleSet.setMQYCStyleSetCardStatic(null);
            }
        }
    }

    /**
     * Refreshes the background and tint only; the cached style set and this element's localTheme
     * are left as they are, and the result is true in every case.
     */
    public boolean checkAndRefreshTheme(String theme) {
        if (background != null) {
            background.checkAndRefreshTheme(theme);
        }
        if ( mTintColor != null) {
            mTintColor.checkAndRefreshTheme(theme);
        }
        return true;
    }

    @Override
    public void afterParser(String prefix) {
        afterParser(prefix, CardContext.getTheme());
    }

    /**
     * @param theme 主题，为空时取页面主题
     * @return 返回一个styleSet
     */
    @Override
    public final StyleSet getStyleSetV2(Theme theme) {
        // A null theme is replaced by the page theme found through this element, which may also be
        // null.
        if (theme == null) {
            theme = Page.PageThemeUtils.getPageTheme(this);
        }
        // The style set is built only once; after that the theme argument is ignored until
        // preloadStyleSet clears the cache.
        if (itemStyleSet == null && theme != null) {
            itemStyleSet = theme.getStyleSetV2(styles, item_class);
        }
        // 根据卡片params_static更新样式
        checkUpdateParameStatic();
        return itemStyleSet;
    }
    @Deprecated
    @Override
    public final org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        if (CardContext.isDebug()) {
            CardLogger.logError(getClass().getName(), new CardUnsupportedOperationException("please use getStyleSetV2"));
        }
        // Throws NullPointerException for a null theme, unlike getStyleSetV2, which falls back to
        // the page theme.
        return theme.getStyleSet(item_class);
    }

    /**
     * Returns only the cached set and builds nothing, so it is null before getStyleSetV2 or
     * preloadStyleSet has run with a usable theme.
     */
    public final StyleSet getStyleSetV2() {
        return itemStyleSet;
    }

    public boolean isSeen() {
        return isSeen(null);
    }

    /**
     * Seen state is tracked per key, with null as the default key; with no attach info yet the
     * answer is false.
     */
    public boolean isSeen(String str) {
        return mPingbackAttachInfo != null && mPingbackAttachInfo.contains(str);
    }

    private transient PingbackAttachInfo mPingbackAttachInfo;

    public void setSeen(boolean val) {
        setSeen(null, val);
    }

    /**
     * The attach info is created on first use; true stores the key with value 0 and false removes
     * it.
     */
    public void setSeen(String str, boolean val) {
        if (mPingbackAttachInfo == null) {
            mPingbackAttachInfo = new PingbackAttachInfo();
        }

        if (val) {
            mPingbackAttachInfo.put(str, 0);
        } else {
            mPingbackAttachInfo.remove(str);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public String getGroupNextOwner() {
        return groupNextOwner;
    }

    /**
     * True when is_group_owner is "1" or is_default is "1".
     */
    public boolean isGroupOwner() {
        return "1".equals(isGroupOwner) || isDefault();
    }

    public boolean isDefault() {
        return "1".equals(is_default);
    }

    /**
     * 设置group_owner
     */
    public void makeGroupOwner(boolean isOwner) {
        // Both flags are written together, so passing false also clears is_default and
        // isGroupOwner then returns false.
        isGroupOwner = isOwner ? "1" : "0";
        is_default = isOwner ? "1" : "0";
    }

    public void putLocalTag(String key, String value) {
        if(localTags == null){
            localTags = new HashMap<>();
        }
        localTags.put(key, value);
    }

    public void setLocalTheme(String theme) {
        localTheme = theme;
    }

    public String getLocalTag(String key) {
        return localTags == null ? null : localTags.get(key);
    }

    /**
     * Returns null when no kv pairs were parsed or set.
     */
    public String getVauleFromKv(String key) {
        return other == null ? null : other.get(key);
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public String setValue(String key, String value) {
        if (other == null) {
            other = new LinkedHashMap<>();
        }
        return other.put(key, value);
    }

    /**
     * Example: a subclass named VideoItem yields "videoitem".
     */
    public String getTypeName() {
        return getClass().getSimpleName().toLowerCase();
    }

    /**
     * Reads fields in the order writeToParcel writes them. actions and other are never null
     * afterwards, since both are created here even when empty; fields outside the parcel, such as
     * is_default, styles, the group fields, hidden, view_id and tint_color, keep their defaults.
     */
    protected Element(Parcel in) {
        item_class = in.readString();
        id = in.readString();
        int size = in.readInt();
        actions = new HashMap<String, Event>(size);
        for (int index = 0; index < size; index++) {
            String key = in.readString();
            Event value = in.readParcelable(Event.class.getClassLoader());
            actions.put(key, value);
        }
        background = in.readParcelable(Background.class.getClassLoader());
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
        modeUrl = in.readParcelable(ModeUrl.class.getClassLoader());
        itemStatistics = in.readParcelable(BlockStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        split_view = in.readParcelable(SplitView.class.getClassLoader());
        other = new LinkedHashMap<>();
        in.readMap(other, String.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item_class);
        dest.writeString(id);

        // A null map is written as a count of 0, so the reader rebuilds it as an empty map rather
        // than null.
        if (this.actions == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(actions.size());
            for (Map.Entry<String, Event> entry : actions.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeParcelable(background, flags);
        dest.writeParcelable(show_control, flags);
        dest.writeParcelable(modeUrl, flags);
        dest.writeParcelable(itemStatistics, flags);
        dest.writeMap(statisticsMap);
        dest.writeParcelable(split_view, flags);

        dest.writeMap(other);

        dest.writeString(name);
    }

    /**
     * SplitViewUtils.checkSplitView runs before the style set is built; a null theme falls back to
     * the page theme inside getStyleSetV2.
     */
    public void preloadStyleSet(Theme theme) {
        SplitViewUtils.checkSplitView(this);
        // Clearing first is what makes getStyleSetV2 build again; without it the set built for an
        // earlier theme would be returned.
        itemStyleSet = null;
        itemStyleSet = getStyleSetV2(theme);
        if (itemStyleSet != null){
            // checkInit runs only when a style set could be built.
            itemStyleSet.checkInit();
        }
    }

    public ColorStateList getTintColor(Theme theme) {
        if (mTintColor != null) {
            return mTintColor.getTintColor(theme);
        }
        return null;
    }

    /**
     * Display parameters kept as strings and parsed when read; the numeric getters return 0 when a
     * value is missing or unparsable.
     */
    public static class ShowControl implements Serializable, Parcelable {
        public String ratio;
        public String minX;
        public String maxX;
        public String minY;
        public String maxY;
        @SerializedName("focal_length")
        public String focalLength;
        public String offset;
        @SerializedName("width_pic")
        public String widthPic;

        public String marginX;

        public String marginY;

        public String panorama;//是否是360全景

        public String rotatedTitle;

        @SerializedName("btn_effect_type")
        public String btnEffectType;
        @SerializedName("btn_effect_delay")
        public String btnEffectDelay;
        @SerializedName("btn_effect_style")
        public String btnEffectStyle;
        @SerializedName("gradual_start_color")
        public String btnEffectStartColor;

        @SerializedName("gradual_end_color")
        public String btnEffectEndColor;

        @SerializedName("btn_show_delay")
        public String btnShowDelay;

        @SerializedName("btn_gradual_delay")
        public String btnGradualDelay;

        @SerializedName("btn_gradual_duration")
        public String btnGradualDur;

        @SerializedName("ext_btn_show_delay")
        public String extEffectShowDelay;

        @SerializedName("ext_btn_gradual_delay")
        public String extEffectGradualDelay;

        @SerializedName("ext_btn_gradual_duration")
        public String extEffectGradualDuration;
        @SerializedName("button_style")
        public String btnStyle;
        @SerializedName("back_color")
        public String btnEffectBgColor;

        public ShowControl() {

        }

        private boolean valid() {
            return !TextUtils.isEmpty(ratio);
        }

        //按钮渐变参数验证
        public boolean buttonEffectValid() {
            // Type and delay must both be non-empty; with an empty type excluded, the checks
            // accept exactly the types "1", "2" and "3".
            return StringUtils2.isNotEmpty(btnEffectType) && StringUtils2.isNotEmpty(btnEffectDelay) && ("1".equals(btnEffectType) || "2".endsWith(btnEffectType) || "3".endsWith(btnEffectType));
        }

        public float getFocalLength() {
            return NumberUtils.parseFloat(focalLength, 0.0f);
        }

        /**
         * @return [0,0]，[x,y]
         */
        public int[] getOffset() {
            if (StringUtils2.isNotEmpty(offset)) {
                // Splitting on parentheses and commas turns "(12,34)" into "", "12", "34", so
                // three parts mean the bracketed form. "12,34" gives two parts and falls back to
                // [0,0].
                String[] offsetStr = offset.split("\\(|,|\\)");
                if (offsetStr.length == 3) {
                    // A part that does not parse becomes 0, e.g. "(a,5)" gives [0,5].
                    return new int[]{NumberUtils.parseInt(offsetStr[1], 0), NumberUtils.parseInt(offsetStr[2], 0)};
                }
            }
            return new int[]{0, 0};
        }

        public float getMinX() {
            return NumberUtils.parseFloat(minX, 0.0f);
        }

        public float getMaxX() {
            return NumberUtils.parseFloat(maxX, 0.0f);
        }

        public float getMinY() {
            return NumberUtils.parseFloat(minY, 0.0f);
        }

        public float getMaxY() {
            return NumberUtils.parseFloat(maxY, 0.0f);
        }

        /**
         * Returns a boxed Float, unlike the min and max getters.
         */
        public Float getMarginX() {
            return NumberUtils.parseFloat(marginX, 0.0f);
        }

        public Float getMarginY() {
            return NumberUtils.parseFloat(marginY, 0.0f);
        }

        /**
         * Any non-empty width_pic counts as 3D; the value itself is not read.
         */
        public boolean is3DImage() {
            return StringUtils2.isNotEmpty(widthPic);
        }

        public boolean isPanorama() {
            return "1".equals(panorama);
        }

        @Override
        public String toString() {
            return "ShowControl{" +
                    "ratio='" + ratio + '\'' +
                    ", minX='" + minX + '\'' +
                    ", maxX='" + maxX + '\'' +
                    ", minY='" + minY + '\'' +
                    ", maxY='" + maxY + '\'' +
                    ", focalLength='" + focalLength + '\'' +
                    ", offset='" + offset + '\'' +
                    ", widthPic='" + widthPic + '\'' +
                    ", marginX=" + marginX +
                    ", marginY=" + marginY +
                    ", panorama=" + panorama +
                    ", rotatedTitle=" + rotatedTitle +
                    ", btnEffectType=" + btnEffectType +
                    ", btnEffectDelay=" + btnEffectDelay +
                    ", btnEffectStyle=" + btnEffectStyle +
                    ", btnEffectStartColor=" + btnEffectStartColor +
                    ", btnEffectEndColor=" + btnEffectEndColor +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            // Compares 17 fields null-safely; the button-style, background-color and show or
            // gradual delay fields do not take part.
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ShowControl that = (ShowControl) o;
            return equals(ratio, that.ratio) &&
                    equals(minX, that.minX) &&
                    equals(maxX, that.maxX) &&
                    equals(minY, that.minY) &&
                    equals(maxY, that.maxY) &&
                    equals(focalLength, that.focalLength) &&
                    equals(offset, that.offset) &&
                    equals(widthPic, that.widthPic) &&
                    equals(marginX, that.marginX) &&
                    equals(panorama, that.panorama) &&
                    equals(rotatedTitle, that.rotatedTitle) &&
                    equals(btnEffectType, that.btnEffectType) &&
                    equals(btnEffectDelay, that.btnEffectDelay) &&
                    equals(btnEffectStyle, that.btnEffectStyle) &&
                    equals(btnEffectStartColor, that.btnEffectStartColor) &&
                    equals(btnEffectEndColor, that.btnEffectEndColor) &&
                    equals(marginY, that.marginY);
        }

        /**
         * Two nulls compare equal; a null and a non-null never do.
         */
        public static boolean equals(Object a, Object b) {
            return (a == b) || (a != null && a.equals(b));
        }

        @Override
        public int hashCode() {
            // Hashes the same 17 fields that equals compares, so equal objects give equal hash
            // codes.
            return Arrays.hashCode(new Object[]{
                    ratio, minX, maxX, minY, maxY,
                    focalLength, offset, widthPic, marginX, marginY, panorama,
                    rotatedTitle, btnEffectType,
                    btnEffectDelay, btnEffectStyle, btnEffectStartColor, btnEffectEndColor});
        }

        /**
         * Reads 15 strings in the order writeToParcel writes them; fields outside the parcel, such
         * as panorama and rotatedTitle, stay null after reading.
         */
        protected ShowControl(Parcel in) {
            ratio = in.readString();
            minX = in.readString();
            maxX = in.readString();
            minY = in.readString();
            maxY = in.readString();
            focalLength = in.readString();
            offset = in.readString();
            widthPic = in.readString();
            marginX = in.readString();
            marginY = in.readString();

            btnEffectType = in.readString();
            btnEffectDelay = in.readString();
            btnEffectStyle = in.readString();
            btnEffectStartColor = in.readString();
            btnEffectEndColor = in.readString();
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must stay in step with the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ratio);
            dest.writeString(minX);
            dest.writeString(maxX);
            dest.writeString(minY);
            dest.writeString(maxY);
            dest.writeString(focalLength);
            dest.writeString(offset);
            dest.writeString(widthPic);
            dest.writeString(marginX);
            dest.writeString(marginY);
            dest.writeString(btnEffectType);
            dest.writeString(btnEffectDelay);
            dest.writeString(btnEffectStyle);
            dest.writeString(btnEffectStartColor);
            dest.writeString(btnEffectEndColor);
        }
    }

    /**
     * Theme-specific URL pair; getRealUrl takes dark for theme "dark" and light otherwise.
     */
    public static class ModeUrl implements Serializable, Parcelable{
        public String dark;
        public String light;

        public ModeUrl() {

        }


        public static final Creator<ModeUrl> CREATOR = new Creator<ModeUrl>() {
            @Override
            public ModeUrl createFromParcel(Parcel in) {
                return new ModeUrl(in);
            }

            @Override
            public ModeUrl[] newArray(int size) {
                return new ModeUrl[size];
            }
        };

        /**
         * Reads dark then light, matching writeToParcel.
         */
        public ModeUrl(Parcel in){
            dark = in.readString();
            light = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dark);
            dest.writeString(light);
        }
    }

}

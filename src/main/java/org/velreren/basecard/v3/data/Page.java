/*
 * Holds one card page as parsed from JSON by Gson and carries it between components through Java
 * serialization or an Android Parcel. The afterParser overloads run after parsing: they expand the
 * kv_pair "visual_effect" entry into a per-position tag and then hand the base card name and
 * template theme name to pageBase. Themes are resolved lazily and cached in transient fields: a
 * Theme2 comes from the layout name, a legacy Theme from its "theme_old" extra, and both are
 * combined into a PageTheme. Cache state goes to pageBase when there is one, otherwise to local
 * fields. The trace map is write-once per key and is rebuilt after Java deserialization.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYCContextInit;

import app.screen.ScreenUtils2;

import app.theme.Theme2;
import app.theme.ThemeLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cache.CacheState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.animation.AnimationControl;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.style.PageTheme;
import org.velreren.basecard.v3.style.PageThemeCenter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.context.QyContext;

import pageattach.PageAttach;

/**
 * Java serialization keeps every non-transient field, but writeToParcel sends a smaller set, so
 * data, other, pageLayout, templates, actions and cardPageWidth are not carried across a Parcel.
 */
public class Page implements Serializable, IStatisticsGetter.IPageStatisticsGetter, CacheState, Parcelable, cardpage.CardPageRef, IAfterParser, IAfterParserCompat {

    private final static long serialVersionUID = 1L;

    /**
     * Set only through attach; transient, so it is lost on serialization and is never written to a
     * Parcel.
     */
    transient PageAttach mAttach;
    /**
     * Transient, so Gson skips it by default and Java serialization drops it.
     */
    public transient String request_url;
    public String code;
    public String req_sn;
    @SerializedName("data")
    public String data;
    @SerializedName("base")
    public PageBase pageBase;
    @SerializedName("cards")
    public List<Card> cardList;
    @Deprecated
    public KvPair kvPair;
    private DataTraceMark dataTrace;
    public Card download;
    public List<Card> pop_cards;
    /**
     * Source for the "visual_effect", "theme", "enable_xxxl_scale" and "associate_feed_rule"
     * lookups below.
     */
    @SerializedName("kv_pair")
    public Map<String, String> other;
    @SerializedName("inner_layout")
    public Map<String, Object> pageLayout;
    @SerializedName("templates")
    public List<Map<String, String>> templates;
    @SerializedName("top_view_cards")
    public List<Card> extraCardList;
    @SerializedName("searchfind_cards")
    public List<Card> searchFindCardList;
    @SerializedName("other_cards")
    public List<Card> otherCards;
    /**
     * Read and written only while pageBase is null; otherwise the timestamp lives in pageBase.
     */
    private transient long cacheTimeStamp;

    /**
     * -1 means the width has not been computed yet, and getCardPageWidth replaces it with the
     * screen width. It is not transient, so a computed width survives Java serialization.
     */
    private int cardPageWidth = -1;

    /**
     * Fallback flag used only when pageBase is null.
     */
    private transient boolean mFromCache;

    /* Legacy theme version */
    private transient Theme mPageThemeInternalOld;
    private transient Theme mPageThemeOld;
    private transient Theme mGlobalThemeOld;

    private transient long mPageParseDuration;

    /**
     * kv_pair中配置的模板主题名称
     */
    private transient String mTemplateThemeName;

    private transient Map<String, String> localTags;

    //v3页面的tag集合
    transient HashMap<String, Object> mTagMap;
    private transient Theme2 mGlobalTheme;
    private transient Theme2 mPageTheme;

    private transient String mQosPageId;

    /**
     * Caches the parsed rule list. It stays null until a parse succeeds.
     */
    private transient List<Pair<Double, Double>> mAssociateFeedRule;

    /**
     * This initializer does not run when Java deserialization rebuilds the object, which is why
     * readObject recreates the map.
     */
    private transient Map<String, Object> traceMap = new ConcurrentHashMap<>();

    public List<Action> actions = new ArrayList<>(8);

    public Page() {

    }

    @Override
    public void afterParser() {
        // Delegates with a fixed base card name, and through the next overload picks up the
        // current theme from CardContext.
        afterParser("CARD_BASE_NAME");
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or every later field is
     * read from the wrong position.
     */
    protected Page(Parcel in) {
        code = in.readString();
        req_sn = in.readString();
        pageBase = in.readParcelable(PageBase.class.getClassLoader());
        cardList = in.createTypedArrayList(Card.CREATOR);
        kvPair = in.readParcelable(KvPair.class.getClassLoader());
        download = in.readParcelable(Card.class.getClassLoader());
        dataTrace = in.readParcelable(DataTraceMark.class.getClassLoader());
        pop_cards = in.createTypedArrayList(Card.CREATOR);
        extraCardList = in.createTypedArrayList(Card.CREATOR);
        searchFindCardList = in.createTypedArrayList(Card.CREATOR);
        otherCards = in.createTypedArrayList(Card.CREATOR);
    }

    @Override
    public void afterParser(String baseCardName) {
        //取出currentThemeName
        final String theme = CardContext.getTheme();
        afterParser(baseCardName, theme);
    }

    /**
     * Returns an empty string when there is no base. getLayoutName returns null in the same case,
     * and getThemeNew relies on that null to fall back to the built-in layout.
     */
    public String getPageName() {
        if (pageBase != null) {
            return pageBase.page_name;
        }
        return "";
    }

    public String getLayoutName() {
        if (pageBase != null) {
            return pageBase.getLayoutName();
        }
        return null;
    }

    public PageStatistics getStatistics() {
        return pageBase != null ? pageBase.getStatistics() : null;
    }

    @Override
    public void afterParser(String baseCardName, String theme) {
        if (other != null) {
            String visualEffect = other.get("visual_effect");
            if (visualEffect != null) {
                //将视觉效果信息，缓存到page级别
                AnimationControl[] animationControls = GsonParser.getInstance().
                        parse(visualEffect, AnimationControl[].class);
                if (animationControls != null) {
                    SparseArray<AnimationControl> sparseArray = new SparseArray<>();
                    for (AnimationControl animationControl : animationControls) {
                        // Each control covers its positions from start_pos to end_pos inclusive.
                        // For example, start 2 and end 4 map positions 2, 3 and 4. A later control
                        // overwrites an earlier one where ranges overlap, and start greater than
                        // end maps nothing.
                        for (int i = animationControl.start_pos; i <= animationControl.end_pos; i++) {
                            sparseArray.put(i, animationControl);
                        }
                    }
                    setTag("visual_effect", sparseArray);
                }
            }
        }
        if (pageBase != null) {
            // mTemplateThemeName stays null unless initTemplateThemeName ran before this call.
            pageBase.afterParser(baseCardName, mTemplateThemeName);
        }
    }

    public Map<String, Object> getStatisticsMap() {
        return pageBase != null ? pageBase.getStatisticsMap() : null;
    }

    private Theme getGlobalTheme() {
        // Returns the cached value first. When the global Theme2 has no "theme_old" extra, the
        // field stays null and the lookup runs again on the next call.
        if (mGlobalThemeOld != null) {
            return mGlobalThemeOld;
        }
        Theme2 theme2 = getThemeNew();
        if (theme2 != null) {
            mGlobalThemeOld = (Theme) theme2.getExtra("theme_old");
        }
        return mGlobalThemeOld;
    }

    private Theme getPageThemeInternal() {
        // Same lazy pattern as getGlobalTheme, but based on the page-level Theme2 from
        // PageThemeCenter.
        if (mPageThemeInternalOld == null) {
            Theme2 theme2 = getPageThemeNew();
            if (theme2 != null) {
                mPageThemeInternalOld = (Theme) theme2.getExtra("theme_old");
            }
        }
        return mPageThemeInternalOld;
    }

    public void attach(PageAttach attach) {
        mAttach = attach;
    }

    public PageAttach getAttach() {
        return mAttach;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPingbackBatchIndex() {
        // Always 0 here.
        return 0;
    }

    public void setFromCache(boolean fromCache) {
        // Writes to the same place isFromCache reads from. A value set before pageBase is assigned
        // is no longer returned once pageBase is set.
        if (pageBase != null) {
            pageBase.setFromCache(fromCache);
        } else {
            mFromCache = fromCache;
        }
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        if (pageBase != null) {
            pageBase.setCacheTimestamp(cacheTimestamp);
        } else {
            this.cacheTimeStamp = cacheTimestamp;
        }
    }

    public boolean isFromCache() {
        return pageBase != null ? pageBase.isFromCache() : mFromCache;
    }

    public long getCacheTimestamp() {
        return pageBase != null ? pageBase.getCacheTimestamp() : cacheTimeStamp;
    }

    public Theme2 getThemeNew() {
        if (mGlobalTheme != null) {
            return mGlobalTheme;
        }
        String layoutName = getLayoutName();
        // A page without a base, or a base without a layout name, falls back to the built-in
        // layout's theme.
        if (layoutName == null) {
            layoutName = LayoutLoader.getBuiltInLayoutName();
        }
        // Only a non-null result acts as a cache hit, so a null result is looked up again on the
        // next call.
        mGlobalTheme = ThemeLoader.instance.getCachedTheme(layoutName);
        return mGlobalTheme;
    }

    public Theme getTheme() {
        // The PageTheme is built once and only after a global theme exists. Template name and
        // font-scale flags are copied at that moment, so later changes to kv_pair or showControl
        // do not reach it. The second getGlobalTheme call returns the cached value.
        if (mPageThemeOld == null && getGlobalTheme() != null) {
            mPageThemeOld = new PageTheme(
                    getGlobalTheme(), getPageThemeInternal());
            ((PageTheme) mPageThemeOld).setTemplateThemeName(getTemplateThemeName());
            ((PageTheme) mPageThemeOld).setEnableFontScale(isEnableFontScale());
            ((PageTheme) mPageThemeOld).setEnableFontScale3XL(isEnableFontScale3XL());
        }
        return mPageThemeOld;
    }

    public List<Card> getCards() {
        return cardList;
    }

    public String getTemplateThemeName() {
        return mTemplateThemeName;
    }

    public void initTemplateThemeName() {
        // Must run before afterParser and before the first getTheme for the kv_pair "theme" entry
        // to take effect there.
        if (other != null) {
            mTemplateThemeName = other.get("theme");
        }
    }

    public boolean isEnableFontScale() {
        // A trimmed page_t of "theme_skin" or "head_img_widget" turns scaling on whatever
        // showControl says. Otherwise showControl decides, and without one the result is false.
        if (pageBase != null) {
            String tag = pageBase.page_t;
            if (tag != null) {
                tag = tag.trim();
                if (tag.equals("theme_skin") || tag.equals("head_img_widget")) {
                    return true;
                }
            }
        }
        if (pageBase != null && pageBase.showControl != null) {
            return pageBase.showControl.isEnableFontScale();
        }
        return false;
    }

    public boolean isEnableFontScale3XL() {
        // Only the exact string "1" enables it from kv_pair. Text mode enables it regardless.
        return "1".equals(getVauleFromKv("enable_xxxl_scale")) ||
                QYCContextInit.Companion.getInstanceLazy().isTextModeEnabled();
    }

    /**
     * page key-value get
     */
    public String getVauleFromKv(String key) {
        // Null both when kv_pair is absent and when the key is missing.
        return other != null ? other.get(key) : null;
    }

    public DataTraceMark getDataTraceMark() {
        return dataTrace;
    }

    public void setDataTraceMark(DataTraceMark dataTrace) {
        this.dataTrace = dataTrace;
    }

    public int getCardPageWidth() {
        // Computed lazily from the app context. Calling setCardPageWidth(-1) makes the next call
        // measure the screen again.
        if (cardPageWidth == -1) {
            return cardPageWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
        }
        return cardPageWidth;
    }

    public void setCardPageWidth(int cardPageWidth) {
        this.cardPageWidth = cardPageWidth;
    }

    public long getPageParseDuration() {
        return mPageParseDuration;
    }

    public void setPageParseDuration(long pageParseDuration) {
        mPageParseDuration = pageParseDuration;
    }

    public Theme2 getPageThemeNew() {
        // Cached only once PageThemeCenter returns non-null.
        if (mPageTheme == null) {
            mPageTheme = PageThemeCenter.get(this);
        }
        return mPageTheme;
    }

    public void setSkinToken(HashMap<String, SkinColor> skinMap) {
        // Ignored when pageBase is null, and getSkinToken then returns null.
        if (pageBase != null) {
            pageBase.skin = skinMap;
        }
    }

    /**
     * 设置页面内公共Tag
     *
     * @param key
     * @param value
     */
    public void setTag(String key, Object value) {
        // The map is created on first use. It is transient, so tags such as "visual_effect" are
        // lost on serialization and must be set again by afterParser.
        if (mTagMap == null) {
            mTagMap = new HashMap<>();
        }
        mTagMap.put(key, value);
    }

    /**
     * 移除页面内公共Tag
     *
     * @param key
     * @return
     */
    public Object removeTag(String key) {
        return mTagMap == null ? null : mTagMap.remove(key);
    }

    /**
     * 获取页面内公共Tag
     *
     * @param key
     * @return
     */
    public Object getTag(String key) {
        return mTagMap == null ? null : mTagMap.get(key);
    }

    public HashMap<String, SkinColor> getSkinToken() {
        if (pageBase != null) {
            return pageBase.skin;
        }
        return null;
    }

    public void putLocalTag(String key, String value) {
        // Created on first use. It is transient like mTagMap, so local tags do not survive
        // serialization.
        if (localTags == null) {
            localTags = new HashMap<>();
        }
        localTags.put(key, value);
    }

    public String getLocalTag(String key) {
        return localTags == null ? null : localTags.get(key);
    }

    /**
     * 设置Page当前处理的请求ID
     *
     * @param pageId
     */
    public void setQosPageId(String pageId) {
        mQosPageId = pageId;
    }

    /**
     * Obtains current processing request ID in Page
     *
     * @return current paged request id
     */
    public String getQosPageId() {
        return mQosPageId;
    }

    /**
     * 联想信息流规则
     *
     * @return
     */
    public List<Pair<Double, Double>> getAssociateFeedRule() {
        if (mAssociateFeedRule != null) {
            return mAssociateFeedRule;
        }
        String value = getVauleFromKv("associate_feed_rule");
        // Empty or missing values return null without caching, so the lookup repeats on each call.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            //规则格式如 [{"0":"0.7"},{"1.5":"0.8"},{"3":"0.9"}]
            JSONArray array = new JSONArray(value);
            mAssociateFeedRule = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject object = array.optJSONObject(i);
                // Only the first key of each object is used. Each keys() call returns a fresh
                // iterator, so next() still yields that first key.
                if (object.keys().hasNext()) {
                    String key = object.keys().next();
                    Pair<Double, Double> ruleObject = new Pair<>(StringUtils2.parseDouble(key, 0.0), object.optDouble(key));
                    mAssociateFeedRule.add(ruleObject);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Keeping the cache null means malformed JSON is parsed and fails again on every call.
            mAssociateFeedRule = null;
        }
        return mAssociateFeedRule;
    }

    /**
     * Resolves themes for cards, blocks and elements by walking up to the owning page. Name
     * lookups fall back to the global CardContext theme at every null step.
     */
    public static class PageThemeUtils {
        public static PageTheme getPageTheme(Card card) {
            return (card == null) ? null : getPageTheme(card.page);
        }

        public static String getPageThemeName(Card card) {
            return (card == null) ? CardContext.getTheme() : getPageThemeName(card.page);
        }

        public static PageTheme getPageTheme(Page page) {
            // The cast holds because getTheme only ever creates a PageTheme. The result is null
            // while no global theme exists.
            return (page == null) ? null : ((PageTheme) page.getTheme());
        }

        public static String getPageThemeName(Page page) {
            // A non-empty template theme name from kv_pair overrides the global theme name.
            if (page != null && !TextUtils.isEmpty(page.getTemplateThemeName())) {
                return page.getTemplateThemeName();
            }
            return CardContext.getTheme();
        }

        public static PageTheme getPageTheme(Block block) {
            return (block == null) ? null : getPageTheme(block.card);
        }

        public static String getPageThemeName(Block block) {
            return (block == null) ? CardContext.getTheme() : getPageThemeName(block.card);
        }

        public static PageTheme getPageTheme(Element element) {
            // Only elements whose item is a Block can reach a page, and any other item yields
            // null.
            if (element != null && element.item != null) {
                if (element.item instanceof Block) {
                    return getPageTheme(((Block) element.item));
                }
            }
            return null;
        }

        public static String getPageThemeName(Element element) {
            if (element == null) {
                return CardContext.getTheme();
            }
            if (element.item != null) {
                if (element.item instanceof Block) {
                    return getPageThemeName(((Block) element.item));
                }
            }
            return CardContext.getTheme();
        }


        public static boolean isDarkMode(Page page) {
            return "dark".equals(getPageThemeName(page));
        }
    }

    @Override
    public String toString() {
        // Prints the card count instead of the list. It reads the raw mFromCache and
        // cacheTimeStamp fields, which are not the values in use when pageBase is set.
        return "Page{" +
                "code='" + code + '\'' +
                ", req_sn='" + req_sn + '\'' +
                ", pageBase=" + pageBase +
                ", cardList=" + (cardList == null ? 0 : cardList.size()) +
                ", cacheTimeStamp=" + cacheTimeStamp +
                ", isFromNetCache=" + mFromCache +
                '}';
    }

    public static class Action {
        public String identity;
        public String type;
        public String execute;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeString(code);
        dest.writeString(req_sn);
        dest.writeParcelable(pageBase, flags);
        dest.writeTypedList(cardList);
        dest.writeParcelable(kvPair, flags);
        dest.writeParcelable(download, flags);
        dest.writeParcelable(dataTrace, flags);
        dest.writeTypedList(pop_cards);
        dest.writeTypedList(extraCardList);
        dest.writeTypedList(searchFindCardList);
        dest.writeTypedList(otherCards);
    }

    public void putTrace(String key, Object value) {
        // Empty keys and null values are dropped, and ConcurrentHashMap would reject a null value
        // anyway.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        // The first value stored for a key wins, and later puts for that key are ignored.
        if (traceMap.containsKey(key)) {
            //已存在，不能更新
            return;
        }
        traceMap.put(key, value);
    }

    public Object getTrace(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return traceMap.get(key);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Without this, traceMap would be null after deserialization and both putTrace and
        // getTrace would throw. The other transient caches stay at their defaults and are rebuilt
        // lazily by their getters.
        traceMap = new ConcurrentHashMap<>();
    }

}

/*
 * Holds one parsed card. Gson fills the annotated fields, then afterParser finishes setup: it
 * fixes the card's theme, runs the split-view check, passes the theme to show_control and builds
 * cardStatistics from the raw statistics map. Cards cross Android parcels in one field order,
 * which writeToParcel and the Parcel constructor share. At display time getShowBlocks picks the
 * blocks to show from a block-group range or from show_control's count, and getGridColumnWidth
 * sizes columns from kv_pair. Seen-state lives in a CardAttach created on first use, and runtime
 * data sits in a concurrent local-tag map.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.component.Cell;
import org.velreren.basecard.v3.data.component.Tab;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.splitview.SplitViewUtils;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.screentools.WindowSizeType;

import attach.CardAttach;

/**
 * Card data class.
 */
public class Card implements Serializable, Parcelable, ICard, IStatisticsGetter.ICardStatisticsGetter, IAfterParser, IAfterParserCompat {
    private static final long serialVersionUID = 1L;
    public static final String KEY_IGNORE_MIX = "KEY_IGNORE_MIX";
    public static final String MIX_KEY_NEED_REBUILD = "MIX_KEY_NEED_REBUILD";
    public static final String INSERT_CARD_KEY = "insert_card_key";
    public String id;
    public String name;
    @SerializedName("show_control")
    public ShowControl show_control = new ShowControl();
    public int total_num;
    public int has_top_bg;
    public int has_bottom_bg;
    /**
     * alias name of this card
     */
    public String alias_name;
    /**
     * card track controller
     */
    private transient CardAttach mPingbackAttachInfo;
    /**
     * card cells
     */
    @SerializedName("cells")
    private List<Cell> cellList;

    /**
     * Raw statistics as parsed, and the source for cardStatistics and for the getIntData,
     * getBooleanData and getStringData lookups.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    /**
     * Built once from statisticsMap in afterParser, and only when it is still null, so a value
     * restored from a parcel is kept.
     */
    public CardStatistics cardStatistics;

    /**
     * Free-form string settings read through getValueFromKv; a null map makes every lookup return
     * null.
     */
    @SerializedName("kv_pair")
    public Map<String, String> kvPair;
    @SerializedName("top_banner")
    public TopBanner topBanner;
    @SerializedName("blocks")
    public List<Block> blockList;
    @SerializedName("bottom_banner")
    public BottomBanner bottomBanner;
    @SerializedName("card_component")
    public String card_component;
    @SerializedName("card_type")
    public int card_Type;
    @SerializedName("card_class")
    public String card_Class;
    @SerializedName("cards")
    public List<Card> cardList;

    @SerializedName("tag_tree")
    public List<CategoryGroup> categoryGroups;

    @SerializedName("rec_tag_tree")
    public List<CategoryGroup> recCategoryGroups;

    /**
     * card list priority
     */
    @SerializedName("priority")
    public double priorityDouble;
    /**
     * card priority index
     */
    @SerializedName("priority_index")
    public int priorityIndex = -1;
    /**
     * card share data
     */
    public HashMap<String, String> share_data;

    @Override
    public CardStatistics getStatistics() {
        return cardStatistics;
    }

    /**
     * Card tab props.
     *
     * @see org.velreren.basecard.v3.data.component.Tab
     */
    @SerializedName("index")
    public Tab mCardTab;
    /**
     * Not parcelled or serialized, so after a round trip it is null and the page-dependent paths
     * (page width, page theme, the page name in toString) fall back.
     */
    public transient Page page;
    public LinkedHashMap<String, String> block_group;
    /**
     * Block range as "start,end" chosen through setBlockGroup or setBlockRange; while null,
     * getShowBlocks tries the "default" group on each call.
     */
    private transient String mRange;
    public String msg_key;
    public String thumbnail_color;
    public String selected_tags;
    public String selected_tags_name;
    public int ignorePingback = 0;
    public transient CardLayout card_layout;
    /**
     * Theme the card's resources were last mapped to; checkAndRefreshTheme compares against it to
     * decide whether to remap.
     */
    private transient String localTheme;
    /**
     * Created on the first putLocalTag and dropped again by clearLocalTag, so readers must allow
     * for null.
     */
    private transient Map<String, Object> localTags;
    @SerializedName("color_model")
    public int colorFilterModel;

    /**
     * Reads a fraction "left/right" from kv_pair and returns that share of screenWidth. On a wide
     * screen "grid_column_width_v" replaces it, but only if it also contains "/". Example: "1/3"
     * with screenWidth 1080 gives 1080 * 1 / 3 = 360, with integer division. A missing value, a
     * value without "/", a non-number or a zero divisor (ArithmeticException is caught too) all
     * return the full screenWidth.
     */
    public int getGridColumnWidth(int screenWidth) {
        String gridWidth = getValueFromKv("grid_column_width");
        String landscapeGridWidth = getValueFromKv("grid_column_width_v");
        if (ScreenUtils2.isWideScreen() && landscapeGridWidth != null && landscapeGridWidth.contains("/")) {
            gridWidth = landscapeGridWidth;
        }
        if (gridWidth != null && gridWidth.contains("/")) {
            try {
                int index = gridWidth.indexOf("/");
                int left = Integer.parseInt(gridWidth.substring(0, index));
                int right = Integer.parseInt(gridWidth.substring(index + 1));
                return screenWidth * left / right;
            } catch (Exception e) {
                // ignore;
            }
        }
        return screenWidth;
    }

    @Override
    public void afterParser() {
        // Default entry point: uses the resource scope "CARD_BASE_NAME" and, through the next
        // overload, the current theme from CardContext.
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String resourceScope) {
        afterParser(resourceScope, CardContext.getTheme());
    }

    @Override
    public void afterParser(String resourceScope, String theme) {
        // The theme is stored first so that the later steps and checkAndRefreshTheme compare
        // against the theme this card was parsed with.
        setLocalTheme(theme);
        SplitViewUtils.checkSplitView(this);
        if (show_control != null) {
            show_control.afterParser(resourceScope, theme);
        }
        if (cardStatistics == null && statisticsMap != null) {
            // With the cloud switch on, the map is wrapped as it is; otherwise it is converted
            // field by field into a CardStatistics, and the consumed entries are then trimmed from
            // statisticsMap.
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                cardStatistics = new CardStatistics();
                cardStatistics.setStatisticsMap(statisticsMap);
            } else {
                cardStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, CardStatistics.class);
                if (cardStatistics != null) {
                    cardStatistics.trimStatisticsMap(statisticsMap);
                }
            }
        }
    }

    /**
     * An empty card, filled by the caller (e.g. a card split out of another).
     */
    public Card() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read.
     */
    protected Card(Parcel in) {
        id = in.readString();
        total_num = in.readInt();
        has_top_bg = in.readInt();
        has_bottom_bg = in.readInt();
        alias_name = in.readString();
        name = in.readString();
        show_control = in.readParcelable(ShowControl.class.getClassLoader());
        card_Type = in.readInt();
        card_Class = in.readString();
        topBanner = in.readParcelable(TopBanner.class.getClassLoader());
        blockList = in.createTypedArrayList(Block.CREATOR);
        bottomBanner = in.readParcelable(BottomBanner.class.getClassLoader());
        cardStatistics = in.readParcelable(CardStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        // kv_pair arrives as a count followed by key/value string pairs; a null map was written as
        // count 0, so it comes back as an empty map rather than null.
        int kvSize = in.readInt();
        kvPair = new HashMap<>(kvSize);
        for (int i = 0; i < kvSize; ++i) {
            String key = in.readString();
            String value = in.readString();
            kvPair.put(key, value);
        }
        // Nested cards are read back as a plain list using Card's class loader, and an absent list
        // becomes an empty one.
        cardList = new ArrayList<>();
        in.readList(cardList, Card.class.getClassLoader());
        categoryGroups = in.createTypedArrayList(CategoryGroup.CREATOR);
        recCategoryGroups = in.createTypedArrayList(CategoryGroup.CREATOR);
        priorityDouble = in.readDouble();
        priorityIndex = in.readInt();
        // These casts are unchecked and assume the matching writeSerializable calls wrote these
        // exact map types.
        share_data = (HashMap<String, String>) in.readSerializable();
        mCardTab = in.readParcelable(Tab.class.getClassLoader());
        block_group = (LinkedHashMap<String, String>) in.readSerializable();
        msg_key = in.readString();
        thumbnail_color = in.readString();
        selected_tags = in.readString();
        selected_tags_name = in.readString();
        ignorePingback = in.readInt();
        // Read last because it is written last.
        part = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format that the Parcel constructor relies on.
        dest.writeString(id);
        dest.writeInt(total_num);
        dest.writeInt(has_top_bg);
        dest.writeInt(has_bottom_bg);
        dest.writeString(alias_name);
        dest.writeString(name);
        dest.writeParcelable(show_control, flags);
        dest.writeInt(card_Type);
        dest.writeString(card_Class);
        dest.writeParcelable(topBanner, flags);
        dest.writeTypedList(blockList);
        dest.writeParcelable(bottomBanner, flags);
        dest.writeParcelable(cardStatistics, flags);
        dest.writeMap(statisticsMap);
        // A null kvPair is written as size 0, so the reader needs no null marker.
        if (kvPair == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(kvPair.size());
            for (Map.Entry<String, String> entry : kvPair.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                dest.writeString(key);
                dest.writeString(value);
            }
        }
        dest.writeList(cardList);
        dest.writeTypedList(categoryGroups);
        dest.writeTypedList(recCategoryGroups);
        dest.writeDouble(priorityDouble);
        dest.writeInt(priorityIndex);
        dest.writeSerializable(share_data);
        dest.writeParcelable(mCardTab, flags);
        dest.writeSerializable(block_group);
        dest.writeString(msg_key);
        dest.writeString(thumbnail_color);
        dest.writeString(selected_tags);
        dest.writeString(selected_tags_name);
        dest.writeInt(ignorePingback);
        dest.writeInt(part);
    }

    // Card full screen support
    private transient WindowSizeType windowSizeType = null;
    private transient int screenWidth = -1;
    /**
     * The value -1 means no width has been set; unlike screenWidth this field is not transient, so
     * it survives Java serialization.
     */
    private int cardWidth = -1;

    // 仅是 全屏 || 1/2 || 1/3 || ... || 1/N 窗口 的大小
    public int getCardPageWidth() {
        // Falls back to the page's width only while no card width is set and the card belongs to a
        // page; otherwise it returns cardWidth, which may still be -1.
        if (cardWidth == -1 && page != null) {
            return page.getCardPageWidth();
        }
        return cardWidth;
    }

    // 是 屏幕宽度 / 窗口数量
    public int getCardWidth() {
        return cardWidth;
    }

    public void setCardWidth(int width) {
        this.cardWidth = width;
    }

    /**
     * Written last to the parcel and read back last.
     */
    public int part;

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    @Override
    public String toString() {
        // The page is shown only by its page name, and blocks and nested cards only by count,
        // which keeps the output short.
        return "Card{" +
                "id='" + id + '\'' +
                ", total_num=" + total_num +
                ", has_top_bg=" + has_top_bg +
                ", has_bottom_bg=" + has_bottom_bg +
                ", alias_name='" + alias_name + '\'' +
                ", name='" + name + '\'' +
                ", show_control=" + show_control +
                ", page=" + (page != null && page.pageBase != null ? page.pageBase.page_name : "null") +
                ", card_Type=" + card_Type +
                ", card_Class='" + card_Class + '\'' +
                ", topBanner=" + topBanner +
                ", blockList=" + (blockList == null ? 0 : blockList.size()) +
                ", bottomBanner=" + bottomBanner +
                ", cardStatistics=" + cardStatistics +
                ", kvPair=" + kvPair +
                ", cardList=" + (cardList == null ? 0 : cardList.size()) +
                ", categoryGroups=" + categoryGroups +
                ", recCategoryGroups=" + recCategoryGroups +
                ", priorityDouble=" + priorityDouble +
                ", priorityIndex=" + priorityIndex +
                ", share_data=" + share_data +
                ", mCardTab=" + mCardTab +
                ", block_group=" + block_group +
                ", mRange='" + mRange + '\'' +
                ", msg_key='" + msg_key + '\'' +
                ", thumbnail_color='" + thumbnail_color + '\'' +
                '}';
    }

    /**
     * Final, so every subclass reports the default source.
     */
    public final CardSource cardSource() {
        return CardSource.DEFAULT;
    }

    /**
     * A null cellId asks about the card as a whole, and seat 0 is used when none is given.
     */
    public boolean isSeen(String cellId) {
        return isSeen(cellId, 0);
    }

    public synchronized void setSeen(String cellId, boolean seen) {
        setSeen(cellId, 0, seen);
    }

    public boolean isSeen() {
        return isSeen(null);
    }

    public void setSeen(boolean seen) {
        setSeen(null, seen);
    }

    public CardAttach getAttach() {
        return mPingbackAttachInfo;
    }

    public void attach(CardAttach info) {
        mPingbackAttachInfo = info;
    }

    public int getPingbackBatchIndex() {
        return 0;
    }

    /**
     * Reports false until some setSeen call has created the attach object.
     */
    public boolean isSeen(String cellId, int rseat) {
        return mPingbackAttachInfo != null && mPingbackAttachInfo.isSeen(cellId, rseat);
    }

    /**
     * Synchronized so that two first calls cannot each create their own CardAttach and lose one of
     * the marks.
     */
    public synchronized void setSeen(String cellId, int rseat, boolean seen) {
        if (mPingbackAttachInfo == null) {
            mPingbackAttachInfo = new CardAttach();
        }
        if (seen) {
            mPingbackAttachInfo.markSeen(cellId, rseat);
        } else {
            mPingbackAttachInfo.clearSeen(cellId, rseat);
        }
    }

    @Override
    public String getAliasName() {
        return alias_name;
    }

    @Override
    public cardpage.CardPageRef getPage() {
        return page;
    }

    public List<Cell> getCellList() {
        return cellList;
    }

    public String getShowType() {
        return show_control != null ? show_control.show_type : null;
    }

    /**
     * Get the value of key from the kv_pair.
     */
    public String getValueFromKv(String key) {
        if (kvPair != null) {
            return kvPair.get(key);
        }
        return null;
    }

    /**
     * Get the value of key from the kv_pair.
     *
     * @deprecated use getValueFromKv
     */
    @Deprecated
    public String getVauleFromKv(String key) {
        return getValueFromKv(key);
    }

    /**
     * Both equals and hashCode keep Object's identity rules, so two cards with equal fields are
     * still distinct keys in maps and sets.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Picks a named range from block_group; an unknown group stores a null range, and
     * getShowBlocks then falls back to the "default" group.
     */
    public void setBlockGroup(String group) {
        if (block_group != null) {
            setBlockRange(block_group.get(group));
        }
    }

    public void setBlockRange(String range) {
        mRange = range;
    }

    /**
     * Resolution order: explicit range, then the "default" group, then show_control's show_num
     * cap, then the full list. "0,0" yields an immutable empty list. For "2,5" the bounds are
     * passed to CollectionUtils.copyRange, and a non-numeric bound is passed as -1. A range
     * without exactly one comma is skipped. Example: 10 blocks with show_num 3 give
     * copyRange(blockList, 0, 3); show_num 0 or 12 returns blockList itself.
     */
    public List<Block> getShowBlocks() {
        if (mRange == null && block_group != null) {
            setBlockRange(block_group.get("default"));
        }
        if (mRange != null) {
            if ("0,0".equals(mRange)) {
                return Collections.emptyList();
            }
            String[] parts = this.mRange.split(",");
            if (parts.length == 2) {
                int start = StringUtils2.parseIntOrDefault(parts[0], -1);
                int end = StringUtils2.parseIntOrDefault(parts[1], -1);
                return CollectionUtils.copyRange(blockList, start, end);
            }
        }
        if (show_control != null && blockList != null) {
            int length = blockList.size();
            int showNum = show_control.show_num;
            if (length > showNum && showNum > 0) {
                return CollectionUtils.copyRange(blockList, 0, showNum);
            }
        }
        return blockList;
    }

    protected void setLocalTheme(String theme) {
        // A page with a template theme overrides the given theme with the page-derived theme name.
        if (page != null && !TextUtils.isEmpty(page.getTemplateThemeName())) {
            localTheme = Page.PageThemeUtils.getPageThemeName(this);
        } else {
            localTheme = theme;
        }
    }

    /**
     * 如果theme和当前卡片缓存的theme不一致时，需要更新资源的映射关系
     *
     * @return true刷新了theme, 其它不需要刷新theme
     */
    public boolean checkAndRefreshTheme(String theme) {
        // A null stored theme always counts as a mismatch, so the first call refreshes.
        if (!(localTheme != null && localTheme.equals(theme))) {
            setLocalTheme(theme);
            if (show_control != null) {
                show_control.checkAndRefreshTheme(theme);
            }
            return true;
        }
        return false;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    public String getLocalTag(String tag) {
        // The stored value must be a String, or the cast throws ClassCastException; use the typed
        // overload when the type is unsure.
        return localTags == null ? null : (String) localTags.get(tag);
    }

    public <T> T getLocalTag(String tag, Class<T> clazz) {
        if (localTags == null) {
            return null;
        }
        Object value = localTags.get(tag);
        // A missing value or a value of the wrong type gives null rather than an exception.
        return value != null && clazz.isAssignableFrom(value.getClass()) ? (T) value : null;
    }

    public void putLocalTag(String tag, Object value) {
        if (localTags == null) {
            // ConcurrentHashMap rejects null keys and null values, so a null value is turned into
            // a removal and tag must never be null.
            localTags = new ConcurrentHashMap<>(8);
        }
        if (value == null) {
            localTags.remove(tag);
        } else {
            localTags.put(tag, value);
        }
    }

    public void clearLocalTag() {
        if (localTags != null) {
            localTags.clear();
            localTags = null;
        }
    }

    public int getIntData(String key) {
        // These three getters read from statisticsMap, not kv_pair; the CardMapUtils helpers
        // decide what a missing key or a null map returns.
        return CardMapUtils.getIntDataFromMap(statisticsMap, key);
    }

    public boolean getBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(statisticsMap, key);
    }

    public String getStringData(String key) {
        return CardMapUtils.getStringDataFromMap(statisticsMap, key);
    }
}

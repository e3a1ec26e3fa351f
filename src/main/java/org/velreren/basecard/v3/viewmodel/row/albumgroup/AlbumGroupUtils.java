/*
 * Holds album-group state in one instance per int key, kept in a static map. Each instance holds
 * the tab list, content blocks per tab, the current and playing tab indexes, the saved scroll
 * position and offset per tab, and a map of extra strings. Static methods without a
 * contextHashCode parameter that touch state resolve the key from the player module, then read or
 * write that key's instance, creating it on first use. Overloads that take contextHashCode go
 * straight to the given key. clearData(int) empties an instance and drops it from the map, so the
 * next access creates a fresh one.
 */
package org.velreren.basecard.v3.viewmodel.row.albumgroup;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.video.module.player.exbean.AlbumGroupModel;
import org.velreren.video.module.player.exbean.HalfPlayActionData;

import logging.ClickStatLogger;

public class AlbumGroupUtils {

    public static final String CUR_ALBUM_ID = "CUR_ALBUM_ID";
    public static final String CUR_TV_ID = "CUR_TV_ID";

    /**
     * Entries are created lazily by getInstance(int) and removed only by clearData(int).
     */
    private static final Map<Integer, AlbumGroupUtils> ALBUM_GROUP_UTILS_MAP = new HashMap<>();

    /**
     * Gets the key by sending the player module a half-play action with action code 2 and casting
     * the result to int. That key picks the instance that every key-less accessor uses.
     */
    public static synchronized AlbumGroupUtils getInstance() {
        HalfPlayActionData data = new HalfPlayActionData();
        data.setAction(2);
        return getInstance((int)ModuleFetcher.getPlayerModule().getHalfPlayAction(data));
    }

    /**
     * Stores a new instance the first time a key is requested, so this never returns null.
     */
    public static synchronized AlbumGroupUtils getInstance(int hashCode) {
        if (ALBUM_GROUP_UTILS_MAP.get(hashCode) == null) {
            ALBUM_GROUP_UTILS_MAP.put(hashCode, new AlbumGroupUtils(hashCode));
        }
        return Objects.requireNonNull(ALBUM_GROUP_UTILS_MAP.get(hashCode));
    }

    public int hashCode;

    public AlbumGroupUtils(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * Goes through getInstance, so clearing a key that has no entry first creates an instance and
     * then removes it.
     */
    public static void clearData(int hashCode) {
        AlbumGroupUtils utils = getInstance(hashCode);
        utils.clear();
        ALBUM_GROUP_UTILS_MAP.remove(hashCode);
        ClickStatLogger.log("HALF_PLAY", "AlbumGroupUtils", "clearData : contextHashCode=" + utils.hashCode);
    }

    /**
     * Empty strings mean no tab is set. The row model compares curTabIndex with curPlayTabIndex to
     * decide whether the tab being shown is the playing tab.
     */
    private int curTabPosition = -1;
    private String curTabIndex = "";
    private String curPlayTabIndex = "";
    /**
     * 额外的数据map
     */
    private Map<String, String> curDataMap = new HashMap<>();

    /**
     * A CopyOnWriteArrayList, so iterating it does not throw ConcurrentModificationException while
     * putAlbumGroupTabData replaces its contents.
     */
    private List<AlbumGroupModel> albumGroupTabData = new CopyOnWriteArrayList<>();
    private Map<String, List<Block>> albumGroupContentData = new LinkedHashMap<>(16);
    /**
     * Saved scroll position and pixel offset for each tab index, written by the row model when
     * scrolling stops or the list is centered. Tabs with no entry read back as 0.
     */
    private Map<String, Integer> albumGroupContentPositionMap = new LinkedHashMap<>(16);
    private Map<String, Integer> albumGroupContentOffsetMap = new LinkedHashMap<>(16);

    private void clear() {
        albumGroupTabData.clear();
        albumGroupContentData.clear();

        curTabIndex = "";
        curTabPosition = -1;
        curPlayTabIndex = "";

        albumGroupContentPositionMap.clear();
        albumGroupContentOffsetMap.clear();
        albumGroupTabData.clear();
    }

    public static void clearData() {
    }

    public static Map<String, List<Block>> getAlbumGroupContentData() {
        return getInstance().albumGroupContentData;
    }

    public static List<AlbumGroupModel> getAlbumGroupTabData() {
        return getInstance().albumGroupTabData;
    }

    public static int getContentOffset(String index) {
        Integer offset = getInstance().albumGroupContentOffsetMap.get(index);
        return offset == null ? 0 : offset;
    }

    public static int getContentPosition(String index) {
        Integer position = getInstance().albumGroupContentPositionMap.get(index);
        return position == null ? 0 : position;
    }

    public static String getCurPlayTabIndex() {
        // Never returns null: a null stored through setCurPlayTabIndex reads back as an empty
        // string.
        return getInstance().curPlayTabIndex != null ? getInstance().curPlayTabIndex : "";
    }

    public static String getCurTabIndex() {
        return getInstance().curTabIndex;
    }

    public static int getCurTabPosition() {
        return getInstance().curTabPosition;
    }

    public static void putAlbumGroupContentData(Map<String, List<Block>> map) {
    }

    /**
     * Replaces the content map for that key rather than merging into it.
     */
    public static void putAlbumGroupContentData(int contextHashCode, Map<String, List<Block>> map) {
        AlbumGroupUtils instance = getInstance(contextHashCode);
        instance.albumGroupContentData.clear();
        instance.albumGroupContentData.putAll(map);
    }

    public static void putAlbumGroupTabData(List<AlbumGroupModel> list) {
    }

    /**
     * Replaces the tab list for that key; a null list throws when addAll is called.
     */
    public static void putAlbumGroupTabData(int contextHashCode, List<AlbumGroupModel> list) {
        AlbumGroupUtils instance = getInstance(contextHashCode);
        instance.albumGroupTabData.clear();
        instance.albumGroupTabData.addAll(list);
        ClickStatLogger.log("HALF_PLAY", "AlbumGroupUtils", "putAlbumGroupTabData : list=" + list.size() + " contextHashCode=" + getInstance().hashCode);

    }

    public static void putData(String key, String value) {
    }

    public static void putData(int contextHashCode, String key, String value) {
        getInstance(contextHashCode).curDataMap.put(key, value);
    }

    public static String getData(String key) {
        return getInstance().curDataMap.get(key);
    }

    public static void setContentOffset(String index, int offset) {
        getInstance().albumGroupContentOffsetMap.put(index, offset);
    }

    public static void setContentPosition(String index, int position) {
        getInstance().albumGroupContentPositionMap.put(index, position);
    }

    public static void setCurPlayTabIndex(String curPlayTabIndex) {
    }

    public static void setCurPlayTabIndex(int contextHashCode, String curPlayTabIndex) {
        ClickStatLogger.log("HALF_PLAY", "AlbumGroupUtils", "setCurPlayTabIndex : tabIndex=" + curPlayTabIndex);
        getInstance(contextHashCode).curPlayTabIndex = curPlayTabIndex;
    }

    public static void setCurTabPositionAndIndex(int curTabPosition, String curTabIndex) {
        // Sets position and index together on the instance resolved from the player module; the
        // overload below targets an explicit key instead.
        AlbumGroupUtils instance = getInstance();
        instance.curTabPosition = curTabPosition;
        instance.curTabIndex = curTabIndex;
    }

    public static void setCurTabPositionAndIndex(int contextHashCode, int curTabPosition, String curTabIndex) {
        AlbumGroupUtils instance = getInstance(contextHashCode);
        instance.curTabPosition = curTabPosition;
        instance.curTabIndex = curTabIndex;
    }

    /**
     * A null card gives false; otherwise the card counts only when its kv value for
     * series_collection equals the string 1.
     */
    public static boolean isValidAlbumGroup(Card card) {
        if (card == null) {
            return false;
        }
        return TextUtils.equals(card.getValueFromKv("series_collection"), "1");
    }

    /**
     * Returns false for an empty tab list, a negative or out-of-range index, or a null entry, so
     * callers can pass any index. Example: with two tabs, index 2 gives false.
     */
    private static boolean isCollectionFloatTypeMatched(int index, String expectedType) {
        List<AlbumGroupModel> groupTabList = getAlbumGroupTabData();
        if (CollectionUtils.isCollectionEmpty(groupTabList)) {
            return false;
        }
        if (index < 0 || index >= groupTabList.size()) {
            return false;
        }
        AlbumGroupModel model = groupTabList.get(index);
        if (model == null) {
            return false;
        }
        return TextUtils.equals(model.floatType, expectedType);
    }

    /**
     * The three checks below differ only in the floatType string they expect.
     */
    public static boolean isAlbumCollection(int index) {
        return isCollectionFloatTypeMatched(index, "album_collection");
    }

    public static boolean isComicCollection(int index) {
        return isCollectionFloatTypeMatched(index, "comic_collection");
    }

    public static boolean isSourceCollection(int index) {
        return isCollectionFloatTypeMatched(index, "source_collection");
    }
}

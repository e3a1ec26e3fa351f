/*
 * Maps numeric tab type codes to enum constants and keeps a static registry of the home tabs
 * placed by position. putTab fills two maps: mTabIndexMap, from a string key to position, and
 * mIndexEntityMap, from position to the tab entity. It also records the default tab's position.
 * The lookups read those maps and return -1, null or "" when nothing matches. The maps are shared
 * static state, and an entry changes only when a later putTab writes the same key or position.
 */
package org.velreren.video.module.qypage.exbean.hotspot;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public enum HotspotTabType {

    // 关注 145
    TAB_FOLLOW(145),
    // 发现 146
    TAB_RECOMMEND(146),
    // 小视频 147
    TAB_LITTLE_VIDEO(147),
    // vlog 148
    @Deprecated
    TAB_VLOG(148),
    // 直播 149
    @Deprecated
    TAB_LIVE(149),
    // 频道 150
    TAB_CHANNEL(150),
    // 全屏滑播 151
    TAB_FULL_SCREEN_HUALA(151),
    // 瀑布流 152
    TAB_WATER_FALL(152),
    // 全屏滑播,推荐 153
    TAB_FULL_SCREEN_REC(153),
    //网文 154
    TAB_NOVEL(154),
    // 134 rn
    TAB_RN(134),
    // 135 rn
    TAB_RN2(135),
    //H5
    TAB_H5(136),

    ;

    public static final String KEY_VERTICAL_FULL_SCREEN = "vertical_full_screen";//tab的id
    public static final String KEY_VERTICAL_FULL_SCREEN_V2 = "suike_tab";//tab的id

    public static final String KEY_VERTICAL_PLAYLET_TAB = "playlet_tab";//竖屏短剧的id
    public static final String KEY_VERTICAL_TV_TAB = "tv_tab";//竖屏TV剧的id

    /**
     * Set by putTab to the position of an entity whose isDefault is true. With several defaults
     * the last one put wins; it stays -1 if none is put.
     */
    public static int sDefaultSelectedIndex = -1;
    public static HotspotTabEntity sDefaultSelectedHotspotTabEntity = null;
    /**
     * Keys are either a bare type code such as "150" or, for full-screen-rec tabs that lack the
     * two vertical ids, code plus "_" plus tab id, such as "153_abc".
     */
    private static HashMap<String, Integer> mTabIndexMap = new HashMap<>();
    private static HashMap<Integer, HotspotTabEntity> mIndexEntityMap = new HashMap<>();

    /**
     * Repeats each constant's code; a new constant must be added here too, or getTabTypeEntity
     * returns null for its code.
     */
    private static final HashMap<Integer, HotspotTabType> mTypeMap = new HashMap<Integer, HotspotTabType>() {{
        put(145, TAB_FOLLOW);
        put(146, TAB_RECOMMEND);
        put(147, TAB_LITTLE_VIDEO);
        put(148, TAB_VLOG);
        put(149, TAB_LIVE);
        put(150, TAB_CHANNEL);
        put(151, TAB_FULL_SCREEN_HUALA);
        put(152, TAB_WATER_FALL);
        put(153, TAB_FULL_SCREEN_REC);
        put(154, TAB_NOVEL);
        put(134, TAB_RN);
        put(135, TAB_RN2);
        put(136, TAB_H5);
    }};

    private final int type;

    HotspotTabType(int type) {
        this.type = type;
    }

    public static HotspotTabEntity getTabEntity(int tabIndex) {
        // The upper bound uses map size, so it works only if positions were put as a run from 0; a
        // single tab at position 5 gives size 1 and so null for 5.
        if (mIndexEntityMap == null || mIndexEntityMap.size() == 0 || tabIndex < 0 || tabIndex >= mIndexEntityMap.size()){
            return null;
        }
        return mIndexEntityMap.get(tabIndex);
    }

    public static HotspotTabType getTabTypeEntity(int type) {
        return mTypeMap.get(type);
    }

    public int getType() {
        return type;
    }

    public static String getTabUrl(HotspotTabType tabType) {
        String url = "";
        if (mIndexEntityMap == null || mIndexEntityMap.size() == 0 || mTabIndexMap == null || mTabIndexMap.size() == 0) {
            return url;
        }
        // Looks up the bare type code only, so tabs stored under "153_id" are not found; a missing
        // key yields a null position, then a null entity, and url stays "".
        HotspotTabEntity hotspotTabEntity = mIndexEntityMap.get(mTabIndexMap.get(String.valueOf(tabType.type)));
        if (hotspotTabEntity != null){
            url = hotspotTabEntity.url;
        }
        return url;
    }

    public static String getTabUrl(int tabIndex) {
        HotspotTabEntity hotspotTabEntity = getTabEntity(tabIndex);
        if (hotspotTabEntity == null) {
            return "";
        }
        return hotspotTabEntity.url;
    }

    public static String getTabTxt(int tabIndex) {
        HotspotTabEntity hotspotTabEntity = getTabEntity(tabIndex);
        if (hotspotTabEntity == null) {
            return "";
        }
        return hotspotTabEntity.txt;
    }

    public static int getTabType(int tabIndex) {
        HotspotTabEntity hotspotTabEntity = getTabEntity(tabIndex);
        if (hotspotTabEntity == null) {
            return -1;
        }
        return hotspotTabEntity.type;
    }

    public static int getTabSize() {
        return mIndexEntityMap.size();
    }

    public static int getTabIndex(HotspotTabType tabType) {
        if (mTabIndexMap == null || mTabIndexMap.size() == 0) {
            return -1;
        }
        Integer integer = mTabIndexMap.get(String.valueOf(tabType.type));
        if (integer == null) {
            return -1;
        }
        return integer;
    }

    public static List<Integer> getTabIndexAll(HotspotTabType tabType) {
        List<Integer> result = new ArrayList<>();
        if (mTabIndexMap == null || mTabIndexMap.size() == 0) {
            return result;
        }
        Set<String> keys = mTabIndexMap.keySet();
        if (keys != null) {
            for (String key : keys) {
                // Gathers the positions of "code_" keys, which putTab creates only for
                // TAB_FULL_SCREEN_REC; the order follows HashMap iteration, not position.
                if (key != null && key.startsWith(String.valueOf(tabType.type) + "_")) {
                    result.add(mTabIndexMap.get(key));
                }
            }
        }

        return result;
    }

    public static int getTabIndex(HotspotTabType tabType, String id) {
        if (mTabIndexMap == null || mTabIndexMap.size() == 0) {
            return -1;
        }
        // A non-empty id builds "code_id", e.g. type 153 and id "x" give "153_x"; an empty id uses
        // the bare code. Tabs with the two vertical ids were stored under the bare code, so
        // passing those ids returns -1.
        Integer integer = mTabIndexMap.get(!TextUtils.isEmpty(id) ? String.valueOf(tabType.type) + "_" + id : String.valueOf(tabType.type));
        if (integer == null) {
            return -1;
        }
        return integer;
    }

    public static boolean isFollowFollScreenTab(HotspotTabEntity hotspotTabEntity) {
        return hotspotTabEntity != null && hotspotTabEntity.type == TAB_FOLLOW.getType() && !TextUtils.isEmpty(hotspotTabEntity.verticalSrc);
    }

    public static boolean isFullScreenTab(int tabIndex) {
        // Full screen means type 153 or 154, or a follow tab whose verticalSrc is non-empty.
        return mIndexEntityMap != null && mIndexEntityMap.get(tabIndex) != null && (mIndexEntityMap.get(tabIndex).type == TAB_FULL_SCREEN_REC.type
                || mIndexEntityMap.get(tabIndex).type == TAB_NOVEL.type
                || isFollowFollScreenTab(mIndexEntityMap.get(tabIndex)));
    }

    public static void putTab(HotspotTabType tabType, int index, HotspotTabEntity hotspotTabEntity) {
        // Example: a 153 tab with id "playlet_tab" goes under "153_playlet_tab", while one with
        // "suike_tab" goes under "153". Other types always use the bare code, so a second tab of
        // the same type replaces the first in mTabIndexMap but both stay in mIndexEntityMap. The
        // entity must be non-null, since isDefault is read for every type.
        if (tabType == TAB_FULL_SCREEN_REC && !TextUtils.equals(KEY_VERTICAL_FULL_SCREEN, hotspotTabEntity.id) && !TextUtils.equals(KEY_VERTICAL_FULL_SCREEN_V2, hotspotTabEntity.id)) {
            mTabIndexMap.put(tabType.type + "_" + hotspotTabEntity.id, index);
        } else {
            mTabIndexMap.put(String.valueOf(tabType.type), index);
        }
        mIndexEntityMap.put(index, hotspotTabEntity);
        if (hotspotTabEntity.isDefault) {
            sDefaultSelectedIndex = index;
        }
    }

    /**
     * Returns the position of the first entity, in values iteration order, whose id or realId
     * equals cId, found by scanning keys for that same reference. TextUtils.equals treats two
     * nulls as equal, so a null cId matches an entity with a null id. It returns -1 when nothing
     * matches.
     */
    public static int getTabIndexByCId(String cId) {
        HotspotTabEntity hotspotTabEntity;
        if (mIndexEntityMap != null) {
            Collection<HotspotTabEntity> values = mIndexEntityMap.values();
            if (values != null) {
                for (HotspotTabEntity tabEntity : values) {
                    if (tabEntity == null) {
                        continue;
                    }
                    if (TextUtils.equals(tabEntity.id, cId) || TextUtils.equals(tabEntity.realId, cId)) {
                        hotspotTabEntity = tabEntity;
                        Set<Integer> keys = mIndexEntityMap.keySet();
                        if (keys != null) {
                            for (Integer index : keys) {

                                if (index != null && mIndexEntityMap.get(index) == hotspotTabEntity) {
                                    return index;
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

}

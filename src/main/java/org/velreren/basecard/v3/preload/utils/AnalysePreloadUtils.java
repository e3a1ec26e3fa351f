/*
 * Labels where a card or block came from ("guess", "focus", "search", "feed", "tv", "player" or
 * "unknown"). It keeps an in-memory map from tvId to the preload type, strategy and source
 * recorded when a preload was chosen, and other classes read that map back for logging. Click
 * history is stored in shared preferences as a string of '0' and '1' characters, with one key per
 * source group. Each non-click event appends a '0', and a click turns the last character into '1'.
 * Lookups for a tvId that was never saved return "unknown", the NO_PRELOAD name or "".
 */
package org.velreren.basecard.v3.preload.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import app.card2.AppHolder;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.preload.model.PolicySaveModel;
import org.velreren.basecard.v3.preload.model.PreloadType;
import org.velreren.basecard.v3.preload.model.VideoPreloadIdMap;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

import app.logging.Logger2;

import app.error.ErrorReporter;

public class AnalysePreloadUtils {
    //内存缓存存储tvId与frSrc等预加载信息的对应关系
    private static VideoPreloadIdMap sPreloadVideoIdMap = new VideoPreloadIdMap();
    //猜你喜欢、关注tab下的卡片id
    private static ArrayList<String> sGuessYouFollowingCardIds = new ArrayList<String>() {{
        add("O:G0000001");
        add("O:F0000001");
    }};

    /**
     * Shared-preference keys: one for the last click time, and one click-history string for each
     * of guess, search and feed, plus a general key for every other source.
     */
    private static final String SP_VIDEO_PRELOAD_LAST_CLICK_TIME = "SP_VIDEO_PRELOAD_LAST_CLICK_TIME";
    private static final String SP_VIDEO_PRELOAD_RECENT_CLICK_DATA = "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA";
    private static final String SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_FEED = "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_FEED";
    private static final String SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_SEARCH = "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_SEARCH";
    private static final String SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_GUESS = "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_GUESS";

    public static String getFrSrc(String tvId) {
        // A tvId with no saved entry reports the source "unknown".
        PolicySaveModel model = sPreloadVideoIdMap.get(tvId);
        if (model == null) {
            return "unknown";
        }
        return model.getFrsrc();
    }

    /**
     * 根据 block 所在卡片判断来源
     */
    public static String getFrSrcFromBlock(Block block) {
        if (block == null) {
            return "unknown";
        }
        Card card = block.card;
        String frsrc = getFrSrcFromCard(card);
        return frsrc;
    }

    /**
     * 根据卡片id、卡片类型及页面信息判断来源
     */
    public static String getFrSrcFromCard(Card card) {
        if (card == null) {
            return "unknown";
        }
        // The checks run in order and the first match wins. For example, a card whose id is in the
        // guess list on a search page is labelled "guess", not "search". A card that matches no
        // check stays "unknown".
        String frsrc = "unknown";
        String cardId = card.id;
        String pageT = getPageTFromCard(card);
        String pageSt = getPageStFromCard(card);
        if (isGuessYouFollowingCard(cardId)) {
            frsrc = "guess";
        } else if (isFocusCard(card)) {
            frsrc = "focus";
        } else if (TextUtils.equals(pageT, "search")) {
            frsrc = "search";
        } else if (isHotSpotPage(pageT, pageSt)) {
            frsrc = "feed";
        } else if (isTvShowCard(card)) {
            frsrc = "tv";
        }  else if (isHalfPlayPage(card)) {
            frsrc = "player";
        }
        return frsrc;
    }

    /**
     * 是否为半屏播放页
     */
    public static boolean isHalfPlayPage(Card card) {
        if (!isEnableHalfPlayVideoPreload()) {
            return false;
        }
        if (card != null && card.page != null
                && card.page.pageBase != null
                && card.page.pageBase.pageStatistics != null) {
            // Matches only when the page's rpage equals "half_ply"; any missing link in the page
            // chain gives false.
            return TextUtils.equals(card.page.pageBase.pageStatistics.getRpage(), "half_ply");
        } else {
            return false;
        }
    }

    /**
     * 半屏播放预加载开关
     */
    public static boolean isEnableHalfPlayVideoPreload() {
        String videoPreloadEnable = SwitchCenter.instance().getValue("half_play_video_preload");
        // Only the exact switch value "1" enables this; a missing value or any other value
        // disables it.
        boolean enable = TextUtils.equals(videoPreloadEnable, "1");
        return enable;
    }

    public static boolean isTvShowCard(Card card) {
        if (card == null) {
            return false;
        }
        boolean isTvSignCard = TextUtils.equals(card.alias_name, "tv_show");
        return isTvSignCard;
    }

    public static boolean isHotSpotPage(String pageT, String pageSt) {
        //热点：page_t=general_levo | page_st=8196
        if (TextUtils.equals(pageT, "general_levo")) {
            return true;
        }
        // Either condition is enough on its own; the page_st check is reached only when page_t did
        // not match.
        if (TextUtils.equals(pageSt, "8196")) {
            return true;
        }
        return false;
    }

    public static String getPageStFromCard(Card card) {
        // Returns "" when the card, page or pageBase is missing; a present pageBase can still
        // return a null page_st.
        if (card != null && card.page != null && card.page.pageBase != null) {
            return card.page.pageBase.page_st;
        }
        return "";
    }

    public static String getPageTFromCard(Card card) {
        if (card != null && card.page != null && card.page.pageBase != null) {
            return card.page.pageBase.page_t;
        }
        return "";
    }

    public static boolean isFocusCard(Card card) {
        if (card == null) {
            return false;
        }
        // Only card types 7 and 104 count as focus cards.
        boolean focusCard = card.card_Type == 7 || card.card_Type == 104;
        return focusCard;
    }

    public static boolean isGuessYouFollowingCard(String cardId) {
        // An empty or null id never matches the list.
        return !TextUtils.isEmpty(cardId) && sGuessYouFollowingCardIds.contains(cardId);
    }

    public static void savePreloadVideoType(String tvId, PreloadType preloadType, String strategy, String frsrc) {
        try {
            // A null preloadType throws a NullPointerException on getName(); it is caught and
            // reported, and nothing is stored.
            sPreloadVideoIdMap.put(tvId, new PolicySaveModel(tvId, preloadType.getName(), strategy, frsrc));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static String getPreloadVideoType(String tvId) {
        PolicySaveModel policySaveModel = sPreloadVideoIdMap.get(tvId);
        if (policySaveModel == null) {
            return PreloadType.NO_PRELOAD.getName();
        }
        return policySaveModel.getPreloadType();
    }

    public static String getPreloadStrategy(String tvId) {
        PolicySaveModel policySaveModel = sPreloadVideoIdMap.get(tvId);
        if (policySaveModel == null) {
            return "";
        }
        return policySaveModel.getStrategy();
    }

    public static void setLastClickTime(long time) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_VIDEO_PRELOAD_LAST_CLICK_TIME, time, true);
    }

    public static long getLastClickTime() {
        // Returns -1 when no click time has been saved yet.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SP_VIDEO_PRELOAD_LAST_CLICK_TIME, -1L);
    }

    /**
     * 点击时将最后一位置为1，否则在末尾追加0，最多保留30位
     *
     * @param isClick 是否点击
     */
    public static void saveRecentClickData(boolean isClick, String frsrc) {
        // frsrc must be non-null, because the switch on a String in getRecentClickSpNameByFrSrc
        // throws a NullPointerException for null.
        String sp = getRecentClickSpNameByFrSrc(frsrc);
        String click_data = SharedPreferencesFactory.get(AppHolder.application, sp, "");
        StringBuffer clickDataSb = new StringBuffer(click_data);
        if (isClick) {
            // A click on an empty history changes nothing, because there is no entry to mark.
            // Example: "010" becomes "011".
            if (clickDataSb.length() > 0) {
                clickDataSb.setCharAt(clickDataSb.length() - 1, '1');
            }
        } else {
            // At 30 or more characters the oldest character is dropped before appending, so the
            // string never grows past 30. Example: a non-click on "011" gives "0110".
            if (clickDataSb.length() >= 30) {
                clickDataSb.deleteCharAt(0).append('0');
            } else {
                clickDataSb.append('0');
            }
        }
        SharedPreferencesFactory.set(AppHolder.application, sp, clickDataSb.toString());
        Logger2.debug("MMM_VideoPreload_" + frsrc, "saveRecentClickData : " + sp + " " + clickDataSb);
    }

    private static String getRecentClickSpNameByFrSrc(String frsrc) {
        String frsName;
        switch (frsrc) {
            case "guess":
                frsName = SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_GUESS;
                break;
            case "search":
                frsName = SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_SEARCH;
                break;
            case "feed":
                frsName = SP_VIDEO_PRELOAD_RECENT_CLICK_DATA_FEED;
                break;
            // "focus", "tv", "player", "unknown" and any other label share the general history
            // key.
            default:
                frsName = SP_VIDEO_PRELOAD_RECENT_CLICK_DATA;
                break;
        }
        return frsName;
    }

    public static ArrayList<Boolean> getRecentClickData(String frsrc) {
        ArrayList<Boolean> clickData = new ArrayList<>();
        String sp = getRecentClickSpNameByFrSrc(frsrc);
        String dataStr = SharedPreferencesFactory.get(AppHolder.application, sp, "");
        if (!TextUtils.isEmpty(dataStr)) {
            for (char c : dataStr.toCharArray()) {
                // Any character other than '1' becomes false; the order is kept, oldest first.
                clickData.add(c == '1');
            }
        }
        return clickData;
    }

    public static String getSwitchNameByFrSrc(String frSrc) {
        // Example: "feed" gives "video_preload_enable_feed".
        return "video_preload_enable_" + frSrc;
    }
}

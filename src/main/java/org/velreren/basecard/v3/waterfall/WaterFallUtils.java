/*
 * Computes pixel heights for waterfall-feed cards from the item width and the user's font size,
 * and exposes feature flags read once at class load from the remote switch store and local
 * preferences. Card heights are an image part derived from the width plus a bottom text band
 * picked by font size type; a fixed compact band replaces that band when a large-font mode is
 * requested. It also builds the encoded list of recent finished-download album ids, cached in a
 * static array on first use. It decides dark mode per card from the card's page type and kv
 * values.
 */
package org.velreren.basecard.v3.waterfall;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import app.devicecheck.DeviceChecks;

import app.screen.PopWrapLauncher;

import app.switches.SwitchCenter;

import app.error.ErrorReporter;

import org.json.JSONArray;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewmodel.block.BlockModelNative;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

public class WaterFallUtils {

    public static final String KEY_HIDE_LONG_WATERFALL_META2 = "hide_long_waterfall_meta2";
    public static final String USER_SATISFACTION_COUNT = "user_satisfaction_count";

    private static JSONArray downloadVideoArrays;
    /**
     * Evaluated once when the class loads; true only when the device is neither a tablet nor
     * low-end and the switch value is exactly "1".
     */
    public static boolean isWaterfallPreDaw = !PopWrapLauncher.isTabletDevice(QyContext.getAppContext())
            && !DeviceChecks.isLowEndDevice(QyContext.getAppContext())
            && "1".equals(SwitchCenter.getSwitchQuery().getValue("waterfall_pre_draw"));
    /**
     * Inverted check: stays true unless the switch is exactly "1", so a missing value keeps
     * preloading on.
     */
    public static boolean isPreloadWaterfallView = !"1".equals(SwitchCenter.getSwitchQuery().getValue("waterfall_preload_view_v14115"));

    /**
     * Flags compared with "1" default to false when the switch is missing; the flags below
     * compared with "0" default to true and turn off only on an explicit "0".
     */
    public static boolean isOnlineCardNative = "1".equals(SwitchCenter.getSwitchQuery().getValue("enable_854_native"));
    public static boolean isUseCss = "1".equals(SwitchCenter.getSwitchQuery().getValue("is_block1012_use_css"));
    public static boolean isTheatreCardPerf = !"0".equals(SwitchCenter.getSwitchQuery().getValue("enable_theatre_perf"));
    public static boolean isMoviePerMeasure = !"0".equals(SwitchCenter.getSwitchQuery().getValue("open_movie_permeasure"));
    public static boolean isCompatiblePosterType = !"0".equals(SwitchCenter.getSwitchQuery().getValue("compatible_poster_type"));
    public static boolean isModifyCardViewPadding = !"0".equals(SwitchCenter.getSwitchQuery().getValue("modify_cardview_padding"));
    public static boolean isEnableWaterfallAlign = !"0".equals(SwitchCenter.getSwitchQuery().getValue("enable_waterfall_align"));

    static {
        // A locally stored value takes precedence over the remote "page_perf_switch". The result
        // is a semicolon-separated list whose entries 0 and 1 map to the two flags below, so "1;0"
        // enables only adDisLikeLayoutReuse.
        String To = SharedPreferencesFactory.get(QyContext.getAppContext(), "LOCAL_SWITCH_VALUE", "");
        if (StringUtils.isEmpty(To)) {
            //预埋开关
            To = SwitchCenter.getSwitchQuery().getValue("page_perf_switch");
        }
        if (!StringUtils.isEmpty(To)) {
            String[] switchs = To.split(";");
            if (switchs.length > 0) {
                //ad下发的dislike控制通用管理
                adDisLikeLayoutReuse = "1".equals(switchs[0]);
            }
            // A single-entry value such as "1" leaves this flag false.
            if (switchs.length > 1) {
                //poster_tag1012的单行和双行布局合并处理
                block1012VideoSingleLayout = "1".equals(switchs[1]);
            }
        }
    }

    /**
     * These declarations have no initializers, so the values assigned by the static block above
     * are kept; both stay false when no switch string is found.
     */
    public static boolean adDisLikeLayoutReuse;
    public static boolean block1012VideoSingleLayout;
    /**
     * Converted from 16 dp to pixels once, at class load.
     */
    public static final int ITEM_VERTICAL_MARGIN_FREE_CHANNEL = ScreenUtils2.dipToPx(16f);

    /**
     * 长视频富文本底部3个文本背景方块高度
     */
    public static int getBottomTextRangHeight(Block block) {
        // When the card hides the second meta line a shorter band is used; SUPERLARGE has no case
        // here and gets the 66 dp default.
        if (block != null && block.card != null && TextUtils.equals(block.card.getValueFromKv(KEY_HIDE_LONG_WATERFALL_META2), "1")) {
            float dip;
            switch (FontUtils.getFontSizeType()) {
                case LARGE:
                    dip = 71.5f;
                    break;
                case EXTRALARGE:
                    dip = 80.5f;
                    break;
                default:
                    dip = 66.0f;
            }
            return ScreenUtils2.dipToPx(dip);
        }
        // Starts true, so a null block or a block without card or page falls through to the
        // compact 44.5 dp band; with a page, the compact band needs both the page kv
        // "enable_xxxl_scale" equal to "1" and a super-large font.
        boolean isXXXLScale = true;
        //求流布局大类中, 在现实型底部只显示1/2个tag
        if (block != null && block.card != null && block.card.page != null) {
            isXXXLScale = TextUtils.equals("1", block.card.page.getVauleFromKv("enable_xxxl_scale"))
                    && FontUtils.isSuperLarge();
        }
        return getBottomTextRangHeight(isXXXLScale);
    }

    /**
     * 长视频富文本底部3个文本背景方块高度
     */
    public static int getBottomTextRangHeight(boolean enableLarge) {
        float dip;
        switch (FontUtils.getFontSizeType()) {
            case LARGE:
                dip = 88.5f;
                break;
            case EXTRALARGE:
            case SUPERLARGE:
                dip = 97.0f;
                break;
            default:
                dip = 82f;
        }
        // The font-based value is computed first and then discarded when enableLarge is set, so
        // the flag always wins over font size.
        int px = ScreenUtils2.dipToPx(dip);
        if (enableLarge) {
            px = getBottomTextRangHeightForSuper();
        }
        return px;
    }

    /**
     * 长视频控件高度计算 - 双行显示
     */
    public static int getLongCardTwoLineHeight(int itemWidth, boolean text) {
        // The image part is the width divided by 0.75, rounded to nearest by adding 0.5 before
        // truncation: itemWidth 300 gives 400. Here the text flag is passed as the large-font
        // switch, so true yields the 44.5 dp band.
        return (int) (itemWidth / 0.75 + 0.5) + getBottomTextRangHeightTwoLine(text);
    }

    /**
     * 长视频控件高度计算
     */
    public static int getLongCardHeight(int itemWidth, boolean text, boolean enableLarge) {
        // Same image part plus the font-based or compact band, plus
        // BlockModelNative.ITEM_VERTICAL_MARGIN only when text is true; width 300 at default font
        // with both flags false gives 400 px plus 82 dp in pixels.
        return (int) (itemWidth / 0.75 + 0.5) + getBottomTextRangHeight(enableLarge) + (text ? BlockModelNative.ITEM_VERTICAL_MARGIN : 0);
    }

    /**
     * 长视频控件高度计算 - 双行显示
     */
    public static int getLongCardTwoLineHeight(int itemWidth, boolean text, boolean enableLarge) {
        return (int) (itemWidth / 0.75 + 0.5) + getBottomTextRangHeightTwoLine(enableLarge) + (text ? BlockModelNative.ITEM_VERTICAL_MARGIN : 0);
    }

    /**
     * 长视频控件高度计算
     */
    public static int getLongCardHeight(int itemWidth, boolean text) {
        // The text argument is forwarded as enableLarge, so true selects the compact 44.5 dp band
        // and no margin is added.
        return (int) (itemWidth / 0.75 + 0.5) + getBottomTextRangHeight(text);
    }

    /**
     *
     * 特化
     */
    public static boolean isHitWaterFallTwoLine(Card card) {
        // A card without a page never counts as two-line; otherwise the page kv
        // "waterfall_all_vtc" must be exactly "1".
        if (card == null || card.page == null) {
            return false;
        }
        return TextUtils.equals("1", card.page.getVauleFromKv("waterfall_all_vtc"));
    }

    /**
     *
     * 特化
     */
    public static boolean isHitWaterFallTwoLine(Block block) {
        if (block == null || block.card == null) {
            return false;
        }
        return isHitWaterFallTwoLine(block.card);
    }

    /**
     * Compact band shared by both long-card band methods whenever their large-font flag is set.
     */
    private static int getBottomTextRangHeightForSuper() {
        //长视频3行字 超大模式下显示1/2行
        return ScreenUtils2.dipToPx(44.5f);
    }

    /**
     * 长视频底部文字高度
     */
    public static int getBottomTextRangHeightTwoLine(boolean enableLargeFont) {
        float dip;
        switch (FontUtils.getFontSizeType()) {
            case LARGE:
                dip = 67.0f;
                break;
            case EXTRALARGE:
            case SUPERLARGE:
                dip = 72.5f;
                break;
            default:
                dip = 61.0f;
        }
        int px = ScreenUtils2.dipToPx(dip);
        if (enableLargeFont) {
            px = getBottomTextRangHeightForSuper();
        }
        return px;
    }

    public static String getDownloadParams() {
        try {
            // A switch value of "1" disables the upload and skips the download module lookup
            // entirely.
            String closedStr = SwitchCenter.getSwitchQuery().getValue("recent_download_close");
            if ("1".equals(closedStr)) {
                //关闭下载上传
                return null;
            }

            // Loads lazily. If the download module returned no bean the array stays null and the
            // next call queries again, while an empty result is cached and keeps returning null.
            if (downloadVideoArrays == null) {
                getDownloadVideoIds();
            }

            if (downloadVideoArrays != null && downloadVideoArrays.length() > 0) {
                // Album ids are serialized as a JSON array string and passed through
                // StringUtils.encode before being returned.
                return StringUtils.encode(downloadVideoArrays.toString());
            }
        } catch (Exception e) {
            // Any exception, including one from the download module, is reported and turns into a
            // null result.
            ErrorReporter.report(e);
        }
        return null;
    }

    private static void getDownloadVideoIds() {
        // Asks the download module for finished downloads with the arguments 0 and 20; only the
        // albumId of each entry is kept, in list order.
        DownloadExBean downloadExBean = ModuleFetcher.getDownloadServiceModule().getFinishedDownloadVideoListByLimit(0, 20);
        if (downloadExBean != null) {
            // A non-null bean always replaces the cache with a new array, even when its video list
            // is empty.
            downloadVideoArrays = new JSONArray();
            if (!CollectionUtils.isCollectionEmpty(downloadExBean.mVideoList)) {
                for (DownloadObject downloadObject : downloadExBean.mVideoList) {
                    downloadVideoArrays.put(downloadObject.albumId);
                }
            }
        }
    }

    /**
     * 自由频道底部文字高度
     */
    public static int getFreeChannelTextRangeHeight() {
        float dip;
        // SUPERLARGE has no case here and shares the 46 dp default.
        switch (FontUtils.getFontSizeType()) {
            case LARGE:
                dip = 51.0f;
                break;
            case EXTRALARGE:
                dip = 56.5f;
                break;
            default:
                dip = 46.0f;
        }
        return ScreenUtils2.dipToPx(dip);
    }

    /**
     * 自由频道瀑布流导流块高度计算
     */
    public static int getFreeChannelWaterfallHeight(int itemWidth, boolean hasMargin) {
        // For itemWidth 300 and hasMargin true: 400 px plus the text band plus 16 dp in pixels.
        return (int) (itemWidth / 0.75 + 0.5) + getFreeChannelTextRangeHeight() + (hasMargin ? ITEM_VERTICAL_MARGIN_FREE_CHANNEL : 0);
    }

    /**
     * 短视频底部文字高度
     */
    public static int getShortBottomTextRangHeight(boolean enableLargeFont) {
        float dip;
        switch (FontUtils.getFontSizeType()) {
            case LARGE:
                dip = 88.5f;
                break;
            case EXTRALARGE:
            case SUPERLARGE:
                dip = 97.0f;
                break;
            default:
                dip = 82.0f;
        }
        int px = ScreenUtils2.dipToPx(dip);
        // The large-font flag replaces the font-based value with a fixed 63 dp band.
        if (enableLargeFont) {
           px = ScreenUtils2.dipToPx(63.0f);
        }
        return px;
    }

    /**
     * 短视频控件高度计算
     */
    public static int getShortCardHeight(int itemWidth, boolean enableLarge) {
        // Unlike the long cards, the image part is the width times 0.75, so itemWidth 400 gives an
        // image height of 300.
        return (int) (itemWidth * 0.75 + 0.5) + getShortBottomTextRangHeight(enableLarge);
    }

    /**
     * 卡片是否为暗黑模式
     */
    public static boolean isDarkMode(Card card) {
        // Only download and find_similar pages (by page_st) and the three category or playlist
        // content pages (by page_t) follow the page's own theme; all other pages, and cards
        // lacking page data, follow the player module's night mode.
        if (card != null && card.page != null && card.page.pageBase != null
                && ("download".equals(card.page.pageBase.page_st) ||
                "categorylib_content".equals(card.page.pageBase.page_t) ||
                "lib_playlist_content".equals(card.page.pageBase.page_t) ||
                "sub_categorylib_content".equals(card.page.pageBase.page_t) ||
                "find_similar".equals(card.page.pageBase.page_st))) {
            // An explicit theme kv decides alone: "dark" gives true and any other value gives
            // false; without it the global card context setting applies.
            if (card.page.getVauleFromKv("theme") != null) {
                return "dark".equals(card.page.getVauleFromKv("theme"));
            }
            return CardContext.isDarkMode();
        } else {
            return ModuleFetcher.getPlayerModule().isPlayerNightMode();
        }
    }
}

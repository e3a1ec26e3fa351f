/*
 * Gathers static helpers for the play-history list and its sync. Cover widths and paddings are
 * converted from dp to pixels once, when the class loads; the other methods read shared
 * preferences and switches on each call. Deletions are counted per record type and sent as stats
 * through StatsSender. Cloud JSON entries are parsed into video PlayRecords. The validity checks
 * drop short videos by tvId suffix or video type, for both PlayRecord and RC.
 */
package app.playrecord2;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.playrecord.exbean.RC;

import app.config3.AppConfig2;
import app.playrecord.PlayRecord;
import app.switches.SwitchCenter;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import density.DensityUtils;

public class PlayRecordUtils {
    private static final int smallCoverWidth;

    private static final int largeCoverWidth;

    public static final int paddingLarge;

    public static final int paddingSmall;

    private static boolean hasReported = false;

    static {
        // Widths of 73 dp and 130 dp and paddings of 16 dp and 8 dp are converted with the app
        // context's density once at class load and stay fixed afterwards.
        smallCoverWidth = DensityUtils.dipToPx(QyContext.getAppContext(), 73f);
        largeCoverWidth = DensityUtils.dipToPx(QyContext.getAppContext(), 130f);

        paddingLarge = DensityUtils.dipToPx(QyContext.getAppContext(), (float) 16);
        paddingSmall = DensityUtils.dipToPx(QyContext.getAppContext(), (float) 8);
    }


    /**
     * 按照 xx:xx:xx 或 xx:xx 的格式化的时间长度
     *
     * @param startTime     开始时间, 单位为秒
     * @param endTime       结束时间, 单位为秒
     * @return 时间长度字符串
     */
    public static String formatDuration(final long startTime, final long endTime) {
        // Negative or reversed times give "" rather than a negative duration.
        if (startTime < 0L || endTime < 0L || startTime > endTime) {
            return "";
        }
        // Example: start 0 and end 3725 give elapsed 3725, hours 1, remaining 125, minutes 2,
        // seconds 5, so "01:02:05". End 125 gives "02:05". More than 99 hours prints three or more
        // hour digits.
        final long elapsed = endTime - startTime;
        final int hours = (int) (elapsed / 3600);
        long remaining = elapsed - hours * 3600;
        final int minutes = (int) (remaining / 60);
        remaining -= minutes * 60;
        final int seconds = (int) remaining;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    public static void reportHistoryCounts(List<PlayRecord> list) {
        if (CollectionUtils.isEmpty(list))
            return;

        // One bucket per type 1 to 5, stored at index type minus one. Null items and other types
        // are not counted.
        final int size = 5;
        int counts[] = new int[size];
        for (PlayRecord item : list) {
            if (item == null) continue;
            switch (item.type) {
                case 3:
                    counts[2]++;
                    break;

                case 4:
                    counts[3]++;
                    break;

                case 1:
                    counts[0]++;
                    break;

                case 5:
                    counts[4]++;
                    break;

                case 2:
                    counts[1]++;
                    break;

                default:
            }
        }

        // Sends one stats event per non-empty bucket. Type 1 goes with no source fields; types 2
        // to 5 each get their own f_sid, with f_from "6" and f_subfrom "0". Example: three type-1
        // records and one type-3 record send mcnt "3" with nulls, then mcnt "1" with f_sid "6500".
        for (int i = 0; i < size; i++) {
            if (counts[i] <= 0) continue;
            String mcnt = StringUtils2.toStr(counts[i], "0");

            if (i == 0) {
                sendDeleteStats(mcnt, null, null, null);
            } else {
                String f_sid = null;
                String f_from = null;
                String f_subfrom = null;
                if (i == 1) {
                    f_sid = "9008";
                } else if (i == 2) {
                    f_sid = "6500";
                } else if (i == 3) {
                    f_sid = "1016";
                } else {
                    f_sid = "9009";
                }
                f_from = "6";
                f_subfrom = "0";
                sendDeleteStats(mcnt, f_sid, f_from, f_subfrom);
            }
        }
    }

    /**
     * The records the user just deleted: reported per type, as reportHistoryCounts does.
     */
    public static void handleDeletedRecords(List<PlayRecord> list) {
        reportHistoryCounts(list);
    }

    /**
     * Every deletion event uses block "playrecord", rseat "playrecord_content" and rt "delete",
     * with empty ext1 and ext.
     */
    private static void sendDeleteStats(String mcnt, String f_sid, String f_from, String f_subfrom) {
        StatsSender.sendWithParams("", "playrecord", "playrecord_content"
                , "delete", mcnt, f_sid, f_from, f_subfrom, "");
    }

    public static int getPageSize() {
        // pha_playrecord_foldmore chooses which stored size applies. A value of 1 reads
        // history_fold_num; any other value reads page_size. Either falls back to 60 when unset.
        int subType = SharedPreferencesFactory.get(QyContext.getAppContext(), "pha_playrecord_foldmore", 0);
        int size = 60;
        if (subType == 1) {
            size = SharedPreferencesFactory.get(QyContext.getAppContext(), "history_fold_num", size);
        } else {
            size = SharedPreferencesFactory.get(QyContext.getAppContext(), "page_size", size);
        }
        return size;
    }

    public static boolean isFilterPayVideo() {
        boolean hideVip = SharedPreferencesFactory.get(QyContext.getAppContext(), "filter_pay_video", false);
        return hideVip;
    }

    public static boolean isValidHistoryItem(PlayRecord item) {
        if (item == null) {
            return false;
        }

        // 只对视频生效
        if (1 != item.type) {
            return true;
        }

        // A tvId longer than two characters that ends in "09" needs a videoDuration of at least
        // 1200 (20 * 60). For example, tvId "12345609" with duration 600 is dropped, and with 1200
        // it is kept.
        if (!StringUtils2.isEmpty(item.tvId)
                && item.tvId.length() > 2
                && "09".equals(item.tvId.substring(item.tvId.length() - 2))) {
            long duration = item.videoDuration;
            if (duration < 20 * 60) {
                // 需要过滤
                return false;
            }
        }

        // videoType 2 has the same 1200 minimum, checked on its own, so a record failing either
        // rule is dropped.
        if (item.videoType == 2) {
            long duration = item.videoDuration;
            if (duration < 20 * 60) {
                // 需要过滤
                return false;
            }
        }

        return true;
    }

    public static boolean isValidRc(RC rc) {
        if (rc == null) {
            return false;
        }

        // Same two rules as isValidHistoryItem but without the type check or the empty-tvId guard,
        // so rc.tvId must be non-null here.
        if (rc.tvId.length() > 2
                && "09".equals(rc.tvId.substring(rc.tvId.length() - 2))) {
            long duration = rc.videoDuration;
            if (duration < 20 * 60) {
                // 需要过滤
                return false;
            }
        }

        if (rc.videoType == 2) {
            long duration = rc.videoDuration;
            if (duration < 20 * 60) {
                // 需要过滤
                return false;
            }
        }

        return true;
    }

    /**
     * @return true: 开启同享; false: 关闭共享
     */
    public static boolean isShareAccountEnabled() {
        // Switch mode, parsed as an int with 0 as the fallback. 0 turns sharing off for everyone.
        // 2 turns it on for every logged-in user with a valid VIP. 1 limits it further to devices
        // whose id ends in a listed character. Any other value gives false.
        String ms = SwitchCenter.getSwitchQuery().getValue("shareAccount_history", "switch");
        int mod = NumberUtils.parseInt(ms, 0);

        if (mod == 0) {
            return false;
        }

        // Login and VIP validity are checked before the modes are told apart, so modes 1 and 2
        // both require them.
        IPassportApiV2 passportProvider = ModuleApis.getPassportApi();
        boolean isLogin = passportProvider.isLogin();
        if (!isLogin || !passportProvider.isVipValid()) {
            return false;
        }

        if (mod == 2) {
            return true;
        }

        if (mod != 1) {
            return false;
        }

        String did = QyContext.getQiyiId(QyContext.getAppContext());
        if (StringUtils2.isEmpty(did)) {
            return false;
        }

        // Example: an id ending in "7" with did_tailnum_B "1,3,7" gives true. contains is a
        // substring test, so the single last character matches wherever it appears in the list.
        String dgtTal = did.substring(did.length() - 1);
        String numsStr = SwitchCenter.getSwitchQuery().getValue("shareAccount_history", "did_tailnum_B");
        if (!StringUtils2.isEmpty(numsStr) && !StringUtils2.isEmpty(dgtTal) && numsStr.contains(dgtTal)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the records other devices report for the same videos are merged into the list; off
     * in this build.
     */
    public static boolean isMultiDeviceEnabled() {
        return false;
    }

    public static void notifyPlayRecordDownloaded() {
        // Priority 1 skips the qypage notification entirely.
        if (AppConfig2.getPriority() == 1) {
            return;
        }
        ModuleApis.getQypageApi().onPlayRecordDownloaded();
    }

    /**
     * Same as parseHistoryItem: one history entry of the cloud response, or null.
     */
    public static PlayRecord parseRecord(JSONObject jobj) {
        return parseHistoryItem(jobj);
    }

    /**
     * Only type 1 entries with a "v" object produce a record; any other type, or a video without
     * "v", yields null. playStatus is reset to 0 for each parsed record.
     */
    public static PlayRecord parseHistoryItem(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }

        PlayRecord item = new PlayRecord();
        item.type = JsonOptUtils.readInt(jobj, "type");
        item.addTime = JsonOptUtils.readLong(jobj, "addtime");
        item.playStatus = 0;

        if (item.type == 1) {
            JSONObject videoObj = JsonOptUtils.readJSONObject(jobj, "v");
            if (videoObj == null) {
                return null;
            }

            item.tvId = JsonOptUtils.readString(videoObj, "id");
            item.albumId = JsonOptUtils.readString(videoObj, "albumId");
            item.sourceId = JsonOptUtils.readString(videoObj, "sourceId");
            item.videoPlayTime = JsonOptUtils.readLong(videoObj, "playtime");
            item.nextTvId = JsonOptUtils.readString(videoObj, "nextTvid");

            // ctype feeds videoType, which also drives the videoType 2 duration rule in
            // isValidHistoryItem and isValidRc.
            item.videoType = JsonOptUtils.readInt(videoObj, "ctype");
            item.channelId = JsonOptUtils.readInt(videoObj, "channelId");

            // keyType
            if (item.videoType == 1) {
                // 根据ctype判断即可
                item.keyType = 2;
            } else if (item.channelId == 9 || item.channelId == 11) {
                // Reached only when ctype is not 1, so ctype 1 on channel 9 still gets keyType 2.
                // ctype 0 on channel 11 gets 1, and on channel 5 gets 0.
                item.keyType = 1;
            } else {
                item.keyType = 0;
            }

            return item;
        }

        return null;
    }

}

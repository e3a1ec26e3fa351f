/*
 * Builds the short card labels for a VideoAlbum: update info, watch progress, played time and
 * upcoming-update hints. getProgressText looks the album up in the personal service's page-view
 * repository, and in watched mode it reads from that stored record. getUpdateHint first checks
 * hasUpdate, then turns the next update timestamp into a today, tomorrow or month-day label.
 * Publish times are parsed as yyyyMMdd.
 */
package com.galrivan.iv.ivbase.util;

import app.album2.AlbumRepository;
import app.locator.ServiceManager;
import org.velreren.basecard.common.utils.StringUtils2;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumUtils {
    public static int MODE_DEFAULT = 0;
    public static int MODE_WATCHED = 1;
    public static int MODE_CONTINUE = 2;
    public static int MODE_SUBTITLE = 3;

    public static boolean isSpecialAlbum(VideoAlbum album) {
        // An id of 0 is never special; otherwise the last two decimal digits decide, so 123401
        // gives 1 and counts, while 123409 gives 9 and does not.
        long aid = album.getAlbumId();
        if (aid == 0) return false;
        long flag = aid % 100;// 后两位有标志含义
        return flag == 1 || flag == 7 || flag == 8;
    }

    /**
     * 根据时长的秒数返回格式为成（时：分：秒。如果不足一时则返回[分:秒]）
     *
     * @param startSecond 开始时间戳 ，单位：秒
     * @param endSecond   结束时间戳，单位：秒
     */
    private static String formatDuration(long startSecond, long endSecond) {
        // Negative or reversed bounds give an empty string. For example, 100 to 3825 is 3725
        // seconds: 1 hour, 125 seconds left, then 2 minutes and 5 seconds, giving 01:02:05. Ninety
        // seconds gives 01:30.
        if (startSecond < 0 || endSecond < 0 || startSecond > endSecond) return "";
        long elapsedSecond = endSecond - startSecond;
        int hour = (int) (elapsedSecond / 3600);
        long afterOffsetHour = elapsedSecond - hour * 3600;
        int min = (int) (afterOffsetHour / 60);
        int second = (int) (afterOffsetHour - min * 60);
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", min, second);
        }
    }

    private static int getPlayedSeconds(VideoAlbum item) {
        try {
            // A null or non-numeric play time counts as 0, which both callers show as finished.
            return Integer.parseInt(item.getPlaytime());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * 返回更新信息：发布日期期数、限免文案或更新集数
     *
     * @param album
     * @return
     */
    public static String getUpdateInfo(VideoAlbum album) {
        // 年月日的时间等格式
        if (album.getSourceId() != 0 || album.getChnId() == 6) {
            // A publish time that does not parse as yyyyMMdd is printed as a stack trace and
            // yields an empty string.
            try {
                String strs = album.getPublishTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date = formatter.parse(strs);
                SimpleDateFormat formatterMonth = new SimpleDateFormat("MM");
                SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
                return formatterMonth.format(date) + "-" + formatterDay.format(date) + "期";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else {
            // The limited-free text takes priority; a current count of 0 gives empty and equal
            // counts give the total with 集全. A current count above a nonzero total is capped:
            // total 20 and current 25 give 更新至20集, while total 0 and current 25 give 更新至25集.
            int total = album.getTotal();
            int current = album.getCurrent();
            String txt = album.getLimitFreeTxt();
            if (!StringUtils2.isEmpty(txt)) {
                return album.getLimitFreeTxt();
            } else {
                if (current == 0) {
                    // 有可能为0
                    return "";
                } else {
                    if (total == current) {
                        return total + "集全";
                    } else {
                        return current > total && total != 0 ? ("更新至" + total + "集") : "更新至" + current + "集";
                    }
                }
            }
        }
    }

    /**
     * 根据 mode 返回观看进度文案
     *
     * @param mode 取值为 {@link #MODE_DEFAULT}、{@link #MODE_WATCHED}、{@link #MODE_CONTINUE}、{@link #MODE_SUBTITLE}
     */
    public static String getProgressText(VideoAlbum album, int mode) {
        /**观览信息**/
        String watchText = "观看至";
        // The album id is tried first, then the other id. The stored record replaces the album
        // only in watched mode, but whether it exists also gates the remaining-time and percentage
        // text.
        PersonalService service = ServiceManager.getService(PersonalService.class);
        AlbumRepository localPageDataLiveData = service.getPageView();
        VideoAlbum watchAlbum = localPageDataLiveData.getAlbum(album.getAlbumId());
        if (watchAlbum == null) {
            watchAlbum = localPageDataLiveData.getAlbum(album.getQipuId());
        }
        if (mode == MODE_WATCHED && null != watchAlbum) {
            album = watchAlbum;// 使用内部最新的album记录
        }
        String progressText = "";
        if (album.getContentType() != 3) {
            if (isSpecialAlbum(album) && album.getOrder() != 0) {
                if (mode == MODE_WATCHED) {
                    progressText += watchText;
                }
                progressText += "第" + album.getOrder() + "集 ";
            } else if (album.getSourceId() != 0 || album.getChnId() == 6) {
                try {
                    String prefix = mode == MODE_WATCHED ? watchText : "";
                    String strs = album.getPublishTime();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    Date date = formatter.parse(strs);
                    SimpleDateFormat formatterMonth = new SimpleDateFormat("MM");
                    SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
                    progressText += prefix + "第" + formatterMonth.format(date) + "-" + formatterDay.format(date) + "期 ";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (mode == MODE_WATCHED && null != watchAlbum) {
                    int playSeconds = getPlayedSeconds(album);
                    // Remaining time is the length minus played seconds: a length of 1500 with 300
                    // played gives 1200, which formatTime shows as 20:00.
                    int lefTime = Math.toIntExact(album.getLen() - playSeconds);
                    progressText += "剩余" + formatTime(lefTime);
                }
            }
        }
        if (null != watchAlbum) {
            int playSeconds = getPlayedSeconds(album);
            if (mode == MODE_DEFAULT) {
                int watchedPercent;
                if (album.getLen() <= 0) {
                    watchedPercent = 0;
                } else {
                    // For example, 450 played of 1800 gives 25 and 已看25%, while 10 of 1800
                    // truncates to 0 and gives 观看不足1%; zero played shows 已看完 whatever the length.
                    watchedPercent = (int) ((float) (playSeconds * 100) / album.getLen());
                }
                progressText += playSeconds == 0 ? "已看完" : (watchedPercent == 0 ? "观看不足1%" : ("已看" + watchedPercent + "%"));
            }
        }
        // Subtitle mode discards everything built above.
        if (mode == MODE_SUBTITLE) {
            // 角标文案
            progressText = album.getSubTitle();
        }
        return progressText;
    }

    public static String getPlayedText(VideoAlbum item) {
        int playedSeconds = getPlayedSeconds(item);
        // Otherwise the remainder is formatDuration from played seconds to length, which is empty
        // when played seconds exceed the length.
        return playedSeconds == 0 ? "已看完" : (playedSeconds < 60 ? "观看不足 1 分钟" : ("剩余 " + formatDuration(playedSeconds, item.getLen())));
    }

    public static boolean hasUpdate(VideoAlbum item) {
        // Type 0 has an update when mpd differs from allset and is not -1; type 1 when mpd, as
        // text, differs from the publish time; any other type never does.
        return "0".equals(item.getVideoType()) ? (item.getMpd() != item.getAllset() && item.getMpd() != -1) : "1".equals(item.getVideoType()) && !("" + item.getMpd()).equals(item.getPublishTime());
    }

    /**
     * Hours are not wrapped: 3725 gives 01:02:05 and 59 gives 00:59.
     */
    public static String formatTime(long time) {
        if (time >= 3600) {
            return String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
        } else {
            return String.format("%02d:%02d", time / 60 % 60, time % 60);
        }
    }

    private static String getPartOrEmpty(String[] parts, int i) {
        return getPartOrDefault(parts, i, "");
    }

    /**
     * A null array or an out-of-range index yields the default, so a short split result does not
     * throw.
     */
    private static String getPartOrDefault(String[] parts, int i, String defValue) {
        if (parts != null && i >= 0 && i < parts.length) {
            return parts[i];
        } else {
            return defValue;
        }
    }

    /**
     * 返回更新提示：今天/明天xx更新、xx月xx日更新，或有更新
     *
     * @return
     */
    public static String getUpdateHint(VideoAlbum tv) {
        if (!hasUpdate(tv)) return "";
        // A dated hint needs the newest update to be this item's own: for type 0, mpd must equal
        // order; for type 1, mpd must equal an eight-character publish time. Otherwise the result
        // is the generic 有更新.
        boolean combinationUpdateHint = false;
        if ("0".equals(tv.getVideoType())) {
            combinationUpdateHint = tv.getMpd() == tv.getOrder();
        } else if ("1".equals(tv.getVideoType())) {
            String publishTime = tv.getMpd() + "";
            if (publishTime.equals(tv.getPublishTime()) && publishTime.length() == 8) {
                combinationUpdateHint = true;
            }
        }
        if (!combinationUpdateHint) return "有更新";

        double nextUpdateTime = tv.getNextUpdateTime();
        // Both times are in seconds; an update time already passed returns empty.
        double currentTime = ((double) System.currentTimeMillis()) / 1000f;
        if (nextUpdateTime < 1000000000 || nextUpdateTime > 10000000000d) return "";//10^9/10^10，2001年/2286年
        if (nextUpdateTime < currentTime) return "";//已经更新过
        String pattern = "MM dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        String updateDate = sdf.format(new Date((long) (1000.0 * nextUpdateTime)));
        String currentDate = sdf.format(new Date());
        String[] updateTimes = updateDate.split(" ");
        String hms = getPartOrEmpty(updateTimes, 2);
        int upMonth = Integer.parseInt(getPartOrDefault(updateTimes, 0, "0"));
        int upDay = Integer.parseInt(getPartOrDefault(updateTimes, 1, "0"));
        String[] cuTimes = currentDate.split(" ");
        int curMonth = Integer.parseInt(getPartOrDefault(cuTimes, 0, "0"));
        int curDay = Integer.parseInt(getPartOrDefault(cuTimes, 1, "0"));

        // Within the same month, a day difference of 0 is today, 1 is tomorrow, and anything else
        // shows the date.
        if (upMonth == curMonth) {
            int dayDiff = (upDay - curDay);
            if (dayDiff == 0) {
                return "今天" + hms + "更新";
            } else if (dayDiff == 1) {
                return "明天" + hms + "更新";
            } else {
                return upMonth + "月" + upDay + "日更新";
            }
        }
        // Across months, only day 1 less than 24 hours away reads as tomorrow; for example, at
        // 23:00 on the month's last day, an update at 20:00 on day 1 is 21 hours off and gives
        // 明天20:00更新.
        if ((upDay != 1) || ((nextUpdateTime - currentTime) > (3600 * 24))) {// 跨月
            return upMonth + "月" + upDay + "日更新";
        } else {
            return "明天" + hms + "更新";//因为下一个月份的第一天就是明天，故此处可以认为是 明天更新
        }
    }
}

/*
 * Builds and sends statistics pingbacks for the stages of a playback attempt. Each public method
 * first asks shouldSend and then fills a fresh map with biztype 105, a stage code in key1 and any
 * stage-specific keys. It adds the shared fields from fillPlayParams, logs the map under a guard
 * and passes it to sendPingback. sendPingback then appends the elapsed time and playing state,
 * read from the public statics playStartTime and isPlayingFlag, before sending.
 */
package behavior;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.util.HashMap;
import java.util.Map;

import app.log4.PlayerLog;
import error.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import pingback.PingbackSender;

public class PlaybackPingback {
  public static long playStartTime;
  public static long timeBaseC;
  public static long elapsedTotal;

  private static String extraInfo = "";
  public static boolean sendFlag;

  public static boolean isPlayingFlag;

  /**
   * Writes the keys shared by every stage. fromType and fromSubType default to 0 when statistics
   * are missing, so key28 and key29 are always set, for example to "0". The album, tv and s2 to s4
   * values are stored exactly as returned, including null, which HashMap accepts.
   */
  private static void fillPlayParams(Map<String, String> paramsMap, PlayData playData) {
    int fromType = 0;
    int fromSubType = 0;
    if (playData.getPlayerStatistics() != null) {
      fromType = playData.getPlayerStatistics().getFromType();
      fromSubType = playData.getPlayerStatistics().getFromSubType();
    }

    paramsMap.put("key24", playData.getAlbumId());
    paramsMap.put("key25", playData.getTvId());

    paramsMap.put("key26", String.valueOf(playData.getCtype()));

    paramsMap.put("key28", fromType + "");
    paramsMap.put("key29", fromSubType + "");

    paramsMap.put("key32", playData.getS2());
    paramsMap.put("key33", playData.getS3());
    paramsMap.put("key34", playData.getS4());
  }


  /**
   * Decides for every public method. A null playData never sends. Otherwise a non-empty extraInfo
   * or a fromType of 19, 20 or 27 allows sending. For example, fromType 20 sends, while fromType 5
   * with an empty extraInfo returns false and the stage is dropped.
   */
  private static boolean shouldSend(PlayData playData) {
    if (playData == null) {
      return false;
    }

    if (!TextUtils.isEmpty(extraInfo)) {
      return true;
    }

    PlayerStatistics statistic = playData.getPlayerStatistics();
    if (statistic != null && (statistic.getFromType() == 19 || statistic.getFromType() == 20 || statistic.getFromType() == 27)) {
      return true;
    }

    return false;
  }

  /**
   * 发送pingback
   */
  private static void sendPingback(Map<String, String> paramsMap) {
    // key2 is the number of milliseconds since playStartTime. If playStartTime is still 0, key2
    // becomes the raw current epoch time, and key3 reflects isPlayingFlag at the moment of
    // sending.
    paramsMap.put("key2", String.valueOf(System.currentTimeMillis() - playStartTime));
    paramsMap.put("key3",  isPlayingFlag ? "1": "0");
    if (!TextUtils.isEmpty(extraInfo)) {
      paramsMap.put("key31", extraInfo);
    }

    // Hands the completed map to PingbackSender under the name plycomm in one chained call, so
    // every key has to be in place before this line.
    PingbackSender.build("plycomm", paramsMap, 0L).setMaxRetry(3).send();
  }

  /**
   * <pre>
   * 起播上报
   * </pre>
   */
  public static void sendVPlayBeforePlayPingback(PlayData playData) {
    if (!shouldSend(playData)) {
      return;
    }

    // key30 uses the H5 URL and falls back to the play address only when the H5 URL is null or
    // empty.
    String playAddress = TextUtils.isEmpty(playData.getH5Url()) ? playData.getPlayAddress() : playData.getH5Url();
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    // Across this class key1 takes the stage codes 2, 3, 4, 5, 6, 8, 12 and 13. Each public method
    // sets exactly one, so a new stage needs a code not already in use.
    paramsMap.put("key1", "2");
    paramsMap.put("key30", playAddress);

    fillPlayParams(paramsMap, playData);

    // The parameter map is logged only when PlayerLog.isLogSuppressed() returns true, and every
    // stage uses this same guard.
    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendVPlayBeforePlayPingback = ", paramsMap);
    }

    sendPingback(paramsMap);
  }

  /**
   * 播放上报
   */
  public static void sendVPlaySuccessPingback(PlayData playData) {
    if (!shouldSend(playData)) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    paramsMap.put("key1", "3");
    fillPlayParams(paramsMap, playData);

    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendVPlaySuccess = ", paramsMap);
    }

    sendPingback(paramsMap);
  }

  /**
   * VPlay错误上报
   */
  public static void sendVPlayErrorPingback(PlayData playData) {
    if (!shouldSend(playData)) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    paramsMap.put("key1", "4");
    fillPlayParams(paramsMap, playData);

    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendVPlayError = ", paramsMap);
    }

    sendPingback(paramsMap);
  }

  /**
   * VPlay数据异常上报
   */
  public static void sendVPlayDataErrorPingback(PlayData playData) {
    if (!shouldSend(playData)) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    paramsMap.put("key1", "5");
    fillPlayParams(paramsMap, playData);

    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendVPlayDataError = ", paramsMap);
    }

    sendPingback(paramsMap);
  }

  /**
   * 准备播放上报
   */
  public static void sendPrepareMoviePingback(PlayData playData) {
    if (!shouldSend(playData)) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    paramsMap.put("key1", "6");
    fillPlayParams(paramsMap, playData);
    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendPrepareMoviePingback = ", paramsMap);
    }

    sendPingback(paramsMap);
  }

  /**
   * 播放错误上报
   */
  public static void sendPlayOnErrorPingback(PlayData playData, PlayerErrorV2 playerError) {
    if (!shouldSend(playData)) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    paramsMap.put("key1", "8");
    // playerError must not be null, because its error code is read straight into key27 once
    // shouldSend has passed.
    paramsMap.put("key27", playerError.getErrorCode());
    fillPlayParams(paramsMap, playData);
    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendPlayOnErrorPingback = ", paramsMap);
    }

    sendPingback(paramsMap);
  }

  /**
   * core核级别上报
   */
  public static void sendConfirmCorePingback(PlayData playData, boolean isBeforeConfirm, long costTime) {
    if (!shouldSend(playData)) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("biztype", "105");
    // isBeforeConfirm true gives key1 12 and false gives 13. costTime goes into key4 as a decimal
    // string, so 250 becomes "250".
    paramsMap.put("key1", isBeforeConfirm ? "12" : "13");
    paramsMap.put("key4", "" + costTime);
    fillPlayParams(paramsMap, playData);
    if (PlayerLog.isLogSuppressed()) {
      PlayerLog.debugArgs("PushBehaviorPingbackUtil", "sendConfirmCoreTypePingback. beforeConfirm:", isBeforeConfirm, "; paramMap:", paramsMap);
    }

    sendPingback(paramsMap);
  }

}

/*
 * Asks the loaded native player core for its device capabilities, keeps each reported value in
 * static fields, and derives three summaries from them: a JSON array of two underscore-joined
 * frame-rate strings, a comma list of mapped bid ids, and a one-character suffix. loadCapability
 * is the only method that fills the fields, and the three build methods run after every field is
 * parsed because they read them. All state is shared by every caller, and the getters return -1 or
 * null until a load succeeds.
 */
package app.codec;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;

import app.error.ErrorReporter;
import app.log4.PlayerLog;

public class BigCoreCodecCapability {
   private static String tag = "BigCoreCodecStatus";
   /**
    * Only ever raised and never reset, so across several loads it keeps the highest id of any
    * reply.
    */
   private static int maxBigCore = -1;
   private static int fps600Sdr = -1;
   private static int fps600Hdr = -1;
   private static int fps600Av1Sdr = -1;
   private static int fps800Sdr = -1;
   private static int fps800Hdr = -1;
   private static int av1Fps800 = -1;
   private static int fps50 = -1;
   private static int hdrConfigState = -1;
   private static int cuvaConfigState = -1;
   private static int dvConfigState = -1;
   private static JSONArray h265Bids;
   private static JSONArray extensionArray;
   private static String bigCoreList;
   private static int dolbyAudio = -1;
   private static int hiresState = -1;
   private static int dtsState = -1;
   private static int audioVividState = -1;
   /**
    * Keeps "A" unless buildKft8Suffix finds dvConfigState, hdrConfigState or cuvaConfigState equal
    * to 1.
    */
   private static String kft8Suffix = "A";

   public static String getBigCoreList() {
      return bigCoreList;
   }

   public static int getFps600Sdr() {
      return fps600Sdr;
   }

   /**
    * Joins six slots with underscores and fills a slot only with a value of at least 60. The
    * first, third and fourth slots get sdr, the second gets hdr, the fifth stays empty and the
    * sixth gets av1. For example, sdr 60, hdr -1 and av1 90 give "60__60_60__90", and all values
    * below 60 give "_____".
    */
   private static String buildCapabilityString(int sdr, int hdr, int av1) {
      StringBuilder sb = new StringBuilder();
      if (sdr >= 60) {
         sb.append(sdr);
      }

      sb.append("_");
      if (hdr >= 60) {
         sb.append(hdr);
      }

      sb.append("_");
      if (sdr >= 60) {
         sb.append(sdr);
      }

      sb.append("_");
      if (sdr >= 60) {
         sb.append(sdr);
      }

      sb.append("_");
      sb.append("_");
      if (av1 >= 60) {
         sb.append(av1);
      }

      return sb.toString();
   }

   public static int getDolbyAudio() {
      return dolbyAudio;
   }

   public static int getDtsState() {
      return dtsState;
   }

   public static void loadCapability() {
      // Without the core loaded, no query is made and every field keeps its earlier value.
      if (!PlayerCapability.isBigCoreLoaded()) {
      } else {
         try {
            JSONObject json = new JSONObject();
            json.put("cmd", "GET_DEVICE_CAPABILITY");
            String info = PumaPlayer.GetMctoPlayerInfo(json.toString());
            JSONObject root = new JSONObject(info);
            fps600Sdr = root.optInt("fr_600_sdr", -1);
            fps600Hdr = root.optInt("fr_600_hdr", -1);
            fps600Av1Sdr = root.optInt("fr_600_av1_sdr", -1);
            h265Bids = root.optJSONArray("sdr_h265_25fps_bids");
            fps800Sdr = root.optInt("fr_800_sdr", -1);
            fps800Hdr = root.optInt("fr_800_hdr", -1);
            av1Fps800 = root.optInt("av1_fr_800", -1);
            fps50 = root.optInt("fr_50fps", -1);
            hdrConfigState = root.optInt("hdr_config_state", -1);
            cuvaConfigState = root.optInt("cuva_config_state", -1);
            dvConfigState = root.optInt("dv_config_state", -1);
            dolbyAudio = root.optInt("dolby_audio", -1);
            hiresState = root.optInt("hires_st", -1);
            dtsState = root.optInt("dts_st", -1);
            audioVividState = root.optInt("audiovv_st", -1);
            buildVideoExtension();
            buildBigCoreList();
            buildKft8Suffix();
            PlayerLog.debugArgs(tag, "parseBigCoreCodecCapability = " + info, ", sSupport1080PSdrHighFrame= " + fps600Sdr, ", sSupport1080PHdrHighFrame= " + fps600Hdr, ", sSupport1080PAv1HighFrame= " + fps600Av1Sdr, ", sSupportH265BidArray=" + h265Bids, ", sSupport50fps= " + fps50, ", sSupportHdr= " + hdrConfigState, ", sSupportCuvaHdr= " + cuvaConfigState, ", sSupportDolbyVision=" + dvConfigState, ", sSupportDolby= " + dolbyAudio, ", sSupportHires= " + hiresState, ", sSupportDts= " + dtsState, ", sSupportAudioVivid= " + audioVividState);
         } catch (JSONException e) {
            ErrorReporter.reportException(e);
         }

         return;
      }
   }

   /**
    * Writes each mapped id followed by a comma, so two ids give "x,y," with a trailing comma. A
    * null or empty array leaves bigCoreList unchanged, which means null before any non-empty
    * reply.
    */
   private static void buildBigCoreList() {
      if (h265Bids != null && h265Bids.length() > 0) {
         StringBuilder list = new StringBuilder();

         for(int i = 0; i < h265Bids.length(); ++i) {
            int value = h265Bids.optInt(i);
            maxBigCore = Math.max(value, maxBigCore);
            list.append(RateConstants.BIGCORE_TO_CONSTRUCTIONCORE.get(value));
            list.append(",");
         }

         bigCoreList = list.toString();
      }

   }

   /**
    * Runs only when at least one of the three states was reported. dvConfigState at 1 together
    * with hdr or cuva at 1 gives "-", dv alone gives "H", and hdr or cuva alone gives "4". For
    * example, dv 1, hdr 0 and cuva 1 give "-". When none equals 1, the earlier suffix stays.
    */
   private static void buildKft8Suffix() {
      if (cuvaConfigState != -1 || hdrConfigState != -1 || dvConfigState != -1) {
         if (dvConfigState == 1 && (hdrConfigState == 1 || cuvaConfigState == 1)) {
            kft8Suffix = "-";
         } else if (dvConfigState == 1) {
            kft8Suffix = "H";
         } else if (hdrConfigState == 1 || cuvaConfigState == 1) {
            kft8Suffix = "4";
         }

         PlayerLog.verboseArgs(tag, "processKft8Str kf8 = ", kft8Suffix);
      }
   }

   /**
    * Replaces extensionArray with two objects: first the string from the 600 fields, then the
    * string from the 800 fields.
    */
   private static void buildVideoExtension() {
      String fr600 = buildCapabilityString(fps600Sdr, fps600Hdr, fps600Av1Sdr);
      String fr800 = buildCapabilityString(fps800Sdr, fps800Hdr, av1Fps800);
      JSONObject fr600Json = new JSONObject();
      JSONObject fr800Json = new JSONObject();

      try {
         fr600Json.put("fr_600", fr600);
         fr800Json.put("fr_800", fr800);
         extensionArray = new JSONArray();
         extensionArray.put(fr600Json);
         extensionArray.put(fr800Json);
         if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debug(tag, "getVideoExtension = " + extensionArray.toString());
         }
      } catch (JSONException e) {
         ErrorReporter.reportException(e);
      }

   }
}

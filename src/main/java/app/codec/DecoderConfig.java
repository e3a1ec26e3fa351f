/*
 * Holds decoder settings and a rate list, and turns the rates into a JSON description of video and
 * audio decoders. The JSON is built once and cached. withDecoderType derives a copy with another
 * decoder type, and setCachedJson replaces the cache. The rate list starts with the four bids of
 * bidValues and is refilled by resetRates when found empty.
 */
package app.codec;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DecoderConfig {
   public int decoderOne;
   public int decoderTwo;
   public String kft8Text = "";
   public int codecLevel;
   public int codecIndex;
   public int defaultBid;
   public int hdrFlag;
   public int cuvaFlag;
   public int dolbyFlag;
   public int frameFlag;
   public int dvFlag;
   public int audioFlag = 0;
   public int hiresFlag = 0;
   public int dtsFlag = 0;
   public int frameCount;
   public int ratesCount;
   public int cacheCount;
   public int sourceMode = 1;
   public static final int[] bidValues;
   /**
    * Copy-on-write, so an iterator walks a snapshot that a concurrent resetRates cannot break.
    */
   public final CopyOnWriteArrayList<PlayerRate> rates;
   public int pendingBid;
   public String bidList;
   public JSONArray decoderArray;
   public ArrayList<PlayerRate> playerRates;
   private String cachedJson;
   /**
    * The HDR configuration text handed to the player core at init; empty until read from the
    * "hdr_configure" preference.
    */
   public String hdrConfigureText = "";

   public DecoderConfig() {
      this.rates = new CopyOnWriteArrayList<>();
      // Default list, in the reverse order of bidValues.
      this.bidList = "128,4,8,16";
      this.playerRates = new ArrayList<>();
      this.resetRates();
   }

   private String buildDecoderJson() {
      JSONObject root = new JSONObject();
      JSONArray videoArray = new JSONArray();
      JSONArray audioArray = new JSONArray();
      JSONObject audioObj = new JSONObject();

      JSONObject obj;
      DecoderConfig cfg;
      try {
         // Reads the rates of the config held by DLController rather than this instance's own
         // list, unless the two are the same object.
         cfg = DLController.getInstance().getPlayerConfig();
         if (cfg.rates == null || cfg.rates.isEmpty()) {
            cfg.resetRates();
         }

         Iterator<PlayerRate> iterator = cfg.rates.iterator();

         while (iterator.hasNext()) {
            PlayerRate rate = iterator.next();
            obj = new JSONObject();
            // Each rate's rt is mapped to a bid, and every entry gets decoder_type 4, v_flag 0 and
            // pano_type "normal".
            obj.put("bid", RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(rate.rt));
            obj.put("decoder_type", 4);
            obj.put("v_flag", 0);
            obj.put("pano_type", "normal");
            videoArray.put(obj);
         }

         audioObj.put("aac_decoder_type", 0);
         audioObj.put("a_flag", 0);
         audioArray.put(audioObj);
         root.putOpt("video_decoder", videoArray);
         root.put("audio_decoder", audioArray);
      } catch (JSONException e) {
         e.printStackTrace();
         // An empty result makes getDecoderJson build again on its next call.
         return "";
      }

      return root.toString();
   }

   public String getDecoderJson() {
      // Null and empty both count as not built, so a failed build is retried.
      if (TextUtils.isEmpty(this.cachedJson)) {
         this.cachedJson = this.buildDecoderJson();
      }

      return this.cachedJson;
   }

   /**
    * Changes decoder_type in every video entry of a parsed copy of the cache and leaves the cache
    * untouched. With an empty cache the parse throws and "" is returned. With a null cache, a
    * fresh build is returned as is and is not cached.
    */
   public String withDecoderType(int decoderType) {
      if (this.cachedJson != null) {
         JSONObject root;
         try {
            root = new JSONObject(this.cachedJson);
            JSONArray video = root.optJSONArray("video_decoder");
            if (video != null) {
               for(int i = 0; i < video.length(); ++i) {
                  JSONObject obj = video.getJSONObject(i);
                  obj.put("decoder_type", decoderType);
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            return this.cachedJson;
         }

         return root.toString();
      } else {
         return this.buildDecoderJson();
      }
   }

   /**
    * Refills the list with one rate per bidValues entry, in the order 16, 8, 4, 128.
    */
   public void resetRates() {
      this.rates.clear();
      int[] values = bidValues;
      int count = values.length;

      for(int index = 0; index < count; ++index) {
         int bid = values[index];
         PlayerRate rate = new PlayerRate();
         rate.rt = bid;
         this.rates.add(rate);
      }

   }

   /** Same as getSpt1080p. */
   public int get1080pSupport(Context context) {
      return getSpt1080p(context);
   }

   /** Same as getSptH265. */
   public int getH265Support(Context context) {
      return getSptH265(context);
   }

   /**
    * Returns -1 when the preference was never written.
    */
   public int getSpt1080p(Context context) {
     return SharedPreferencesFactory.get(context, "spt_1080p", -1);
   }

   public int getSptH265(Context context) {
     return SharedPreferencesFactory.get(context, "spt_h265", -1);
   }

   public void setCachedJson(String json) {
      this.cachedJson = json;
   }

   static {
      bidValues = new int[]{16, 8, 4, 128};
   }
}

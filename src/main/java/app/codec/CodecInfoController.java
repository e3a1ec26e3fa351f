/*
 * Fetches codec settings from the server, applies them through PlayerCodecInfo and keeps the last
 * accepted reply in preferences, so construction can apply the cached copy before any request
 * finishes. fetchCodecInfo sends the request on a worker thread and handles the reply in its
 * callback. scheduleCapabilityCollect separately runs a capability collector on the job queue.
 */
package app.codec;

import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;

import org.teldetix.video.mode.PlayerCodecInfo;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.error.ErrorReporter;
import app.capability.CodecCapabilityCollector;
import app.logging.Logger2;
import app.log4.PlayerConfig;
import app.log4.PlayerLog;
import prefs.PreferenceAccess;

public class CodecInfoController {
   /**
    * Set after the first local load whether or not a cached reply existed; volatile so that other
    * threads see it.
    */
   private static volatile boolean initialized;
   public CodecInfoController() {
      loadLocalCodecInfo();
   }

   private void requestCodecInfo(IPlayerRequestCallBack callback) {
      PlayerRequestImpl request = new CodecInfoRequest();
      String codecInfoUrl = request.buildRequestUrl(PlayerGlobalStatus.playerGlobalContext);
      request.setRequestUrl(codecInfoUrl);
      PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, request, callback);
      // Saves the URL as soon as the request is handed off, before any reply arrives.
      PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).putString("v_ctrl_codec", codecInfoUrl);
      if (PlayerLog.isLogSuppressed()) {
         PlayerConfig.setKey(codecInfoUrl);
      }

   }

   /**
    * Runs its body only while initialized is false. A missing or empty cached value is skipped but
    * still marks the load as done, so a reply cached later is applied only through fetchCodecInfo.
    */
   public static void loadLocalCodecInfo() {
      if (!initialized) {
         String ban_host = PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("codec_info_sp_key", "");
         if (!TextUtils.isEmpty(ban_host)) {
            PlayerCodecInfo.parseCodeInfo(ban_host);
         }

         initialized = true;
      }

   }

   public void scheduleCapabilityCollect() {
      JobManagerUtils.j(new Runnable() {
         @Override
         public void run() {
            // Collection is skipped only when the send flag equals 5 and the collect flag is not
            // 1. For example, 5 and 1 still collect, and so do 0 and 0.
            boolean uploadFlag = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "send_video_play_capability", 0) == 5;
            boolean collectFlag = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "need_collect_video_play_capability", 0) == 1;
            if (uploadFlag && !collectFlag) {
               return;
            }

            CodecCapabilityCollector collector = new CodecCapabilityCollector(PlayerGlobalStatus.playerGlobalContext);
            try {
               collector.collect();
            } catch (VerifyError e) {
               ErrorReporter.reportError(e);
            } catch (Exception e) {
               ErrorReporter.reportException(e);
            }

         }
      }, "collectVideoPlayCapability");
   }

   public void fetchCodecInfo() {
      this.requestCodecInfo(new IPlayerRequestCallBack() {
         @Override
         public void onFail(int code, Object response) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "{VideoCodecInfoCtl}", " codec info onFail:", code);
            if (PlayerLog.isLogSuppressed()) {
               PlayerConfig.setValue("fail. code:" + code);
            }

         }

         @Override
         public void onSuccess(int code, Object response) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "{VideoCodecInfoCtl}", " codec info str = ", response);
            // The cast relies on CodecInfoRequest pinning its generic type to String.
            String codeInfoStr = (String) response;
            int mode = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "qiyi_pps_codec_debug_key", 0);
            // In mode 1 the server reply is replaced by the cached copy, so the cached value is
            // applied again.
            if (mode == 1) {
               codeInfoStr = PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("codec_info_sp_key", "");
               if (Logger2.isDebugMode()) {
                  Toast.makeText(PlayerGlobalStatus.playerGlobalContext, "forceOpenCodec", Toast.LENGTH_LONG).show();
               }
            }

            try {
               JSONObject job = new JSONObject(codeInfoStr);
               // Only a reply whose "code" is 0 is applied, and a missing code reads as -1. In
               // mode 1 the cache is not rewritten, since it would only store itself.
               if (job.optInt("code", -1) == 0) {
                  PlayerCodecInfo.parseCodeInfo(codeInfoStr);
                  BigCoreModuleManager.getInstance().pushStreamTypeState();
                  CommonParameterHelper.notifyCodecInfoRequestSuccess();
                  if (mode != 1) {
                     PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).putString("codec_info_sp_key", codeInfoStr);
                  }
               }
            } catch (JSONException e) {
               if (PlayerLog.isLogSuppressed()) {
                  e.printStackTrace();
               }
            }

            if (PlayerLog.isLogSuppressed()) {
               PlayerConfig.setValue(codeInfoStr);
            }

         }
      });
   }
}

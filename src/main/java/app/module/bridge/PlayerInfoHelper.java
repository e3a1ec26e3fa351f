/*
 * Answers player-related queries from the module bus. getPlayerInfo maps an action number to one
 * of the static readers, which pull values from preferences, CommonStatus or the DLController
 * player core. The two helpers that take a JSON string feed statistics and the decode switch
 * instead. Both fall back to defaults when the string is empty or is not valid JSON.
 */
package app.module.bridge;

import android.text.TextUtils;
import android.util.Pair;

import prefs.PreferenceAccess;
import org.teldetix.video.player.CommonStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.context.QyContext;
import org.velreren.video.module.player.exbean.PlayerExBean;
import playback.PlayerDecodeUtils;

public class PlayerInfoHelper {

    static String getCodecInfo() {
        // Returns the string stored under "codec_info_sp_key", or "" when nothing has been saved.
        return PreferenceAccess.getInstance(QyContext.getAppContext()).getString("codec_info_sp_key", "");
    }

    static Pair<Integer, Integer> getPortraitSize() {
        // Packs the portrait width and height read from CommonStatus as a pair, in the order
        // (width, height).
        int portWidth = CommonStatus.getInstance().getPortWidth();
        int portHeight = CommonStatus.getInstance().getPortHeight();
        return new Pair<>(portWidth, portHeight);

    }

    static String getPlayerCoreInfo() {
        return DLController.getInstance().getMctoPlayerLog();
    }

    static String getPlayerCoreSettings() {
        return DLController.getInstance().getKernelInfo();
    }

    static Boolean isHardwareSupported() {
        // True when the sdk core kernel is in use; otherwise the result is whatever isDeferredLoad
        // reports.
        boolean isCore = DLController.getInstance().isSdkCoreKernel();
        if (isCore) {
            return true;
        } else {
            return DLController.getInstance().isDeferredLoad();
        }
    }

    static void reportUserAction(String params) {
        boolean isEmpty = TextUtils.isEmpty(params);
        // Missing or bad JSON still sends a report, with "" for both tvid and action. For example,
        // {"tvid":"12"} gives tvid "12" and action "".
        String tvid = "";
        String action = "";
        if (!isEmpty) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                tvid = jsonObject.optString("tvid","");
                action = jsonObject.optString("action","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(tvid, action);
    }

    static void applyHardwareDecodeSwitch(String params) {
        // Decoding is switched off unless the JSON holds hardware_decode_switch as true. An empty
        // or unparsable string also disables it.
        boolean isPhoneUseH265 = false;
        boolean isEmpty = TextUtils.isEmpty(params);
        if (!isEmpty) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                isPhoneUseH265 = jsonObject.optBoolean("hardware_decode_switch", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PlayerDecodeUtils.setUserDecodeEnabled(isPhoneUseH265);
    }

    public static Object getPlayerInfo(PlayerExBean playerExBean) {
        int hashCode = playerExBean.hashCode;
        // An action with no case returns null. Action 815 always returns Boolean false.
        switch (playerExBean.getAction()) {
            case 516:
                String codecInfo = PlayerInfoHelper.getCodecInfo();
                return codecInfo;
            case 607:
                return PlayerInfoHelper.isHardwareSupported();
            case 511:
                String playerCoreInfo = PlayerInfoHelper.getPlayerCoreInfo();
                return playerCoreInfo;
            case 510:
                String playerCoreSettings = PlayerInfoHelper.getPlayerCoreSettings();
                return playerCoreSettings;
            case 804:
                Pair<Integer, Integer> portraitSize = PlayerInfoHelper.getPortraitSize();
                return portraitSize;
            case 815:
                boolean openGles = false;
                return Boolean.valueOf(openGles);
        }
        return null;
    }
}

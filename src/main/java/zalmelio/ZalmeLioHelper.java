/*
 * Fetches download settings and traffic-validity flags from DownloadControlHelper or the download
 * API, and keeps a copy of each in SharedPreferences. When a fetch returns a usable answer, the
 * getter writes it to its preference key if it differs from the stored copy, then returns it. When
 * no answer comes back, the getter returns the last stored copy, which defaults to "" for strings
 * and false for booleans. The remaining methods forward a refresh request and send a broadcast
 * with the traffic-exhaust action.
 */
package zalmelio;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.utils.DownloadModuleApis;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;

import download.message.DownloadControlHelper;
import app.logging.Logger2;

public class ZalmeLioHelper {

    /**
     * A null response and a null sValue1 both count as no answer. An empty sValue1 is still an
     * answer and overwrites the stored copy.
     */
    public static String getDeliverFlowType() {
		DownloadExBean resp = DownloadControlHelper.fetchDeliverFlowType();
        // The preference key strings must stay exactly as written, because later calls read the
        // stored copy back under the same key.
        String spDelveryFlowType = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_GET_DELVIER_FLOW_TYPE", "");
        String delveryFlowType = "";
        if (resp != null && resp.sValue1 != null) {
            delveryFlowType = resp.sValue1;
            Logger2.logValues("ZalmeLioHelperInDownloader", "get deliver flow type on main process:", delveryFlowType);
            // Writing only on change avoids a preferences write on every call when the value has
            // not moved.
            if (!delveryFlowType.equals(spDelveryFlowType)) {
				Logger2.logValues("ZalmeLioHelperInDownloader", "set deliver flow type to sp:", delveryFlowType);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_GET_DELVIER_FLOW_TYPE", delveryFlowType);
            }
            return delveryFlowType;
        } else {
			Logger2.logValues("ZalmeLioHelperInDownloader", "get deliver flow type from sp:", spDelveryFlowType);
            return spDelveryFlowType;
        }
    }

    /**
     * Follows the same flow as getDeliverFlowType. The fresh value comes from the download API's
     * getDirectParams and is stored under SP_KEY_DIRECT_PARAMS.
     */
    public static String getDirectParams2() {
		DownloadExBean resp = DownloadModuleApis.getDownloadApi().getDirectParams();
        String spDirectParams = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_DIRECT_PARAMS", "");
        String directParams = "";
        if (resp != null && resp.sValue1 != null) {
            directParams = resp.sValue1;
			Logger2.logValues("ZalmeLioHelperInDownloader", "get direct params from main process:", directParams);
            if (!directParams.equals(spDirectParams)) {
				Logger2.logValues("ZalmeLioHelperInDownloader", "set direct params to sp:", directParams);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_DIRECT_PARAMS", directParams);
            }
            return directParams;
        } else {
			Logger2.logValues("ZalmeLioHelperInDownloader", "get direct params from sp:", spDirectParams);
            return spDirectParams;
        }
    }

    /**
     * Follows the same flow as getDeliverFlowType for the Wi-Fi-to-cellular toast text, stored
     * under its own key.
     */
    public static String getWifiToCellularToast() {
		DownloadExBean resp = DownloadControlHelper.fetchWifiToCellularToast();
        String spWifiToCellularToast = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR", "");
        String wifiToCellularToast = "";
        if (resp != null && resp.sValue1 != null) {
            wifiToCellularToast = resp.sValue1;
			Logger2.logValues("ZalmeLioHelperInDownloader", "get wifi to celluar toast on main process:", wifiToCellularToast);
            if (!wifiToCellularToast.equals(spWifiToCellularToast)) {
				Logger2.logValues("ZalmeLioHelperInDownloader", "set wifi to celluar toast to sp:", wifiToCellularToast);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR", wifiToCellularToast);
            }
            return wifiToCellularToast;
        } else {
			Logger2.logValues("ZalmeLioHelperInDownloader", "get wifi to celluar toast from sp:", spWifiToCellularToast);
            return spWifiToCellularToast;
        }
    }

    /**
     * Follows the same flow for tf-status, fetched from the download API and stored under
     * SP_KEY_TF_STATUS.
     */
    public static String getTfStatus2() {
		DownloadExBean resp = DownloadModuleApis.getDownloadApi().getTfStatus();
        String spTfStatus = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_TF_STATUS", "");
        String tfStatus = "";
        if (resp != null && resp.sValue1 != null) {
            tfStatus = resp.sValue1;
			Logger2.logValues("ZalmeLioHelperInDownloader", "get tf-status params from main process:", tfStatus);
            if (!tfStatus.equals(spTfStatus)) {
				Logger2.logValues("ZalmeLioHelperInDownloader", "set tf-status params to sp:", tfStatus);
				SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_TF_STATUS", tfStatus);
            }
            return tfStatus;
        } else {
			Logger2.logValues("ZalmeLioHelperInDownloader", "get tf-status params from sp:", spTfStatus);
            return spTfStatus;
        }
    }

    /**
     * Only iValue 1 counts as valid; any other value from a non-null response gives false, and
     * that false is still stored. Unlike the string getters, there is no field null check, so any
     * non-null response counts as an answer. With no response, the stored flag is returned, which
     * is false if nothing was ever stored.
     */
    public static boolean isTrafficValid() {
		DownloadExBean resp = DownloadControlHelper.fetchTrafficValid();
        boolean spIsTrafficValid = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID", false);
        if (resp != null) {
            boolean isTrafficValid = resp.iValue == 1 ? true : false;
			Logger2.logValues("ZalmeLioHelperInDownloader", "get direct flow valid  from main process:", isTrafficValid);
			// Returning early when the fresh flag equals the stored one skips the preferences
			// write.
			if(isTrafficValid == spIsTrafficValid)
			{
				return isTrafficValid;					
			}

			Logger2.logValues("ZalmeLioHelperInDownloader", "set direct flow valid  in sp:", isTrafficValid);
			SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID", isTrafficValid);
            return isTrafficValid;
        } else {
			Logger2.logValues("ZalmeLioHelperInDownloader", "get direct flow valid  from sp:", spIsTrafficValid);
            return spIsTrafficValid;
        }
    }

    /**
     * Uses the same logic as isTrafficValid but with its own key. The two flags are therefore
     * cached independently and can differ.
     */
    public static boolean isTrafficValidActually() {
		DownloadExBean resp = DownloadControlHelper.fetchTrafficValidActually();
        boolean spIsTrafficValid = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID_ACTUALLY", false);
 
		if (resp != null) {
            boolean isTrafficValidActually = resp.iValue == 1 ? true : false;
			Logger2.logValues("ZalmeLioHelperInDownloader", "get direct flow valid actually from main process:", isTrafficValidActually);
			if(isTrafficValidActually == spIsTrafficValid)
			{
				return isTrafficValidActually;					
			}
			Logger2.logValues("ZalmeLioHelperInDownloader", "set direct flow valid actually in sp:", isTrafficValidActually);
			SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_IS_TRAFFIC_VALID_ACTUALLY", isTrafficValidActually);
			return isTrafficValidActually;
		} else {
			Logger2.logValues("ZalmeLioHelperInDownloader", "get direct flow valid actually from sp:", spIsTrafficValid);
			return spIsTrafficValid;
		}

    }

    /**
     * Whether the user's traffic package is valid right now (isTrafficValidActually), so
     * downloads on the mobile network use it.
     */
    public static boolean isTrafficUser() {
        return isTrafficValidActually();
    }

    /**
     * Forwards straight to DownloadControlHelper. Within this class, the stored copies change only
     * when their getters are next called.
     */
    public static void refreshZalmeLio() {
		DownloadControlHelper.refreshZalmeLio();
    }

    /**
     * A null context is ignored. The intent carries only the "org.velreren.action.traffic.exhaust"
     * action and no extras, so receivers get nothing beyond the action itself.
     */
    public static void sendTrafficExhaustBroadcast(Context ctx) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("org.velreren.action.traffic.exhaust");
        ctx.sendBroadcast(intent);
    }
}

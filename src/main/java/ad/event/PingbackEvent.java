/*
 * Holds one pingback record for PingbackManager's batched uploads and writes the fields shared by
 * every pingback into an already open JSON object. Device, app and SDK values are read when an
 * instance is built, and the SdkContext passed in adds environment, request id, network state and
 * extra context params. writeJson merges these into one map and replaces the identifier and
 * location entries with a single signed "encp" string through signParams. It then writes every
 * non-null entry, so callers must open the object before writeJson and close it afterwards.
 */
package ad.event;

import ad.info.SdkContext;
import app.ads2.AdsConfig;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import app.scanner.DeviceInfo;
import com.norvabex.sspsdk.QyCustomMade;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Pingback bo for bulk requester.
 */
class PingbackEvent {
	private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
	/**
	 * Keys whose plain values are removed from the output and carried only inside the signed
	 * "encp" string; they match the map entries for appId, the encrypted IMEI, the MAC address,
	 * the Android id, latitude, longitude and OAID.
	 */
	static final Set<String> encryptKeys = new HashSet<>(Arrays.asList("a", "n", "m", "w", "ltt", "lgt", "oaid"));

	String eventType;
	int sequence;
	String orderDetail;
	String contentType;
	long duration;
	String customInfo;
	String adSource;
	String trackType;
	int requestCount;
	int requestDuration;

	String errorCode;
	String errorMessage;
	String adInfo;
	String requestId;
	String creativeInfo;

	Map<String, Object> contextParams;

	Map<String, Object> inventoryParams;
	String mixerParams;

	Map<String, Object> extraParams;

	String uid = DeviceInfo.getInstance().getUuid();
	String appId = DeviceInfo.getInstance().getDeviceId();
	/**
	 * Read when each instance is built; despite the field names, these three hold the encrypted
	 * IMEI, the Android id and the MAC address.
	 */
	private String networkType = ViewUtils.encrypt(DeviceInfo.getInstance().getImei());
	private String deviceModel = DeviceInfo.getInstance().getAndroidId();
	private String manufacturer = DeviceInfo.getInstance().getMacAddress();
	private String oaid = AdsConfig.getOaid();
	String networkState;
	String environment;
	String sdkToken = AdsConfig.getAppId();
	String sdkVersion = "1.14.003";
	String pluginVersion = DeviceInfo.getInstance().getAppVersionName();
	String networkWifiState = DeviceInfo.getInstance().getNetworkType();

	PingbackEvent(SdkContext cfg) {
		if (cfg != null) {
			this.environment = cfg.getEnvironment();
			this.requestId = cfg.getRequestId();
			this.contextParams = cfg.getContextParams();
			// Concatenating with "" turns the value into text; without a context the field stays
			// null and writeJson omits it.
			this.networkState = cfg.getNetworkState() + "";
		}
	}

	/**
	 * Builds "key:value;" segments in the set's iteration order, encoding each value, with an
	 * absent key counting as an empty string, and removes each key from data. It then drops the
	 * final ';' and stores the signed result under outKey; with keys a and n the signed text is
	 * "a:<enc>;n:<enc>". data is changed in place and also returned, and keys must not be empty,
	 * or deleting the last char throws.
	 */
	private Map<String, Object> signParams(Map<String, Object> data, Set<String> keys, String outKey) {
		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			sb.append(key).append(":");
			sb.append(ViewUtils.encode(data.containsKey(key) ? String.valueOf(data.get(key)) : ""));
			sb.append(";");
			data.remove(key);
		}
		sb.deleteCharAt(sb.length() - 1);
		data.put(outKey, ViewUtils.sign(sb.toString(), ENCRYPT_KEY, 32));
		return data;
	}

	/**
	 * Write event to json object.
	 */
	void writeJson(JSONStringer writer) {
		try {
			// Context params go in first, so any fixed key below overwrites an entry of the same
			// name.
			Map<String, Object> params = new HashMap<>(32);
			if (contextParams != null) {
				params.putAll(contextParams);
			}
			params.put("u", uid);
			params.put("a", appId);
			params.put("nw", networkState);
			params.put("e", environment);
			params.put("n", networkType);
			params.put("w", deviceModel);
			params.put("m", manufacturer);
			params.put("oaid", oaid);
			// Send time in milliseconds, taken when the JSON is written rather than when the event
			// was created.
			params.put("s", System.currentTimeMillis());
			params.put("av", sdkVersion);
			params.put("vv", pluginVersion);
			params.put("rnw", networkWifiState);
			params.put("skt", "1");
			params.put("ltt", AdsConfig.getLatitude());
			params.put("lgt", AdsConfig.getLongitude());
			params.put("pn", AppContext.getContext().getPackageName());

			// Pack sensitive params into the single "encp" value
			signParams(params, encryptKeys, "encp");
			// Must follow signParams: by now the plain sensitive entries are gone from params, and
			// only "encp" and this marker carry them.
			params.put("encv", "1");

			// Add token & token type
			if (AdsConfig.isQcId()) {
				// The token key depends on the SDK mode: "y" plus channel id "mk", or "sspd" with
				// "sspt" set to 1.
				params.put("y", sdkToken);
				QyCustomMade customMade = AdsConfig.customMade;
				params.put("mk", customMade != null ? customMade.getChannelId() : null);
			} else {
				params.put("sspd", sdkToken);
				params.put("sspt", "1");
			}

			// Write to json
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Null values, such as the channel id when no customMade is set, are left out
				// entirely.
				if (entry.getValue() != null) {
					writer.key(entry.getKey()).value(entry.getValue());
				}
			}
		} catch (JSONException e) {
			// On failure the writer may hold a partly written object; the exception is only
			// logged.
			Logger2.error("ssp_sdk", "toJsonObject(): ", e);
		}
	}

}

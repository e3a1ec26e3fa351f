/*
 * Collects pingback events from ad, request, creative, tracking and statistics callbacks, groups
 * them, and posts each group as one encoded JSON body to the pingback URL. Ad events go to
 * adEvents, statistics to statisticsEvents, and rsk, mixer, creative and tracking events to
 * monitorEvents, each keyed by position group. flushIfFull and flushAll serialise each group with
 * the build methods, call postData and clear the map. Each serialised body lists the group's
 * events and then the shared fields of the last event via PingbackEvent.writeJson.
 * sendStatisticsEvent, sendInventoryEvent and sendServerStatistics skip the maps and post at once.
 */
package ad.event;

import android.net.Uri;
import android.text.TextUtils;

import ad.info.AdInfo;
import ad.info.SdkContext;
import ad.provider.TrackerConfig;
import app.logging.Logger2;
import common.ViewUtils;
import app.http4.AdRequest;
import app.http4.HttpClient;
import app.http4.HttpRequest2;
import app.scanner.DeviceInfo;
import app.scanner.SimulatorDetector;
import app.ssp.util.SspUtils;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.tracking.TrackingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Pingback manager with restrict performance by bulk send and statistics data.
 */
public final class PingbackManager {
	// Event counters and batch sizes.
	private int adCount = 1;
	/**
	 * Counters start at 1 and only adCount is ever incremented, never reset, so once it reaches 5
	 * every later check flushes ad events.
	 */
	private int adBatchSize = 5;
	private int monitorCount = 1;
	private int monitorBatchSize = 1;
	private int statisticsCount = 1;
	private int statisticsBatchSize = 1;

	// <position group, <position, events>>
	private Map<Integer, Map<Integer, List<PingbackEvent>>> adEvents = new ConcurrentHashMap<>();
	// <position group, <group type, events>>
	private Map<Integer, Map<String, List<PingbackEvent>>> monitorEvents = new ConcurrentHashMap<>();
	// <position group, events>
	private Map<Integer, List<PingbackEvent>> statisticsEvents = new ConcurrentHashMap<>();
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile PingbackManager instance;

	private PingbackManager() {
	}

	/**
	 * Returns "" when the group is missing, empty, or holds only empty lists. Otherwise it returns
	 * one object with a key per group type holding an array of events, followed by the shared
	 * fields of the last event written.
	 */
	private String buildMonitorValue(int position) {
		JSONStringer writer;
		String json = "";
		PingbackEvent lastEvent = null;
		try {
			Map<String, List<PingbackEvent>> events = monitorEvents.get(position);
			if (events == null || events.isEmpty()) {
				return json;
			}
			writer = new JSONStringer();
			// Data section
			writer.object();
			for (String type : events.keySet()) {
				List<PingbackEvent> eventList = events.get(type);
				if (eventList == null || eventList.isEmpty()) {
					continue;
				}
				writer.key(type).array();
				for (PingbackEvent event : eventList) {
					lastEvent = event;
					writer.object();
					writer.key("t").array();
					writer.value(event.eventType);
					writer.endArray();
					writer.key("rd").value(event.requestDuration);
					writer.key("rc").value(event.requestCount);
					ViewUtils.putIfPresent(writer, "ec", event.errorCode);
					ViewUtils.putIfPresent(writer, "em", event.errorMessage);
					ViewUtils.putIfPresent(writer, "ai", event.adInfo);
					ViewUtils.putIfPresent(writer, "rid", event.requestId);
					ViewUtils.putIfPresent(writer, "x", event.customInfo);
					ViewUtils.putIfPresent(writer, "aci", event.creativeInfo);
					ViewUtils.putIfPresent(writer, "meti", event.mixerParams);
					if (event.extraParams != null) {
						for (Map.Entry<String, Object> entry : event.extraParams.entrySet()) {
							// The "q" entry of extraParams is dropped; every other non-null entry
							// is written beside the fixed keys.
							if (!"q".equals(entry.getKey())
									&& entry.getValue() != null) {
								writer.key(entry.getKey()).value(entry.getValue());
							}
						}
					}
					writer.endObject();
				}
				writer.endArray();
			}
			// The shared fields must go in before endObject or they would fall outside the object;
			// with no event the object is closed but json stays empty.
			if (lastEvent != null) {
				lastEvent.writeJson(writer);
				writer.endObject();
				json = writer.toString();
			} else {
				writer.endObject();
			}
		} catch (JSONException e) {
			Logger2.info("ssp_pingback", "buildMonitorEventsValue(): json error:", e);
		}
		return json;
	}

	/**
	 * Same layout as buildMonitorValue under a single "statistics" key with fewer per-event
	 * fields; returns null for a null or empty list.
	 */
	private static String buildStatisticsValue(List<PingbackEvent> events) {
		JSONStringer writer;
		String json = null;
		PingbackEvent lastEvent = null;
		if (events == null || events.isEmpty()) {
			return null;
		}
		try {
			writer = new JSONStringer();
			// Data section
			writer.object();
			writer.key("statistics").array();
			for (PingbackEvent event : events) {
				lastEvent = event;
				writer.object();
				writer.key("t").array();
				writer.value(event.eventType);
				writer.endArray();
				writer.key("rd").value(event.requestDuration);
				ViewUtils.putIfPresent(writer, "ec", event.errorCode);
				ViewUtils.putIfPresent(writer, "ai", event.adInfo);
				ViewUtils.putIfPresent(writer, "x", event.customInfo);
				ViewUtils.putIfPresent(writer, "rid", event.requestId);
				ViewUtils.putIfPresent(writer, "em", event.errorMessage);
				ViewUtils.putIfPresent(writer, "aci", event.creativeInfo);
				writer.endObject();
			}
			writer.endArray();
			if (lastEvent != null) {
				lastEvent.writeJson(writer);
				writer.endObject();
				json = writer.toString();
			} else {
				writer.endObject();
			}
		} catch (JSONException e) {
			Logger2.error("ssp_pingback", "buildStatisticsEventsValue(): json error:", e);
		}
		return json;
	}

	/**
	 * Serialises one statistics event for the ad without sending it; returns "" when the ad has no
	 * SdkContext.
	 */
	public static String buildSingleStatisticsValue(AdInfo adInfo) {
		PingbackEvent event;
		SdkContext cfg = adInfo.getConfig();
		if (cfg == null) {
			return "";
		}

		event = new PingbackEvent(cfg);
		event.requestId = cfg.getRequestId();
		event.creativeInfo = adInfo.getTrackingDescription();
		event.adInfo = adInfo.getBillingKey();
		List<PingbackEvent> list = new ArrayList<>(1);
		list.add(event);

		return PingbackManager.buildStatisticsValue(list);
	}

	/**
	 * Compose ad events and flush it.
	 */
	private synchronized void flushAdEvents() {
		String json;
		JSONStringer writer;
		PingbackEvent lastEvent;
		if (adEvents.isEmpty()) {
			return;
		}
		// Each position group becomes one POST of {"ad": [...]} plus the shared fields; a group
		// with no events posts "", which postData only logs.
		for (Integer key : adEvents.keySet()) {
			int position = key;
			json = "";
			lastEvent = null;
			try {
				Map<Integer, List<PingbackEvent>> events = adEvents.get(position);
				if (events == null || events.isEmpty()) {
					postData(json);
					continue;
				}
				writer = new JSONStringer();
				writer.object().key("ad");
				// Data section
				writer.array();
				for (Integer type : events.keySet()) {
					List<PingbackEvent> eventList = events.get(type);
					if (eventList == null || eventList.isEmpty()) {
						continue;
					}
					for (PingbackEvent event : eventList) {
						lastEvent = event;
						writer.object();
						writer.key("t").array();
						writer.value(event.eventType);
						writer.endArray();
						writer.key("sq").value(event.sequence);
						writer.key("od").value(event.orderDetail);
						writer.key("ct").value(event.contentType);
						writer.key("dp").value(event.duration);
						ViewUtils.putIfPresent(writer, "x", event.customInfo);
						ViewUtils.putIfPresent(writer, "as", event.adSource);
						ViewUtils.putIfPresent(writer, "rid", event.requestId);
						ViewUtils.putIfPresent(writer, "tt", event.trackType);
						ViewUtils.putIfPresent(writer, "aci", event.creativeInfo);
						writer.endObject();
					}
				}
				writer.endArray();
				if (lastEvent != null) {
					lastEvent.writeJson(writer);
					writer.endObject();
					json = writer.toString();
				} else {
					writer.endObject();
				}
			} catch (JSONException e) {
				Logger2.error("ssp_pingback", "buildAdEventsValue(): json error:", e);
			}
			postData(json);
		}
		// Cleared only after every group is attempted; a group whose JSON failed is dropped rather
		// than kept for the next flush.
		adEvents.clear();
	}

	/**
	 * Assemble event by pos which it belongs to.
	 */
	private synchronized void addMonitorEvent(int position, String type, PingbackEvent event) {
		// Inner maps and lists are plain collections, so they are created and filled only while
		// this instance's lock is held.
		Map<String, List<PingbackEvent>> events = monitorEvents.get(position);
		if (events == null) {
			events = new HashMap<>();
			monitorEvents.put(position, events);
		}
		List<PingbackEvent> eventList = events.get(type);
		if (eventList == null) {
			eventList = new ArrayList<>();
			events.put(type, eventList);
		}
		eventList.add(event);
		// monitorCount stays 1 against a batch size of 1, so each monitor event is posted right
		// after it is added; the call may also flush ad and statistics groups.
		flushIfFull();
	}

	/**
	 * Post data to the pingback server via {@link HttpClient}.
	 */
	private static void postData(String data) {
		// Empty input, as returned for groups with nothing to send, ends here without a request.
		if (SspUtils.isBlank(data)) {
			Logger2.info("ssp_pingback", "post data finished. data is empty");
			return;
		}

		try {
			// The JSON is encoded with ViewUtils.encode before it becomes the POST body; a build
			// or execute error is only logged.
			HttpRequest2 request = new HttpRequest2.HttpRequestBuilder()
					.url(TrackerConfig.getPingbackUrl())
					.body(ViewUtils.encode(data))
					.method("POST")
					.build();
			HttpClient.getInstance().execute(request);
			Logger2.info("ssp_pingback", "post data finished. data: " + data);
		} catch(Exception e) {
			Logger2.error("ssp_pingback", "Exception. data: " + data, e);
		}
	}

	/**
	 * Reuses a stored statistics pingback: parses eventJson, reads its "pingback" text as a JSON
	 * object, and refreshes "s" and "rnw". It rewrites the event name, error code and optional
	 * download message and custom info of the first "statistics" entry before posting. A missing
	 * or unparsable pingback throws and is only logged; an absent or empty statistics array sends
	 * nothing.
	 */
	public static void sendServerStatistics(String eventJson, TrackingEvent event,
													 Map<ExtraKey, Object> extras) {
		try {
			JSONObject event2 = new JSONObject(eventJson);
			String pingbackText = event2.optString("pingback");
			JSONObject dat = new JSONObject(pingbackText);
			dat.putOpt("s", System.currentTimeMillis());
			dat.putOpt("rnw", DeviceInfo.getInstance().getNetworkType());
			JSONArray array = dat.optJSONArray("statistics");
			if (array == null || array.length() <= 0) {
				return;
			}
			JSONObject dat2 = array.optJSONObject(0);
			JSONArray eventName = new JSONArray();
			eventName.put(event.eventName);
			dat2.putOpt("t", eventName);
			// putOpt ignores null values, so a null error code keeps whatever "ec" the stored
			// entry already had.
			dat2.putOpt("ec", event.errorCode);
			if (extras != null) {
				if (extras.containsKey(ExtraKey.KEY_DOWNLOAD_MSG)) {
					dat2.putOpt("em", extras.get(ExtraKey.KEY_DOWNLOAD_MSG));
				}
				if (extras.containsKey(ExtraKey.KEY_DOWNLOAD_CUSTOM_INFO)) {
					dat2.putOpt("x", extras.get(ExtraKey.KEY_DOWNLOAD_CUSTOM_INFO));
				}
			}

			postData(dat.toString());
		} catch (Exception e) {
			Logger2.info("ssp_pingback", "send Statistics", e);
		}
	}

	/**
	 * Flush request events.
	 */
	private synchronized void flushMonitorEvents() {
		if (monitorEvents.isEmpty()) {
			return;
		}
		try {
			// An exception ends the loop, and the clear below still drops every group, sent or
			// not.
			for (Integer position : monitorEvents.keySet()) {
				int temp = position;
				postData(buildMonitorValue(temp));
			}
		} catch (Exception e) {
			Logger2.error("ssp_pingback", "flushMonitorPingback(): ", e);
		}
		monitorEvents.clear();
	}

	/**
	 * Flush performance events.
	 */
	private synchronized void flushStatisticsEvents() {
		if (statisticsEvents.isEmpty()) {
			Logger2.info("ssp_pingback", "flushStatisticsPingback: is empty.");
			return;
		}
		try {
			// Same handling as flushMonitorEvents: one POST per position group, then the whole map
			// is cleared.
			for (Integer position : statisticsEvents.keySet()) {
				int temp = position;
				postData(buildStatisticsValue(statisticsEvents.get(temp)));
			}
		} catch (Exception e) {
			Logger2.error("ssp_pingback", "flushStatisticsPingback(): ", e);
		}
		statisticsEvents.clear();
	}

	/**
	 * Get {@link PingbackManager} single instance, and lazy
	 * initialize it in thread safe way.
	 */
	public static PingbackManager getInstance() {
		// Fast path without locking; the second null check inside the lock stops two threads from
		// each creating an instance.
		if (instance != null) {
			return instance;
		}
		synchronized (PingbackManager.class) {
			if (instance == null) {
				instance = new PingbackManager();
			}
		}
		return instance;
	}

	/**
	 * Flush every event group whose count has reached its batch size.
	 */
	private void flushIfFull() {
		// With the current counters the monitor and statistics checks always pass, and the ad
		// check passes once adCount reaches 5.
		if (adCount >= adBatchSize) {
			flushAdEvents();
		}
		if (monitorCount >= monitorBatchSize) {
			flushMonitorEvents();
		}
		if (statisticsCount >= statisticsBatchSize) {
			flushStatisticsEvents();
		}
	}

	/**
	 * Compose statistic events.
	 */
	public void sendStatisticsEvent(TrackingEvent event, Map<String, String> extras) {
		Logger2.info("ssp_pingback", "sendStatisticsPingback: ", event);
		// Not batched: without an SdkContext, environment, network state and context params stay
		// absent, and the event is posted at once.
		PingbackEvent pingbackEvent = new PingbackEvent(null);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.errorCode = event.errorCode;
		// The request id is generated from the tracking event's hash code rather than taken from a
		// context.
		pingbackEvent.requestId = ViewUtils.generateId("st" + event.hashCode());
		pingbackEvent.customInfo = ViewUtils.joinParams(extras, ";", ":", true);

		List<PingbackEvent> list = new ArrayList<>(1);
		list.add(pingbackEvent);
		postData(buildStatisticsValue(list));
	}

	/**
	 * Compose request statistic event.
	 */
	public void sendRskEvent(TrackingEvent event, AdRequest.RequestStat stat,
								   String responseCode, String errorMsg,
								   SdkContext cfg) {
		PingbackEvent pingbackEvent;

		// stat must be non-null as well; its count and duration fill the monitor fields.
		if (cfg == null) {
			return;
		}

		Logger2.info("ssp_pingback", "sendRskEvent: ", event);
		pingbackEvent = new PingbackEvent(cfg);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.errorCode = event.errorCode;
		pingbackEvent.requestId = cfg.getRequestId();
		pingbackEvent.errorMessage = errorMsg;
		pingbackEvent.requestCount = stat.count;
		pingbackEvent.requestDuration = stat.duration;
		// For response code 200 on a real device customInfo reads "rsp:200;devm:0;".
		pingbackEvent.customInfo = "rsp:" + responseCode
				+ ";devm:"
				+ (SimulatorDetector.getInstance().isSimulator() ? "1;" : "0;");

		// Grouped by the placement id as given, unlike creative and tracking events, which use the
		// masked ad position.
		addMonitorEvent(cfg.getPlacementId(), "rsk", pingbackEvent);
	}

	/**
	 * Compose ad event.
	 */
	public void sendAdEvent(TrackingEvent event, AdInfo ad) {
		PingbackEvent pingbackEvent;

		SdkContext cfg = ad.getConfig();
		if (cfg == null) {
			return;
		}

		Logger2.info("ssp_pingback", "sendAdEvent: ", event, ", ad: ", ad.getPosition());
		pingbackEvent = new PingbackEvent(cfg);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.requestId = cfg.getRequestId();
		pingbackEvent.orderDetail = ad.getOrderItemId();
		pingbackEvent.contentType = ad.getCreativeId();
		pingbackEvent.duration = ad.getDspIdValue();
		pingbackEvent.adSource = ad.buildAdGroupKey();
		pingbackEvent.sequence = ad.getDefaultValue();
		pingbackEvent.customInfo = ad.buildTrackingExtra(event);
		pingbackEvent.trackType = ad.getTemplateType();
		pingbackEvent.creativeInfo = ad.getTrackingDescription();

		// Key by position high 20 bit, split those pingback to different set.
		int position = ad.getPosition();
		// The lock covers both the map update and flushIfFull; the synchronized flush methods
		// re-enter the same lock.
		synchronized (PingbackManager.this) {
			Map<Integer, List<PingbackEvent>> events = adEvents.get(position & ~0xfff);
			if (events == null) {
				events = new HashMap<>();
				adEvents.put(position & ~0xfff, events);
			}
			List<PingbackEvent> typeEvents = events.get(position);
			if (typeEvents == null) {
				typeEvents = new ArrayList<>();
				events.put(position, typeEvents);
			}
			typeEvents.add(pingbackEvent);
			Logger2.info("ssp_pingback", "assembleAdEvents(): " + pingbackEvent.eventType);
			// Counts every ad event ever added; flushing does not reset it.
			adCount++;
			flushIfFull();
		}
	}

	/**
	 * Compose creative\material event.
	 */
	public void sendCreativeEvent(TrackingEvent event, AdInfo ad, Map<String, String> extras) {
		PingbackEvent pingbackEvent;
		if (ad == null) {
			Logger2.info("ssp_pingback", "sendCreativePingback: adInfo is null");
			return;
		}

		SdkContext cfg = ad.getConfig();
		if (cfg == null) {
			Logger2.info("ssp_pingback", "sendCreativePingback: sdk context is null");
			return;
		}

		Logger2.info("ssp_pingback", "sendCreativePingback: ", event, ", ad: ", ad.getPosition());
		pingbackEvent = new PingbackEvent(cfg);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.errorCode = event.errorCode;
		pingbackEvent.adInfo = ad.getBillingKey();
		pingbackEvent.customInfo = ad.buildTrackingExtra(event);
		if (extras != null) {
			// For creative events the joined extras travel in the error message field.
			pingbackEvent.errorMessage = ViewUtils.joinParams(extras, ";", ":", true);
		}
		pingbackEvent.creativeInfo = ad.getTrackingDescription();
		pingbackEvent.requestId = cfg.getRequestId();
		addMonitorEvent(ad.getPosition() & ~0xfff, "creative", pingbackEvent);
	}

	/**
	 * Compose bigcore event. The request's event data carries the failure text as its source,
	 * the code id (zone) as its name, the ad type as its category, the response's event value
	 * as its value and the session id as its detail.
	 */
	public void sendMixerEvent(TrackingEvent event, AdEventData stats,
									 AdRequest.RequestStat stat, SdkContext cfg) {
		PingbackEvent pingbackEvent;

		if (cfg == null) {
			return;
		}

		Logger2.info("ssp_pingback", "sendMixerEvent: ", event, ", msg: ", stats.source);
		pingbackEvent = new PingbackEvent(cfg);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.errorCode = event.errorCode;
		pingbackEvent.requestId = cfg.getRequestId();
		// Source and SDK info are encoded separately and joined with "||".
		pingbackEvent.errorMessage = ViewUtils.encode(stats.source)
				+ "||" + ViewUtils.encode(cfg.getSdkInfo());
		pingbackEvent.requestCount = stat.count;
		pingbackEvent.requestDuration = stat.duration;
		pingbackEvent.mixerParams = ViewUtils.joinParams(stats.extras, ";", ":", true);
		// stats.name is written twice, as sspazId and as y; ct is 1 only for roll ads.
		pingbackEvent.creativeInfo = "sspazId:" + stats.name
				+ ";sspadt:" + stats.category.getName()
				+ ";y:" + stats.name
				+ ";ct:"
				+ (AdType.ROLL.equals(stats.category) ? "1" : "0")
				+ ";stni:" + stats.value;
		// The order id follows "devm:0;" or "devm:1;" directly, with no key.
		pingbackEvent.customInfo = "azId:" + stats.detail
				+ ";devm:"
				+ (SimulatorDetector.getInstance().isSimulator() ? "1;" : "0;")
				+ cfg.getOrderId();

		addMonitorEvent(cfg.getPlacementId(), "mixer", pingbackEvent);
	}

	/**
	 * Compose ad timing.
	 * @param adInfo page advertise.
	 * @param duration load time.
	 * @param errorMessage error message.
	 * @param errorCode error code.
	 * @param state whether the load succeeded.
	 */
	public void sendAdTimingEvent(AdInfo adInfo, long duration, String errorMessage, int errorCode, boolean state) {
		Map<String, String> extras;
		if (adInfo == null) {
			return;
		}

		extras = new HashMap<>();
		// Only failures carry errMsg: code 3 after 120 ms gives errMsg "errCode:3;errMsg:<encoded
		// text>" and an extCustom ending ";time:120;s:0".
		if (!state) {
			extras.put("errMsg", "errCode:" + errorCode + ";errMsg:" + ViewUtils.encode(errorMessage));
		}
		extras.put("extCustom", "adnType:" + adInfo.getOrderItemType()
				+ ";adnCodeId:" + adInfo.getAdnCodeId()
				+ ";time:" + duration
				+ (state ? ";s:1" : ";s:0"));
		// sendAdStatistics turns errMsg into the error message and appends extCustom to the
		// tracking extra.
		PingbackManager.getInstance().sendAdStatistics(TrackingEvent.AD_TIMING, adInfo, extras);
	}

	/**
	 * Send the inventory pingback of a request.
	 * @see {@link SdkContext#getInventoryParams()}
     */
	public void sendInventoryEvent(SdkContext cfg) {
		String json = "";
		PingbackEvent event;
		JSONStringer writer;

		// Skip disabled contexts, empty inventory and splash slots.
		if (cfg == null || cfg.isDisabled()
				|| cfg.getInventoryParams().isEmpty()
				|| AdType.SPLASH.equals(cfg.getSlotType())) {
			Logger2.info("ssp_pingback", "send Inventory Pingback: error");
			return;
		}

		// Append params
		event = new PingbackEvent(cfg);
		event.eventType = TrackingEvent.INVENTORY.eventName;
		// Read from the context a second time; if this map is null or empty the object is never
		// closed, json stays "" and nothing is posted.
		event.inventoryParams = cfg.getInventoryParams();
		event.requestId = cfg.getRequestId();
		try {
			writer = new JSONStringer();
			writer.object();
			event.writeJson(writer);
			writer.key("inventory").array();
			writer.object();
			writer.key("t").array();
			writer.value(event.eventType);
			writer.endArray();
			// Data section
			Map<String, Object> props = event.inventoryParams;
			if (props != null && !props.isEmpty()) {
				for (Map.Entry<String, Object> entry : props.entrySet()) {
					if (entry.getValue() != null) {
						writer.key(entry.getKey())
								.value(entry.getValue());
					}
				}
				ViewUtils.putIfPresent(writer, "rid", event.requestId);
				writer.endObject();
				writer.endArray();
				writer.endObject();
				json = writer.toString();
			}
		} catch (JSONException e) {
			Logger2.error("ssp_pingback", "buildInventoryEventsValue(): json error:", e);
			json = "";
		}
		// Posted at once, without batching.
		postData(json);
    }

	/**
	 * Flush all pingback events right now.
	 */
	public void flushAll() {
		// Each flush takes the lock on its own, so events added between the three calls wait for a
		// later flush.
		flushStatisticsEvents();
		flushAdEvents();
		flushMonitorEvents();
	}

	/**
	 * Compose ad statistics event.
	 */
	public void sendAdStatistics(TrackingEvent event, AdInfo ad, Map<String, String> extras) {
		SdkContext cfg;
		if (ad == null) {
			Logger2.info("ssp_pingback", "sendStatisticsPingback: adInfo is null");
			return;
		}

		cfg = ad.getConfig();
		if (cfg == null) {
			Logger2.info("ssp_pingback", "sendStatisticsPingback: sdk context is null");
			return;
		}

		Logger2.info("ssp_pingback", "sendStatisticsPingback: ", event, ", ad: ", ad.getPosition());
		PingbackEvent pingbackEvent = new PingbackEvent(cfg);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.errorCode = event.errorCode;
		pingbackEvent.adInfo = ad.getBillingKey();
		pingbackEvent.customInfo = ad.buildTrackingExtra(event);
		pingbackEvent.creativeInfo = ad.getTrackingDescription();
		pingbackEvent.requestId = cfg.getRequestId();

		if (extras != null) {
			// Expects the extras built by sendAdTimingEvent: "errMsg" becomes the error message,
			// null when absent, and "extCustom" is appended to customInfo without a separator.
			pingbackEvent.errorMessage = extras.get("errMsg");
			String other = extras.get("extCustom");
			if (!TextUtils.isEmpty(other)) {
				pingbackEvent.customInfo = pingbackEvent.customInfo + other;
			}
		}

		// Key by position high 20 bit, split those pingback to different set.
		int position = ad.getPosition() & ~0xfff;
		synchronized (PingbackManager.this) {
			List<PingbackEvent> events = statisticsEvents.get(position);
			if (events == null) {
				events = new ArrayList<>();
				statisticsEvents.put(position, events);
			}
			events.add(pingbackEvent);
			// Compares the number of groups with a batch size of 1, so every added statistics
			// event flushes all groups.
			if (statisticsEvents.size() >= statisticsBatchSize) {
				flushStatisticsEvents();
			}
		}
	}

	/**
	 * Send interactive event.
	 */
	public void sendTrackEvent(TrackingEvent event, AdInfo ad, Map<ExtraKey, Object> extras) {
		SdkContext cfg;
		Map<String, Object> params;
		String q;

		if (ad == null) {
			return;
		}

		cfg = ad.getConfig();
		if (cfg == null) {
			return;
		}

		Logger2.info("ssp_pingback", "sendTrackEvent: ", event, ", ad: ", ad.getPosition());
		params = null;
		// The event's ordering picks the group type: the tracking range maps to "tracking" and the
		// ADX range to "adxtracking". The track range maps to the "p" value of the context's
		// tracking params for this URL; any other event is dropped.
		if (event.compareTo(TrackingEvent.TRACKING_START) >= 0
				&& event.compareTo(TrackingEvent.TRACKING_END) <= 0) {
			q = "tracking";
		} else if (event.compareTo(TrackingEvent.ADX_TRACKING_START) >= 0
				&& event.compareTo(TrackingEvent.ADX_TRACKING_END) <= 0) {
			q = "adxtracking";
		} else if (event.compareTo(TrackingEvent.TRACK_START) >= 0
				&& event.compareTo(TrackingEvent.TRACK_END) <= 0) {
			// extras must be non-null here; the URL is looked up as text, so a missing one becomes
			// "null".
			params = cfg.getTrackingParams(String.valueOf(extras.get(ExtraKey.KEY_TRACKING_URL)));
			if (params.isEmpty() || params.get("p") == null) {
				Logger2.info("ssp_pingback", "sendTrackEvent: param is null", params.get("p"));
				return;
			}
			q = String.valueOf(params.get("p"));
		} else {
			Logger2.info("ssp_pingback", "sendTrackEvent: unknown type");
			return;
		}

		PingbackEvent pingbackEvent = new PingbackEvent(cfg);
		pingbackEvent.eventType = event.eventName;
		pingbackEvent.errorCode = event.errorCode;
		// Fill extra params into pingback.
		if (params != null && !params.isEmpty()) {
			// All tracking params are copied, including "p"; buildMonitorValue later skips only a
			// "q" key.
			pingbackEvent.extraParams = new HashMap<>();
			pingbackEvent.extraParams.putAll(params);
		}
		// Errors here, including a null extras map or a non-String URL, are logged and the event
		// is still queued with whatever was set.
		try {
			pingbackEvent.requestDuration = ViewUtils.toInt(extras.get(ExtraKey.KEY_REQUEST_DURATION), 0);
			pingbackEvent.requestCount = ViewUtils.toInt(extras.get(ExtraKey.KEY_REQUEST_COUNT), 0);
			String trackingUrl = (String) extras.get(ExtraKey.KEY_TRACKING_URL);
			if (!SspUtils.isBlank(trackingUrl)) {
				// A URL whose "a" query value is click gives "tt:click;"; with an error code the
				// full URL is added as "tu:<url>;".
				pingbackEvent.customInfo = "tt:" + Uri.parse(trackingUrl).getQueryParameter("a") + ";";
				if (!TextUtils.isEmpty(event.errorCode)) {
					pingbackEvent.customInfo += "tu:" + trackingUrl + ";";
				}
			}
		} catch (Exception e) {
			Logger2.error("ssp_sdk", "assembleTrackEvent():", e);
		}
		pingbackEvent.adInfo = ad.getBillingKey();
		pingbackEvent.creativeInfo = ad.getTrackingDescription();
		pingbackEvent.requestId = cfg.getRequestId();
		// Grouped by masked position, with the type chosen above as the inner key.
		addMonitorEvent(ad.getPosition() & ~0xfff, q, pingbackEvent);
	}
}

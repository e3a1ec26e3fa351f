package ad.info;

import ad.provider.TrackerConfig;

import com.norvabex.sspsdk.tracking.TrackingType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tracker of the ad platform itself ("cupidTracking", "adxTracking" or "qilinTracking"): for
 * each event code it lists (TrackingType.getCode), it calls the platform's tracking URL with its
 * parameters and the event code. The base URLs come from the response's urlConfig
 * (TrackerConfig). Made by ExceptionReporter.parseTracking, or empty by AdInfo for the start
 * impression.
 *
 * <p>The name of the event code parameter is not stated in the tree; it is kept as a plain
 * named constant.
 */
final class DimenUtil extends CupidAdConfig {

    static final String PARAM_EVENT = "t";

    /** Which platform: "cupidTracking" (the default), "adxTracking" or "qilinTracking". */
    String name = "cupidTracking";
    /** The event codes this tracker sends. */
    final List<String> codes = new ArrayList<>();
    /** The parameters sent with every event. */
    Map<String, Object> params = new HashMap<>();

    private String baseUrl() {
        if ("adxTracking".equals(name)) {
            return TrackerConfig.getEtxUrl();
        }
        if ("qilinTracking".equals(name)) {
            return TrackerConfig.getDspTrackUrl();
        }
        return TrackerConfig.getTrack2Url();
    }

    @Override
    List<String> getUrls(TrackingType trackingType, AdInfo adInfo) {
        String code = trackingType.getCode();
        String base = baseUrl();
        if (!codes.contains(code) || base == null || base.length() == 0) {
            return Collections.emptyList();
        }
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.indexOf('?') >= 0 ? '&' : '?');
        sb.append(PARAM_EVENT).append('=').append(encode(code));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append('&').append(encode(entry.getKey())).append('=')
                        .append(encode(String.valueOf(entry.getValue())));
            }
        }
        return Collections.singletonList(sb.toString());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

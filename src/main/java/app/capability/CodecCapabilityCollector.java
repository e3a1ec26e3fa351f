package app.capability;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Range;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Collects what the device's video decoders can play (MIME type, hardware or software, largest
 * size) and keeps it for the playback capability report.
 */
public class CodecCapabilityCollector {

    /** Preference key of the collected capability JSON. */
    public static final String KEY_CAPABILITY = "video_play_capability";
    /** Preference flag asking for a new collection; cleared after one. */
    public static final String KEY_NEED_COLLECT = "need_collect_video_play_capability";

    /**
     * 1 on a foldable screen, 0 otherwise; set by FoldScreenChecker and added to the report.
     */
    public static volatile int foldScreenFlag;

    private final Context context;

    public CodecCapabilityCollector(Context context) {
        this.context = context;
    }

    /**
     * Reads the decoder list and stores the result; nothing is stored without a context.
     */
    public void collect() {
        if (context == null) {
            return;
        }
        JSONObject report = new JSONObject();
        JSONArray decoders = new JSONArray();
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.startsWith("video/")) {
                        continue;
                    }
                    JSONObject decoder = new JSONObject();
                    decoder.put("name", info.getName());
                    decoder.put("mime", type);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        decoder.put("hw", info.isHardwareAccelerated());
                    }
                    try {
                        MediaCodecInfo.VideoCapabilities video =
                                info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (video != null) {
                            Range<Integer> widths = video.getSupportedWidths();
                            Range<Integer> heights = video.getSupportedHeights();
                            decoder.put("max_width", widths.getUpper());
                            decoder.put("max_height", heights.getUpper());
                        }
                    } catch (IllegalArgumentException ignored) {
                        // The codec does not describe this type after all.
                    }
                    decoders.put(decoder);
                }
            }
            report.put("decoders", decoders);
            report.put("fold_screen", foldScreenFlag);
            report.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            return;
        }
        SharedPreferencesFactory.set(context, KEY_CAPABILITY, report.toString());
        SharedPreferencesFactory.set(context, KEY_NEED_COLLECT, 0);
    }
}

package videowidget;

import android.text.TextUtils;

import com.iqiyi.webcontainer.nativewidget.video.WebQiyiVideoView;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayData;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Applies the attributes of a page's video tag to its native widget. Keys (all optional):
 * "tvid" and "albumid" (what to play; with no tvid nothing is played and false is returned),
 * "title", "play-source", "autoplay", "loop", "muted", "show-mute-button", "fit-mode",
 * "corner-radius" (dp), "auto-skip-title", "auto-skip-trailer", "back-stage", "precision-seek",
 * "show-ad-back", "upload-vv", "audio-mode" and "content-buy" (an object of string parameters for
 * the purchase page).
 */
public final class AttributeApplier {

    private AttributeApplier() {
    }

    /** True when the attributes name something to play (the widget may then start it). */
    public static boolean apply(WebQiyiVideoView widget, JSONObject data) {
        if (widget == null || data == null) {
            return false;
        }
        if (data.has("autoplay")) {
            widget.setAutoPlay(data.optBoolean("autoplay"));
        }
        if (data.has("loop")) {
            widget.setLoop(data.optBoolean("loop"));
        }
        if (data.has("muted")) {
            widget.setMute(data.optBoolean("muted"));
        }
        if (data.has("show-mute-button")) {
            widget.showMuteButton(data.optBoolean("show-mute-button"));
        }
        if (data.has("fit-mode")) {
            widget.setFitMode(data.optBoolean("fit-mode"));
        }
        if (data.has("corner-radius")) {
            widget.setCornerRadius(data.optInt("corner-radius"));
        }
        if (data.has("auto-skip-title")) {
            widget.setAutoSkipTitle(data.optInt("auto-skip-title"));
        }
        if (data.has("auto-skip-trailer")) {
            widget.setAutoSkipTrailer(data.optInt("auto-skip-trailer"));
        }
        if (data.has("back-stage")) {
            widget.setBackStage(data.optBoolean("back-stage"));
        }
        if (data.has("precision-seek")) {
            widget.setPrecisionSeek(data.optBoolean("precision-seek"));
        }
        if (data.has("show-ad-back")) {
            widget.setShowAdBack(data.optBoolean("show-ad-back"));
        }
        if (data.has("upload-vv")) {
            widget.setUploadVV(data.optBoolean("upload-vv"));
        }
        if (data.has("audio-mode")) {
            widget.setAudioMode(data.optInt("audio-mode"));
        }
        JSONObject buy = data.optJSONObject("content-buy");
        if (buy != null) {
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> keys = buy.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, buy.optString(key));
            }
            widget.setContentBuyExtendParameter(params);
        }
        String tvId = data.optString("tvid");
        if (TextUtils.isEmpty(tvId)) {
            return false;
        }
        PlayData.Builder builder = new PlayData.Builder()
                .tvId(tvId)
                .albumId(data.optString("albumid", tvId));
        if (data.has("title")) {
            builder.title(data.optString("title"));
        }
        if (data.has("play-source")) {
            builder.playSource(data.optInt("play-source"));
        }
        widget.setPlayData(builder.build());
        return true;
    }
}

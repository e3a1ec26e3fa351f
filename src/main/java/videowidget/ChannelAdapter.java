package videowidget;

import org.teldetix.video.data.PlayerError;
import com.iqiyi.webcontainer.nativewidget.video.WebQiyiVideoView;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Hands the events of a page's native video widget to the page: the page subscribes with a plugin
 * call (handlePluginCall), and every player event answers that call with {"event": name} (plus
 * "progress", "width"/"height" or "code" where they apply). Events before a subscription are
 * dropped.
 */
public class ChannelAdapter extends com.iqiyi.videoview.player.VideoViewListener {

    private final WeakReference<WebQiyiVideoView> widgetRef;
    private volatile PluginCall eventCall;
    private HashMap<String, String> contentBuyExtendParameter;

    public ChannelAdapter(WebQiyiVideoView widget) {
        this.widgetRef = new WeakReference<>(widget);
    }

    /** The call the page listens on; a new call replaces the old one. */
    public void handlePluginCall(PluginCall call) {
        this.eventCall = call;
    }

    /** Extra parameters of the content purchase page the player may open. */
    public void setContentBuyExtendParameter(HashMap<String, String> parameter) {
        this.contentBuyExtendParameter = parameter;
    }

    public HashMap<String, String> getContentBuyExtendParameter() {
        return contentBuyExtendParameter;
    }

    public WebQiyiVideoView getWidget() {
        return widgetRef.get();
    }

    public void onLongPress() {
        send("longPress", null);
    }

    public void onMoreButtonClicked() {
        send("moreButtonClicked", null);
    }

    @Override
    public void onPrepared() {
        send("prepared", null);
    }

    @Override
    public void onMovieStart() {
        send("start", null);
    }

    @Override
    public void onPlaying() {
        send("playing", null);
    }

    @Override
    public void onPaused() {
        send("paused", null);
    }

    @Override
    public void onStopped() {
        send("stopped", null);
    }

    @Override
    public void onCompletion() {
        send("completion", null);
    }

    @Override
    public void onProgressChanged(long progress) {
        JSObject extra = new JSObject();
        extra.put("progress", progress);
        send("progress", extra);
    }

    @Override
    public void onBufferingUpdate(boolean buffering) {
        send(buffering ? "bufferingStart" : "bufferingEnd", null);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        JSObject extra = new JSObject();
        extra.put("width", width);
        extra.put("height", height);
        send("videoSizeChanged", extra);
    }

    @Override
    public void onError(PlayerError error) {
        JSObject extra = new JSObject();
        extra.put("code", error == null ? "" : String.valueOf(error));
        send("error", extra);
    }

    private void send(String event, JSObject extra) {
        PluginCall call = eventCall;
        if (call == null) {
            return;
        }
        JSObject data = extra == null ? new JSObject() : extra;
        data.put("event", event);
        call.resolve(data);
    }
}

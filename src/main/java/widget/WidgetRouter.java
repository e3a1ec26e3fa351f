/*
 * Routes widget actions to the AppExecutor, sending an event pingback on page "a02_widget" before
 * each delegation. Search and history use block "tool" with their own rseat, while playVideo
 * builds block and rseat from query parameters of the request payload URI.
 */
package widget;

import android.net.Uri;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.qsrreceiver.executors.app.AppExecutor;
import com.velreren.video.qys.IQYSRequest;

import app.pingback.PingbackStatistics;

import org.json.JSONException;

import ipc.Callback2;
import ipc.IQYSContext;

public class WidgetRouter {
    private final AppExecutor executor;

    public WidgetRouter(AppExecutor executor) {
        this.executor = executor;
    }

    public void openSearch(final IQYSContext context, final IQYSRequest request, final Callback2 callback) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("a02_widget").block("tool").rseat("search"), true);
        executor.OPEN_SEARCH(context, request, callback);
    }

    public void openHistory(final IQYSContext context, final IQYSRequest request, final Callback2 callback) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("a02_widget").block("tool").rseat("history"), true);
        executor.OPEN_HISTORY(context, request, callback);
    }

    public void playVideo(final IQYSContext context, final IQYSRequest request, final Callback2 callback) throws JSONException {
        // The payload is read as a URI string; a launcherScene or position missing from it comes
        // back null, giving block "max_null" and a null rseat. A JSONException from reading the
        // payload escapes before any pingback is sent.
        Uri uri = Uri.parse(request.payload.get());
        String scene = uri.getQueryParameter("launcherScene");
        String position = uri.getQueryParameter("position");
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("a02_widget").block("max_" + scene).rseat(position), true);
        executor.PLAY_VIDEO(context, request, callback);
    }
}

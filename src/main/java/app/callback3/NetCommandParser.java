package app.callback3;

import android.content.Context;
import android.text.TextUtils;

import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.velreren.video.qsrbase.QYSExecResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.logging.Logger2;

/**
 * Turns a spoken playback request without ids (a title, "play the next episode of ...") into a
 * video: the text goes to the gateway's intent recognition ("intelligentRecog", as the app
 * executor sends it), and a recognised video (command type 2 with a tvid) is started in the
 * player. The listener gets the command type with RESULT_OK when playback was started and
 * RESULT_ERROR otherwise.
 */
public final class NetCommandParser {

    public static final NetCommandParser INSTANCE = new NetCommandParser();

    private static final String TAG = "NetCommandParser";
    /** Recognition command type that names a video to play. */
    private static final int TYPE_PLAY = 2;

    private NetCommandParser() {
    }

    public void requestRecognition(final String type, final String raw, final PairListener listener) {
        if (TextUtils.isEmpty(raw)) {
            reply(listener, type, false);
            return;
        }
        Request<Object> request = GatewayRequests.INSTANCE.createRequest("intelligentRecog");
        JSONObject body = GatewayRequests.INSTANCE.buildEnvironmentParams(null);
        try {
            JSONArray operations = new JSONArray();
            operations.put(TYPE_PLAY);
            body.put("raw", raw);
            body.put("supported_operations", operations);
            body.put("unsupported_to_search", false);
        } catch (JSONException e) {
            reply(listener, type, false);
            return;
        }
        request.setBody("application/json; charset=", body.toString(), "utf-8");
        request.sendRequest(new IHttpCallback<Object>() {
            @Override
            public void onResponse(Object o) {
                reply(listener, type, playRecognised(o == null ? null : o.toString()));
            }

            @Override
            public void onErrorResponse(HttpException e) {
                Logger2.debug(TAG, "recognition failed: ", e == null ? null : e.getMessage());
                reply(listener, type, false);
            }
        });
    }

    /** Starts the recognised video; false when the answer names none. */
    private boolean playRecognised(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            JSONObject command = data == null ? null : data.optJSONObject("command");
            if (command == null || command.optInt("type", Integer.MIN_VALUE) != TYPE_PLAY) {
                return false;
            }
            JSONObject detail = command.optJSONObject("detail");
            String tvId = detail == null ? "" : detail.optString("tvid");
            String albumId = detail == null ? "" : detail.optString("albumid");
            if (TextUtils.isEmpty(tvId)) {
                return false;
            }
            Context context = QyContext.getAppContext();
            PlayerStarter.startPlayer(context, TextUtils.isEmpty(albumId) ? tvId : albumId, tvId, "0");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static void reply(PairListener listener, String type, boolean ok) {
        if (listener != null) {
            listener.onResult(type, (ok ? QYSExecResult.RESULT_OK : QYSExecResult.RESULT_ERROR).name());
        }
    }
}

package app.callback3;

import android.text.TextUtils;

import com.velreren.video.iv.qys.pub.QysService;
import com.velreren.video.qsrbase.QYSExecResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.logging.Logger2;

/**
 * Runs an app command that came in by voice (QYSReceiverService, path "/app"): the command type
 * and its parameter become an app command url, which the registered QysService executes; the
 * listener then gets the type with RESULT_OK for a 200 answer and RESULT_ERROR otherwise.
 */
public final class SpeechCommandHandler {

    public static final SpeechCommandHandler INSTANCE = new SpeechCommandHandler();

    private static final String TAG = "SpeechCommandHandler";
    static final String APP_COMMAND_URL = "iqiyi://com.velreren.video.iv/app?command=";

    private SpeechCommandHandler() {
    }

    public void handleCommand(String type, String param, PairCallback callback) {
        if (TextUtils.isEmpty(type)) {
            reply(callback, type, false);
            return;
        }
        QysService service = QysService.getInstance();
        if (service == null) {
            Logger2.debug(TAG, "no QysService for ", type);
            reply(callback, type, false);
            return;
        }
        String url = APP_COMMAND_URL + type;
        if (!TextUtils.isEmpty(param)) {
            try {
                url += "&param=" + URLEncoder.encode(param, "utf-8");
            } catch (UnsupportedEncodingException e) {
                url += "&param=" + param;
            }
        }
        service.execute(url, (code, subCode, msg) -> {
            Logger2.debug(TAG, type, " -> ", code, " ", msg);
            reply(callback, type, code == 200);
        });
    }

    private static void reply(PairCallback callback, String type, boolean ok) {
        if (callback != null) {
            callback.onResult(type, (ok ? QYSExecResult.RESULT_OK : QYSExecResult.RESULT_ERROR).name());
        }
    }
}

package playerapi;

import android.content.Context;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.PlatformUtil;

/**
 * 带平台header参数的HTTP请求
 */
public class PlayerHeaderRequest extends PlayerRequestSafeImpl {

    private Context context;
    private volatile boolean callbackOnWorkThread;

    protected PlayerHeaderRequest(Context context) {
        this.context = context;
        // The response body is typed as String.
        setGenericType(String.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // Each request sends the platform signature params, built from the stored context, as its
        // headers.
        return PlatformUtil.getSignatureParams(context);
    }

    /**
     * true: the answer is handed to the callback on the network thread that received it instead
     * of the main thread.
     */
    public void setCallbackOnWorkThread(boolean callbackOnWorkThread) {
        this.callbackOnWorkThread = callbackOnWorkThread;
    }

    @Override
    public boolean isCallbackOnWorkThread() {
        return callbackOnWorkThread;
    }
}

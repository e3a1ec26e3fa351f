/*
 * Checks a ticket code with a subscribe request and reports the result on the main thread.
 * sendRequest builds a SubscribeRequest and sends it, with its response delivered on a worker
 * thread. Both the success and failure callbacks end up in handleResult, which parses the
 * response, shows a success or failure toast and notifies the registered callback. The callback
 * field is read only when the posted task runs, so setCallback only has to be called before the
 * response is handled.
 */
package app.cinema.buy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.context.AppContext;

import com.galrivan.iv.ivbase.util.ToastUtils2;
import org.velreren.basecard.common.utils.StringUtils2;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

import lannonia.SubscribeRequest;

public class TicketCheckHelper {

    public interface TicketCheckCallback {
        void onSucceeded();
        void onFailed();
    }

    private Context context;
    private View anchorView;
    private TicketCheckCallback callback;

    public TicketCheckHelper(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Only one path counts as success: the request succeeded, data is a String, it parses to a
     * non-null response, and its code equals "A00000". Any other case, such as a transport
     * failure, non-string data, a parse that returns null or a different code, shows the retry
     * toast and calls onFailed.
     */
    public void handleResult(final boolean success, final int code, final Object data) {
        // A new Handler on the main looper moves the toast and callbacks onto the UI thread,
        // whichever thread delivers the response.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success && data instanceof String) {
                    LannoNiaInfo response = SubscribeRequest.parseSubscribeInfo((String) data);

                    if (response != null && StringUtils2.isEqual(response.code, "A00000")) {
                        ToastUtils2.showToastText(AppContext.getInstance(), "检票成功");

                        if (callback != null) {
                            callback.onSucceeded();
                        }
                        // Returning here keeps the failure toast and onFailed from also running
                        // after a success.
                        return;
                    }
                }

                ToastUtils2.showToastText(AppContext.getInstance(), "检票失败，请重试");

                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Sends the region alias and ticket code in a SubscribeRequest, using the context held since
     * construction.
     */
    public void sendRequest(String regionAlias, String ticketCode) {
        PlayerRequestImpl request = new SubscribeRequest(regionAlias, ticketCode);
        request.disableAutoAddParams();

        PlayerRequestManager.sendRequestCallbackInWorkThread(context,
                request, new IPlayerRequestCallBack() {
            @Override
            public void onFail(int code, Object data) {
                handleResult(false, code, data);
            }

            @Override
            public void onSuccess(int code, Object data) {
                handleResult(true, code, data);
            }
        });
    }

    /**
     * May be null or replaced at any time; each notification checks for null at the moment it
     * fires.
     */
    public void setCallback(TicketCheckCallback callback) {
        this.callback = callback;
    }

}

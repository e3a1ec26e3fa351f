package playback;

import com.velreren.video.iv.qys.pub.QysExecutor;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.locator.ServiceManager;

import ipc.Callback2;
import ipc.IQYSContext;

import player2.PlayerSession;

/**
 * Executor of the "player" route. The player commands are served by the PlayerSession registered
 * with the service locator, so the router and the rest of the app drive the same session; this
 * class only hands requests on to it.
 */
public class PlayerExecutor implements QysExecutor {

    /**
     * Status answered while no player session is registered.
     */
    private static final int STATUS_NO_SESSION = -404;

    private PlayerSession session() {
        return ServiceManager.getService(PlayerSession.class);
    }

    @Override
    public IQYSResponse executeSync(IQYSContext caller, IQYSRequest request) {
        PlayerSession session = session();
        if (session == null) {
            return noSession(request);
        }
        return session.executeSync(caller, request);
    }

    @Override
    public void executeAsync(IQYSContext caller, IQYSRequest request, Callback2 callback) {
        PlayerSession session = session();
        if (session == null) {
            if (callback != null) {
                try {
                    callback.onResponse(noSession(request));
                } catch (Exception ignore) {
                    // the caller has gone away
                }
            }
            return;
        }
        session.executeAsync(caller, request, callback);
    }

    private static IQYSResponse noSession(IQYSRequest request) {
        IQYSResponse response = new IQYSResponse();
        response.status = STATUS_NO_SESSION;
        response.message = new IQYSString("player session not available");
        response.originalRequest = request;
        return response;
    }
}

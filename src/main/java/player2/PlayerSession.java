package player2;

import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import ipc.Callback2;
import ipc.IQYSContext;

/**
 * Offers sync and async forms of a request; the async form reports through Callback2. It has no
 * getInstance accessor.
 */
@ServiceRegistration("iv/player/player_session")
public interface PlayerSession {
    IQYSResponse executeSync(IQYSContext context, IQYSRequest request);
    void executeAsync(IQYSContext context, IQYSRequest request, Callback2 callback);
}

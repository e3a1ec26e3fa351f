/*
 * The service interface through which requests reach the player: executeSync returns a response
 * directly, while executeAsync reports through a Callback2. The upper-case methods are the
 * individual player commands. Most of them return an IQYSResponse, but the observer and share
 * commands reply through a Callback2 instead.
 */
package player2;

import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import ipc.Callback2;
import ipc.IQYSContext;

import java.io.UnsupportedEncodingException;

@ServiceRegistration("iv/player/player_session")
public interface PlayerSession {
    IQYSResponse executeSync(IQYSContext context, IQYSRequest request);
    void executeAsync(IQYSContext context, IQYSRequest request, Callback2 callback);

    // The player commands; each one is called by name by the "player" route (see
    // QysServiceBase), with the request's parameters in the request.
    void REGISTER_OBSERVER(IQYSRequest request, Callback2 callback);
    void UNREGISTER_OBSERVER(IQYSRequest request, Callback2 callback);
    IQYSResponse START_PROJECT(IQYSRequest request);
    /**
     * The getters and several one-shot commands, such as PREVIOUS, NEXT and REPLAY, take no
     * request argument, so no caller parameters reach them.
     */
    IQYSResponse GET_PLAY_STATUS();
    IQYSResponse GET_EPI();
    IQYSResponse EPISODE(IQYSRequest request);
    /**
     * This is the only command declared to throw, so callers of GET_RATE must handle
     * UnsupportedEncodingException.
     */
    IQYSResponse GET_RATE() throws UnsupportedEncodingException;
    IQYSResponse SELECT_RATE(IQYSRequest request);
    IQYSResponse GET_SPEED();
    IQYSResponse SPEED(IQYSRequest request);
    IQYSResponse CHANGE_BRIGHT(IQYSRequest request);
    IQYSResponse CHANGE_BRIGHT_TO(IQYSRequest request);
    IQYSResponse CHANGE_BRIGHT_BY(IQYSRequest request);
    IQYSResponse CHANGE_BRIGHT_PERCENT(IQYSRequest request);
    IQYSResponse CHANGE_RATE(IQYSRequest request);
    IQYSResponse CHANGE_VOLUME(IQYSRequest request);
    IQYSResponse CHANGE_VOLUME_TO(IQYSRequest request);
    IQYSResponse CHANGE_VOLUME_BY(IQYSRequest request);
    IQYSResponse CHANGE_VOLUME_PERCENT(IQYSRequest request);
    IQYSResponse PLAY(IQYSRequest request);
    IQYSResponse PAUSE(IQYSRequest request);
    IQYSResponse GET_TITLE();
    IQYSResponse SHOW_DANMAKU_SET_PANEL(IQYSRequest request);
    IQYSResponse CHANGE_DANMU_STATUS(IQYSRequest request);
    IQYSResponse GET_SUBSCRIPT_STATUS();
    IQYSResponse CHANGE_FAVOR(IQYSRequest request);
    void START_SHARE(Callback2 callback);
    IQYSResponse CLOSE_SHARE(IQYSRequest request);
    IQYSResponse PREVIOUS();
    IQYSResponse NEXT();
    IQYSResponse FAST_FORWARD(IQYSRequest request);
    IQYSResponse FAST_BACKWARD(IQYSRequest request);
    IQYSResponse SHOW_RATE_PANEL(IQYSRequest request);
    IQYSResponse SHOW_SPEED_PANEL(IQYSRequest request);
    IQYSResponse SHOW_EPISODE_PANEL(IQYSRequest request);
    IQYSResponse EXIT_PLAYER(IQYSRequest request);
    IQYSResponse OPEN_IMMERSIVE_MODE();
    IQYSResponse CLOSE_IMMERSIVE_MODE();
    IQYSResponse SEEK(IQYSRequest request);
    IQYSResponse SEEK_BY_PERCENT(IQYSRequest request);
    IQYSResponse SEEK_TO_PERCENT(IQYSRequest request);
    IQYSResponse REPLAY();
    IQYSResponse PLAYBACK(IQYSRequest request);
    IQYSResponse SKIP_VIDEO_HEAD(IQYSRequest request);
    IQYSResponse SKIP_VIDEO_TILE(IQYSRequest request);
    IQYSResponse SKIP_VIDEOS_HEAD_TILE(IQYSRequest request);
    /**
     * Unlike the other commands that take a request, SPEED_LOCK returns no response and takes no
     * callback, so its caller gets no reply.
     */
    void SPEED_LOCK(IQYSRequest request);
    IQYSResponse START_WONDER();
}

package playback;

import androidx.annotation.Keep;

import com.galrivan.iv.player.app.PlayerSessionController;
import com.velreren.video.iv.qys.pub.ProcessCallable;
import com.velreren.video.iv.qys.pub.QysServiceBase;
import com.velreren.video.qsrreceiver.app.PlayerMediaSession;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

/**
 * Executor of the "mediasession" route: what the car's media centre asks about the video being
 * played (media info and play status, as PlayerMediaSession keeps them) and the transport
 * commands it sends, which go to the player's session controller.
 */
@Keep
public class MediaSessionExecutor extends QysServiceBase {

    /**
     * The media info of the current video as JSON in displayId.
     */
    @ProcessCallable
    public IQYSResponse GET_MEDIA_INFO() {
        return success(PlayerMediaSession.INSTANCE.getMediaInfo().toJsonString());
    }

    /**
     * The play status (status, audio mode, progress, total) as JSON in displayId.
     */
    @ProcessCallable
    public IQYSResponse GET_PLAY_STATUS() {
        return success(PlayerMediaSession.INSTANCE.getPlayStatus().toJsonString());
    }

    public IQYSResponse PLAY(IQYSRequest request) {
        return PlayerSessionController.instance.resume(request);
    }

    public IQYSResponse PAUSE(IQYSRequest request) {
        return PlayerSessionController.instance.pause(request);
    }

    public IQYSResponse NEXT() {
        return PlayerSessionController.instance.playNextEpisode();
    }

    public IQYSResponse PREVIOUS() {
        return PlayerSessionController.instance.prevEpisode();
    }

    private static IQYSResponse success(String displayId) {
        IQYSResponse response = new IQYSResponse();
        response.status = 200;
        response.message = new IQYSString("success");
        response.displayId = new IQYSString(displayId);
        return response;
    }
}

/*
 * Builds player state objects: buffer states chosen by video type, plus idle, preload-success and
 * prepared states. Each call returns a new instance.
 */
package player.dispatch;

import app.log4.PlayerLog;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Idle;
import com.iqiyi.video.qyplayersdk.player.state.MiddleAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.MovieBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PostAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreloadSuccess;
import com.iqiyi.video.qyplayersdk.player.state.Prepared;
import com.iqiyi.video.qyplayersdk.player.state.Unknow;

/**
 * used to create player state object.
 *
 */

public class StateFactory {
    /**
     * create buffered state
     */
    public static BaseState createBufferState(int videoType, boolean pauseBeforeBuffer) {
        // videoType 1 gives PreAdBuffer, 2 gives MiddleAdBuffer, 3 gives MovieBuffer and 4 gives
        // PostAdBuffer, each holding pauseBeforeBuffer. Any other value, such as 0, throws
        // IllegalArgumentException when PlayerLog.isLogSuppressed() returns true, and otherwise
        // returns an Unknow state.
        if (1 == videoType) {
            return new PreAdBuffer(pauseBeforeBuffer);
        } else if (3 == videoType){
            return new MovieBuffer(pauseBeforeBuffer);
        } else if (2 == videoType){
            return new MiddleAdBuffer(pauseBeforeBuffer);
        } else if (4 == videoType){
            return new PostAdBuffer(pauseBeforeBuffer);
        } else {
            if (PlayerLog.isLogSuppressed()) {
                throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
            }
            return new Unknow();
        }
    }

    public static BaseState createIdleState() {
        return new Idle();
    }

    public static BaseState createPreloadSuccessState() {
        return new PreloadSuccess();
    }

    public static BaseState createPreparedState() {
        return new Prepared();
    }
}

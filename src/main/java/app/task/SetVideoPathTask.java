/*
 * Passes a VideoRequest to the player view through setListener2 as one task. A null view makes
 * execute a no-op, and the begin and finish hooks only log, with the begin message limited to
 * debug builds.
 */
package app.task;

import com.iqiyi.video.qyplayersdk.core.PlayerView;

import app.player.model.VideoRequest;

import app.log4.PlayerLog;

public class SetVideoPathTask extends BaseTask{
    private final PlayerView playerCore;
    private final VideoRequest videoPathSource;

    public SetVideoPathTask(PlayerView playerCore, VideoRequest videoPathSource) {
        this.playerCore = playerCore;
        this.videoPathSource = videoPathSource;
    }

    @Override
    public void onBegin() {
        if (PlayerLog.isDebug()) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; begin to excute. playerCore = " + playerCore);
        }
    }

    @Override
    public void onFinish() {
        PlayerLog.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; excute finish.");
    }

    @Override
    public void execute() {
        if (playerCore != null) {
            PlayerLog.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; excute ");
            playerCore.setListener2(videoPathSource);
        }
    }

    /**
     * BaseTask does not override toString, so this prefixes the tag to Object's
     * class-name-and-hash text for the logs.
     */
    @Override
    public String toString(){
        return "{SetVideoPath}" + super.toString();
    }
}

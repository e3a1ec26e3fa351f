/*
 * Wraps the player view's prepare call as a task. execute first has BigCoreModuleManager reload
 * its libraries if needed, using the global player context, and then calls prepare with the play
 * options and user info; a null view skips only the prepare step. onFinish raises the DLController
 * active count, which ReleaseTask's onFinish lowers again.
 */
package app.task;

import com.iqiyi.video.qyplayersdk.core.PlayerView;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import app.player.model.PlayOptions;

import app.log4.PlayerLog;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;

public class InitTask extends BaseTask{
    private final PlayerView playerCore;
    private final PlayOptions playerCallback;
    private final MctoPlayerUserInfo userInfo;

    public InitTask(PlayerView playerCore, PlayOptions playerCallback, MctoPlayerUserInfo userInfo) {
        PlayerLog.infoArgs("PLAY_SDK_CORE", "{Init}", "; new Init.");
        this.playerCore = playerCore;
        this.playerCallback = playerCallback;
        this.userInfo = userInfo;
    }

    @Override
    public void onBegin() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", "{Init}", "; begin to execute init.");
    }

    /**
     * The increment sits in onFinish rather than in execute, so the count changes only when the
     * task's finish hook runs.
     */
    @Override
    public void onFinish() {
        DLController.getInstance().incrementActiveCount();
        PlayerLog.infoArgs("PLAY_SDK_CORE", "{Init}", "; init finished.");
    }

    @Override
    public void execute() {
        PlayerLog.infoArgs("PLAY_SDK_CORE", "{Init}", "; begin to execute");

        // This reload comes before prepare, so the core is prepared only after
        // BigCoreModuleManager has had the chance to reload.
        BigCoreModuleManager.getInstance().reloadSoIfNeeded(PlayerGlobalStatus.playerGlobalContext);

        if (playerCore != null) {
            playerCore.prepare(playerCallback, userInfo);
        }
    }

    @Override
    public String toString(){
        return "{Init}" + super.toString();
    }
}

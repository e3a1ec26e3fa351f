/*
 * Tears down a player as a task. execute waits for the wrapped big core to stop reporting busy,
 * polling about every 20 ms for up to 6 seconds, and disposes it either when it goes idle or when
 * that time runs out, reporting the timeout through ErrorReporter. After that it releases the
 * player view. onFinish drops the core reference and lowers the DLController active count that
 * InitTask raised.
 */
package app.task;

import com.iqiyi.video.qyplayersdk.core.PlayerView;

import app.error.ErrorReporter;

import app.log4.PlayerLog;

import org.velreren.android.coreplayer.bigcore.DLController;

import player.core.PlayerCoreWrapper;

public class ReleaseTask extends BaseTask {
    private final PlayerView playerCore;
    private PlayerCoreWrapper bigCore;

    public ReleaseTask(PlayerView playerCore, PlayerCoreWrapper bigCore) {
        this.playerCore = playerCore;
        this.bigCore = bigCore;
    }

    @Override
    public void onBegin() {
        if (PlayerLog.isDebug()) {
            PlayerLog.infoArgs("PLAY_SDK_CORE", "{Release}", "; begin to execute");
        }
    }

    /**
     * Clearing bigCore here means a second run of execute finds no core and goes straight to
     * releasing the view.
     */
    @Override
    public void onFinish() {
        //释放核心，置空
        if(null != bigCore) {
            bigCore = null;
        }
        DLController.getInstance().decrementActiveCount();
        if (PlayerLog.isDebug()) {
            PlayerLog.infoArgs("PLAY_SDK_CORE", "{Release}", ";  finished");
        }
    }

    @Override
    public void execute() {
        if (PlayerLog.isDebug()) {
            PlayerLog.infoArgs("PLAY_SDK_CORE", "{Release}", "; execute");
        }

        //判断大核心是否已经处于idle，未空闲则延迟等待
        int checkIndex = 0;
        long waitBegin = System.currentTimeMillis();
        // Each pass either disposes and leaves the loop or sleeps 20 ms, so the 6000 ms limit
        // allows roughly 300 checks. An interrupted sleep only prints a stack trace, and the loop
        // carries on.
        while (null != bigCore) {
            if (!bigCore.isBusy()) {
                bigCore.dispose();
                break;
            }
            checkIndex++;

            if(checkIndex % 1000 == 0){
                PlayerLog.verboseArgs("PLAY_SDK_CORE","{Release}", "prepare release core, but core isn't idle, check index=", checkIndex);
            }
            // Once 6 seconds have passed, the core is disposed even though it is still busy, and
            // the report includes how many checks were made.
            if (System.currentTimeMillis() - waitBegin < 6000) { //如果超过6s，还没有消耗毕，break
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                bigCore.dispose();

                ErrorReporter.report(0, 1.0f, "release", "want to release bigcore, but spend Time out to rlease; retry count= " + checkIndex);
                break;
            }
        }

        PlayerLog.verboseArgs("PLAY_SDK_CORE", "{Release}", "begin release core, check index=", checkIndex);

        //最后再检查一次
        if (null != bigCore && bigCore.isBusy()) {//还在忙，释放
            bigCore.dispose();
        }

        // The view is released only after the core has been dealt with.
        if (null != playerCore) {
            playerCore.release();
        }
    }

    @Override
    public String toString(){
        return "{Release}" + super.toString();
    }
}

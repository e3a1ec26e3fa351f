/*
 * Fills human-readable messages into player error objects by looking up their codes in the
 * PlayErrorMessageMgr singleton. For codes that isCode15 matches, it first stops and resets the
 * wrapped player and updates the telecom parameter on BigCoreModuleManager. Both fill methods
 * mutate the object they receive and return that same object.
 */
package app.player2;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.player.PlayerFacade;

import error.PlayerErrorV2;
import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;

public class PlayErrorHandler {

    private PlayerFacade player;

    public PlayErrorHandler(PlayerFacade player) {
        this.player = player;
    }

    private String getErrorMessage(String errorCode) {
        return PlayErrorMessageMgr.getInstance().getMessage(errorCode, null);
    }

    private String getErrorMessageWithoutCode(String errorCode) {
        Bundle bundle = new Bundle();
        // The bundle flag asks the manager for the message variant without the code; the plain
        // lookup passes a null bundle instead.
        bundle.putBoolean("withOutCode", true);
        return PlayErrorMessageMgr.getInstance().getMessage(errorCode, bundle);
    }

    private void handleSpecialError() {
        // Stops playback before resetting the player, then sets the telecom parameter on the core
        // module to true.
        player.stopPlayback();
        player.reset();
        BigCoreModuleManager.getInstance().updateTelecomParam(true);
    }

    public PlayerError fillErrorDesc(PlayerError error) {
        String code = error.getV2ErrorCode();
        if (PlayErrorMessageMgr.isCode15(code)) {
            handleSpecialError();
        }
        String desc = getErrorMessage(code);
        error.setDesc(desc);
        return error;
    }

    public PlayerErrorV2 fillErrorInfo(PlayerErrorV2 error) {
        String code = error.getErrorCode();
        if (PlayErrorMessageMgr.isCode15(code)) {
            handleSpecialError();
        }

        error.setErrorMessage(getErrorMessage(code));
        error.setErrorMessageWithoutCode(getErrorMessageWithoutCode(code));
        return error;
    }

}

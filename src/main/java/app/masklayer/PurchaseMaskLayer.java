/*
 * Handles clicks and purchase notifications on a purchase mask layer. Clicks are reported under
 * component id 8. Type 1 sends a click statistic carrying the current content type, and 50 replays
 * and posts the logged-in user's info to ObservableSingleton. notifyInteract acts only on value 45
 * with a non-null bundle, handing its QYPurchaseInfo to PurchaseActionHandler.
 */
package app.masklayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoPlayerModel;

import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import app.startup.ObservableSingleton;
import app.login5.LoginService;
import app.playerutil.PurchaseActionHandler;
import app.locator.ServiceManager;

public class PurchaseMaskLayer extends BaseMaskLayer {
    public PurchaseMaskLayer(Context context, IVideoPlayerModel playerModel, IMaskLayerComponentListener listener) {
        // Uses the single-argument base constructor, so the context is kept as passed rather than
        // the one ContextUtils returns, and the remaining fields are assigned here.
        super(context);
        this.listener = listener;
        this.playerModel = playerModel;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void setInteractType(int interactType) {
        if (this.listener != null) {
            this.listener.onComponentClickEvent(8, interactType);
        }

        switch (interactType) {
            case 1:
                onDefaultClick();
                break;
            case 50:
                // Type 50 reaches playerModel without a null check, so this layer needs a player
                // model.
                this.playerModel.rePlay();
                ObservableSingleton.INSTANCE.postValue(ServiceManager.getService(LoginService.class).getUserInfo());
                break;
        }
    }

    @Override
    public void notifyInteract(int value, Bundle bundle) {
        if (value != 45) {
            return;
        }
        if (bundle == null) {
            return;
        }

        QYPurchaseInfo purchaseInfo = (QYPurchaseInfo) bundle.getSerializable("QYPurchaseInfo");
        // The cast requires playerModel to be a VideoPlayerModel, and purchaseInfo is null when
        // the bundle has no entry under that key.
        PurchaseActionHandler.INSTANCE.handleAction(null, (VideoPlayerModel) this.playerModel, purchaseInfo, activity);
    }

    @Override
    protected void onDefaultClick() {
        super.onDefaultClick();

        PlayerInfo playerInfo = SpeakerPlayerDataCenter.getInstance().getPlayerInfo();
        // Reads player info from the speaker data center rather than the player model, and falls
        // back to ctype -1 when none is available. The statistic is sent with id 4.
        int ctype = playerInfo != null ? PlayerInfoUtils.getCtype(playerInfo) : -1;
        StatisticsHelper.sendClickStatistics(4, ctype);
    }
}

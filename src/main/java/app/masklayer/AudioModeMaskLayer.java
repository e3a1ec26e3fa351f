/*
 * Handles clicks on the audio-mode mask layer. setInteractType reports every click to the listener
 * under component id 25, then sends type 1 to the inherited default handler, 39 to the audio-mode
 * toggle and 18 to the gold VIP purchase page. The toggle does nothing while the player model
 * reports speeding. Otherwise it calls showPelraVoLayer for layer 25, flips the state kept in the
 * audio-mode repository and restarts playback with a user request.
 */
package app.masklayer;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import org.velreren.context.QyContext;

import repository.AudioModeRepository;
import app.playerutil.RequestParamFactory;

public class AudioModeMaskLayer extends BaseMaskLayer {
    AudioModeMaskLayer(Context context, IVideoPlayerModel playerModel, IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public void setInteractType(int interactType) {
        if (this.listener != null) {
            this.listener.onComponentClickEvent(25, interactType);
        }

        // Interact types other than 1, 39 and 18 are reported to the listener above but otherwise
        // ignored.
        switch (interactType) {
            case 1:
                onDefaultClick();
                break;
            case 39:
                toggleAudioMode();
                break;
            case 18:
                jumpToGoldVip();
                break;
        }
    }

    /**
     * 音频模式切换点击事件：关闭遮罩层并重新开始播放
     */
    private void toggleAudioMode() {
        if (this.playerModel == null) {
            return;
        }

        // While speeding, a safety toast is shown and the method returns, so the layer and the
        // audio-mode state stay as they were.
        if (this.playerModel.isSpeeding()) {
            String text = "为了您的安全，车辆行驶时视频播放功能不可用";
            ToastUtils2.showToastText(QyContext.getAppContext(), text);
            return;
        }

        // The mask container is looked up through the activity, so this path needs the context to
        // have been an Activity.
        this.playerModel.showPelraVoLayer(25, (ViewGroup) this.activity.findViewById(ViewIds.maskLayerContainer), false);
        AudioModeRepository audioModeRepository = this.playerModel.getAudioModeRepository();
        // Leaving audio mode clears the flag before restarting. Otherwise the repository is marked
        // as switching, then playback starts and beginOutAudioAnim runs. With no repository, this
        // second branch still starts playback and runs the animation.
        if (audioModeRepository != null && audioModeRepository.isAudioMode()) {
            audioModeRepository.setAudioMode(false);
            this.playerModel.start(RequestParamFactory.createUserRequest());
        } else {
            if (audioModeRepository != null) {
                audioModeRepository.setSwitching(true);
            }
            this.playerModel.start(RequestParamFactory.createUserRequest());
            this.playerModel.beginOutAudioAnim();
        }

        if (this.playerModel != null) {
            this.playerModel.showTrialListeningTip(false);
        }
    }

    private void jumpToGoldVip() {
        PayHelper.toGoldVipWithArgs(
            "a0226bd958843452",
            "lyfeh7jy54ogokdz",
            "",
            "",
            "84d38186f1d0d00c");
    }
}

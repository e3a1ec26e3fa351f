/*
 * Error overlay variant that offers a feedback button after every error display. initView adds the
 * feedback button's lookup and click wiring to the base layout. Each show method lets the base
 * class fill in the text first, then calls showFeedbackButton(false), which hides the refresh
 * button and sends the show pingback only on the first reveal.
 */
package app.playerror2;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayerError;

public class PlayErrorFeedbackView extends PlayErrorView {
    public PlayErrorFeedbackView(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 videoViewStatus) {
        super(parentView, config, videoViewStatus);
    }

    @Override
    public void showPlayerError(PlayerError playerError) {
        super.showPlayerError(playerError);
        showFeedbackButton(false);
    }

    @Override
    public void showPlayerErrorV2(PlayerErrorV2 playerErrorV2) {
        super.showPlayerErrorV2(playerErrorV2);
        showFeedbackButton(false);
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before any show call, because showFeedbackButton dereferences the
        // feedbackButton field that this lookup sets.
        initFeedbackButton();
    }

    @Override
    public void showErrorMessage(String title, String errorCode) {
        super.showErrorMessage(title, errorCode);
        showFeedbackButton(false);
    }
}

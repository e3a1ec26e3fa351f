package app.playerror2;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayerError;

/**
 * Error overlay variant that offers a refresh button after each error display. initView adds the
 * click listener to the refresh button. Each show method lets the base class set the text first,
 * then calls showRefreshButton, which does nothing once the retry limit is reached and otherwise
 * hides the feedback button.
 */
public class PlayErrorRefreshView extends PlayErrorView {
    public PlayErrorRefreshView(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 videoViewStatus) {
        super(parentView, config, videoViewStatus);
    }

    @Override
    public void showPlayerError(PlayerError playerError) {
        super.showPlayerError(playerError);
        showRefreshButton();
    }

    @Override
    public void showPlayerErrorV2(PlayerErrorV2 playerErrorV2) {
        super.showPlayerErrorV2(playerErrorV2);

        // Runs after the base method, so a refresh button hidden for a login-type error is made
        // visible again here unless retries are exhausted.
        showRefreshButton();
    }

    @Override
    public void initView() {
        super.initView();
        initRefreshButton();
    }

    @Override
    public void showErrorMessage(String title, String errorCode) {
        super.showErrorMessage(title, errorCode);
        showRefreshButton();
    }
}

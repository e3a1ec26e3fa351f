/*
 * Connects the audio-track panel view to the player. The view asks it for the current track info
 * and reports the track the user picked. It forwards that choice to the player and then closes the
 * panel with animation. It creates its own AudioTrackPanelView and registers itself as that view's
 * presenter.
 */
package audiotrack;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class AudioTrackPanelPresenter extends BasePanel<AudioTrackPresenter>
        implements AudioTrackPresenter {
    private IVideoPlayerModel player;

    public AudioTrackPanelPresenter(Activity activity, IVideoPlayerModel player,
            ViewGroup container) {
        super();
        this.mView = new AudioTrackPanelView(activity, container);
        mView.setPresenter(this);
        this.player = player;
    }

    @Override
    public void changeAudioTrack(AudioTrack track) {

        if (player != null) {
            player.changeAudioTrack(track);
        }

        // The panel is closed even when no player is set.
        hidePanelWithAnim();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return player != null ? player.getAudioTrackInfo() : null;
    }

    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanel(true);
        }
    }
}

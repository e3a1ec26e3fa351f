/*
 * Operations the audio-track panel view calls on its presenter: read the current track info, and
 * switch playback to a chosen track.
 */
package audiotrack;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.videoview.panelservice.PanelPresenter;

public interface AudioTrackPresenter extends PanelPresenter {

    void changeAudioTrack(AudioTrack track);

    AudioTrackInfo getAudioTrackInfo();
}

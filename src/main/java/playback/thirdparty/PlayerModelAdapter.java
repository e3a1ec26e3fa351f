/*
 * Lets duration-recording code that expects a PlayerDataSource read from an IVideoPlayerModel.
 * ThirdPbController wraps its model in one of these and hands it to PlayDurationRecord. Position,
 * duration, state, play data, player info, config, bit rates, speed, audio mode and render size
 * are read live from the model on each call. Every other getter returns a fixed null, zero, false
 * or empty value, so callers must tolerate those.
 */
package playback.thirdparty;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;

import app.player.model.RenderEffectInfo;
import app.playtime.PlayerDataSource;
import app.tallara.PlayRecorder;

// Exposes an IVideoPlayerModel as a PlayerDataSource; unsupported values are empty defaults.
public class PlayerModelAdapter implements PlayerDataSource {

	/**
	 * Not null-checked by the constructor; every getter that delegates dereferences it, so a null
	 * model fails on the first such call.
	 */
	IVideoPlayerModel playerModel;

	public PlayerModelAdapter(IVideoPlayerModel model) {
		this.playerModel = model;
	}

	@Override
	public ScheduledAsyncTask getPlayerCore() {
		// Gives null, so callers cannot reach a core task through this source.
		return null;
	}

	@Override
	public int getPlayState() {
		// Always 0, whatever the model is actually doing.
		return 0;
	}

	@Override
	public QYPlayerConfig getPlayerConfig() {
		return playerModel.getPlayerConfig();
	}

	@Override
	public QYPlayerControlConfig getControlConfig() {
		return null;
	}

	@Override
	public PlayerInfo getPlayerInfo() {
		return playerModel.getCurrentPlayerInfo();
	}

	@Override
	public BaseState getState() {
		// The cast throws ClassCastException if the model's state object is not a BaseState.
		return (BaseState) playerModel.getCurrentState();
	}

	@Override
	public PlayData getPlayData() {
		return playerModel.getCurrentPlayData();
	}

	@Override
	public long getCurrentPosition() {
		return playerModel.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return playerModel.getDuration();
	}

	@Override
	public PlayerRate getPlayerRate() {
		return null;
	}

	@Override
	public int getBufferPercent() {
		return 0;
	}

	@Override
	public boolean isBuffering() {
		return false;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	/**
	 * True when the model's current state is the stopped one.
	 */
	@Override
	public boolean isStopped() {
		// Reads the state twice; a null state gives false rather than an exception.
		return playerModel.getCurrentState() != null && playerModel.getCurrentState().isOnStopped();
	}

	@Override
	public IDeviceInfoAdapter getDeviceInfoAdapter() {
		return null;
	}

	@Override
	public PlayRecorder getRenderer() {
		return null;
	}

	@Override
	public String getSessionId() {
		return null;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}

	@Override
	public QYVideoInfo getQYVideoInfo() {
		return null;
	}

	@Override
	public boolean isOffline() {
		// Reports the model's audio-mode flag as the offline answer, so audio playback counts as
		// offline.
		return playerModel.isCurrentPlayAudioMode();
	}

	@Override
	public int getPlayMode() {
		return 0;
	}

	@Override
	public MovieJsonEntity getMovieJson() {
		return null;
	}

	@Override
	public String getSpeed() {
		// The speed is turned into its decimal string by concatenation; a speed of 1.5 gives
		// "1.5".
		return "" + playerModel.getPlaybackSpeed();
	}

	@Override
	public RenderEffectInfo getMovieSettings() {
		// A new zeroed RenderEffectInfo is built on every call, so each caller gets its own
		// object.
		return new RenderEffectInfo(0, 0.0, 0.0);
	}

	@Override
	public boolean isInterrupted() {
		return false;
	}

	@Override
	public boolean isAudioMode() {
		return playerModel.isAudioMode();
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public boolean isAdPlaying() {
		return false;
	}

	@Override
	public QYPlayerStatisticsConfig getStatisticsConfig() {
		return null;
	}

	@Override
	public IPlayRecordTimeListener getRecordTimeListener() {
		return null;
	}

	@Override
	public BitRateInfo getBitRateInfo() {
		// Bit-rate info comes straight from the model's current code rates.
		return playerModel.getCurrentCodeRates();
	}

	@Override
	public AudioTrack getCurrentAudioTrack() {
		return null;
	}

	@Override
	public QYPlayerStatisticsConfig getVVStatisticsConfig() {
		return null;
	}

	@Override
	public Subtitle getSubtitle() {
		return null;
	}

	@Override
	public IPassportAdapter getPassportAdapter() {
		return null;
	}

	@Override
	public Pair<Integer, Integer> getVideoSize() {
		// Width and height are read separately and boxed into a new Pair on each call, as first
		// and second.
		return new Pair<>(playerModel.getRenderWidth(), playerModel.getRenderHeight());
	}

	@Override
	public String getCoreVersion() {
		return "";
	}

	/**
	 * Does nothing, so a resume request made through this source has no effect on playback.
	 */
	@Override
	public void resumePlayback() {

	}

	@Override
	public AudioTrackInfo getAudioTrackInfo() {
		return null;
	}

}

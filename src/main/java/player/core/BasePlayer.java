/*
 * Gives every PlayerView operation a do-nothing or fixed default so that a concrete core only
 * overrides what it supports. Calls with no result do nothing. Queries return zero, false, null,
 * an empty string, an empty list or a freshly built placeholder object. The operations every core
 * must supply stay abstract: preparing a request through setListener2, start, seek, stop, pause,
 * reset, volume, bit stream, surface, position, duration and buffer length. The constructor keeps
 * neither of its arguments, so a subclass must hold its own context and callback.
 */
package player.core;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.PlayerView;
import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.player.model.PlayOptions;
import app.player.model.VideoRequest;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;
import player.control3.ViewListener;

public abstract class BasePlayer implements PlayerView {

    /**
     * Both arguments are dropped here, so a subclass that needs the context or callback has to
     * store them itself, as SystemCorePlayer does.
     */
    public BasePlayer(Context context, PlayerCoreCallback mPlayerCoreCallback) {

    }


    @Override
    public void attachContext(Context context) {
    }


    @Override
    public void setUserInfo(MctoPlayerUserInfo mctoPlayerUserInfo) {
    }

    /**
     * Does nothing here; a subclass reaches its core through the abstract setListener2.
     */
    @Override
    public void setListener(VideoRequest request) {
    }

    /**
     * Entry point through which a concrete core receives the request to prepare.
     */
    @Override
    public abstract void setListener2(VideoRequest request);

    @Override
    public void updateRenderSize(int rotationX, int rotationY, int width, int height, boolean onHead, int render, boolean force) {
    }

    @Override
    public void resetVideo() {
    }


    /**
     * Ignored by default; a core with speed control overrides this or changeVideoSpeed and
     * setPlaySpeed.
     */
    @Override
    public void setCurrentSpeed(int i) {
    }


    @Override
    public void startLoad() {
    }

    @Override
    public void stopLoad() {
    }

    @Override
    public void pauseLoad() {
    }

    @Override
    public void resumeLoad() {
    }

    @Override
    public abstract void start();

    @Override
    public abstract void seekTo(long position);


    @Override
    public void clearState() {
    }

    @Override
    public void changeRateAndAudioTrack(PlayerRate playerRate, AudioTrack audioTrack) {

    }

    @Override
    public void setRenderView(View view) {

    }

    @Override
    public void addRenderView(View view, ViewGroup.LayoutParams layoutParam) {

    }

    @Override
    public void updateState() {

    }

    @Override
    public void clearScreen() {

    }

    @Override
    public void finishPlayer() {

    }

    /**
     * Every core built on this class reports on-demand playback unless it overrides this.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public PlayerRate getRate() {
        // With no override, callers get null for the current rate, not an empty object.
        return null;
    }

    @Override
    public void changeRate(PlayerRate playerRate) {
    }

    @Override
    public void release2() {
    }

    @Override
    public List<PlayerRate> getSupportRates() {
        // Collections.emptyList is immutable, so callers can't add to this default; getRates below
        // returns a new mutable list instead.
        return Collections.emptyList();
    }

    @Override
    public List<PlayerRate> getRateList() {
        return Collections.emptyList();
    }


    @Override
    public String invokeQYPlayerCommand(int command, String jsonData) {
        // Unsupported commands answer with an empty string rather than null, so callers can handle
        // the result as a string without a null check.
        return "";
    }

    @Override
    public String getPlayerProperty(int key, String para) {
        return "";
    }

    @Override
    public void setPlayState(boolean isPlaying, boolean startOrStop) {

    }

    @Override
    public void prepare(PlayOptions options, MctoPlayerUserInfo userInfo) {

    }


    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void videoSizeChanged(int width, int height, int rotation) {

    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewResume() {

    }

    @Override
    public void onViewDetach() {

    }

    @Override
    public void setAudioMode(boolean open) {
    }

    @Override
    public void setDefinition(int defi) {

    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        // Builds a new placeholder on each call from null and false arguments, so callers always
        // get a non-null object.
        return new TitleTailInfo(null, null, false, false);
    }

    @Override
    public boolean isSupportAudioMode() {
        return false;
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        // A new empty watermark object on each call keeps callers from sharing mutable state
        // between cores.
        return new VideoWaterMarkInfo();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void setExtraParam(int paramType, String ExtraParam) {

    }



    /**
     * Not part of PlayerView, so it is reached only through this class; SystemCorePlayer uses it
     * to tear down its surface.
     */
    public abstract void resetPlayer();



    @Override
    public long getPosition() {
        // Separate from the abstract getCurrentPosition; a core that doesn't override this reports
        // 0 to callers that use getPosition.
        return 0;
    }


    @Override
    public MovieJsonEntity getMovieInfo() {
        return null;
    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public boolean isPrepared() {
        // A core that doesn't override this always looks unprepared to callers.
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public String getAlbumId() {
        return null;
    }

    @Override
    public String getVideoId() {
        return "";
    }

    @Override
    public String getTvId() {
        return null;
    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        return null;
    }

    @Override
    public JSONArray getSubtitleList() {
        return null;
    }

    @Override
    public void changeAudioTrack(AudioTrack track) {
    }


    @Override
    public AudioTrack getCurrentAudioTrack() {
        return null;
    }

    @Override
    public AudioTrack getAudioTrack(int type, int channel) {
        return null;
    }

    @Override
    public void setLooping(boolean bIsLooping) {

    }

    @Override
    public Object getWindow() {
        return null;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return null;
    }

    @Override
    public int getScaleType() {
        return 0;
    }

    @Override
    public int getPlayerState() {
        // State 0 is reported for any core that tracks no state of its own.
        return 0;
    }

    @Override
    @Deprecated
    public void changeSubtitle(Subtitle subtitle) {

    }

    @Override
    public void setViewListener(ViewListener viewListener) {

    }

    @Override
    public List<PlayerRate> getRates() {
        // Unlike getSupportRates and getRateList, this returns a new mutable list on each call.
        return new ArrayList<>();
    }

    @Override
    public void changeVideoSpeed(int videoSpeed) {

    }

    @Override
    public void setPlaySpeed(float speed) {

    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        // Null means no full-screen surface layout is supplied, so callers must check before using
        // the pair.
        return null;
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
    }

    @Override
    public MctoPlayerVideostream getVideoStream() {
        return null;
    }

    @Override
    public void setKeepScreenOn(boolean keep) {
    }

    @Override
    public void setVideoViewOffset(Integer offsetX, Integer offsetY) {
    }

    @Override
    public VideoSurface getVideoView() {
        return null;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public void attachToContainer(ViewGroup container) {
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Not declared on PlayerView; the config is ignored unless a subclass overrides it.
     */
    public void setControlConfig(QYPlayerControlConfig config) {
    }

    @Override
    public void setPreLogicWithVideoSizeChange(VideoSurface.PreLogicListener listener) {
    }


    /**
     * Each core decides what the value means; SystemCorePlayer turns some values into mute.
     */
    @Override
    public abstract void setBitStream(int bitStream);

    /**
     * Hands the rendering surface and its size to the concrete core; it is declared on this class,
     * not on the interface.
     */
    public abstract void setSurface(Surface surface, int width, int height);

    @Override
    public abstract long getCurrentPosition();

    @Override
    public abstract long getDuration();

    @Override
    public abstract void stop();

    @Override
    public abstract void pause();

    /**
     * Levels are ints; SystemCorePlayer reads them on a 0 to 100 scale.
     */
    @Override
    public abstract void setVolume(int leftVolume, int rightVolume);

    @Override
    public abstract int getBufferLength();

    /**
     * Width, height and fixed sizes below all default to 0, meaning no size is known to the core.
     */
    @Override
    public int getRenderWidth() {
        return 0;
    }

    @Override
    public int getRenderHeight() {
        return 0;
    }

    @Override
    public int getFixedWidth() {
        return 0;
    }

    @Override
    public int getFixedHeight() {
        return 0;
    }

    /**
     * A core without a render view of its own reports type 0; the wrapper's render view has the
     * real type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void clearRenderView() {
    }

    @Override
    public int getCurrentRate() {
        return 0;
    }

    @Override
    public void setAspectRatio(float ratio) {
    }

    /**
     * Sizing is done by the wrapper's render view unless a core draws into a view of its own.
     */
    @Override
    public void setDisplayParams(int x, int y, int width, int height, boolean fullScreen, int align,
                                 boolean visible) {
    }
}

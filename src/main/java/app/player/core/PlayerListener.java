package app.player.core;

import java.util.Map;

import netstats.HttpStatisticsEntity;

/**
 * Player callbacks, plus two queries (getCurrentState, getMediaInfo) that must return a value.
 * Extend PlayerListenerAdapter to override only some of them.
 */
public interface PlayerListener {
    int getCurrentState();//获取当前状态

    MediaInfo2 getMediaInfo();//获取媒体信息

    /**
     * Counterpart of onBufferStart.
     */
    void onBufferEnd();

    void onBufferStart();//播放器开始缓冲

    void onSeek(int seekPosition);//播放器进行了拖动

    void onError(Exception error);//播放器发生错误时

    void onPrepared();//播放器准备完成开始播放时

    void onBitrateChanged(int newbite);//当码率发生变化

    void onDurationChanged(long duration_);//总时长变化

    void onVolumeChanged(int vol);//音量变化

    void onPause();//当暂停时

    void onPositionChanged(long position);//当播放进度发生改变

    void onResume();//当恢复播放时

    void onStatsUpdate(int interval, Map<String, String> stats);//状态更新

    void onStop();//当完全停止播放时

    void onSpeedChanged(int newSpeed);//播放速度

    void onTitleChanged(String newTitle);//标题变化

    void onQualityChanged(int newQuality);//当画质切换时

    void onBytesLoaded(long loadBytes);//加载的字节

    void onWarning(Exception exception);//警告

    /**
     * The new subtitle arrives as an HttpStatisticsEntity, not as text.
     */
    void onSubtitleChanged(HttpStatisticsEntity newSubtitle);//字幕变化

    void onCompletion();//播放器完成播放时

    /**
     * The parameter is named urlList but is a single String.
     */
    void onUrlChanged(String urlList);//播放链接变化

    void onMuteChanged(boolean isMuted);//静音变化

    void onAudioTrackChanged(int newTrackIndex);//播放音轨切换时

    void onLanguageChanged(String newLanguage);//语言变化

    /**
     * Receives the number of tries still left.
     */
    void onRetry(int leftTryCount);//重试时

    void onFrameDropped(int dropCount);//当有帧丢失时

    void onLoopChanged(boolean isLoop);//循环播放变化

    void onRelease();//播放器释放时

    void onFullscreenChanged(boolean isFull);//全屏变化

    /**
     * ratioChanged is passed together with the new width and height.
     */
    void onVideoSizeChanged(int width, int height, boolean ratioChanged);//当媒体size变化

    void onAdStateChanged(boolean isShowing);//广告状态变化

    void onLiveChanged(boolean isLive);//状态变化

    void onBufferingChanged(boolean isBuffingState);//缓冲状态变化

    void onSeekComplete();//播放器完成拖动

    void onRenderStart();//视频渲染开始时

    void onCodeError(int code,String msg);//播放器码事错误时

    void onPlayingChanged(boolean isPlaying);//当播放状态变化时

    void onSurfaceSizeChanged(int width, int height);//播放窗口变化时

    void onWindowChanged(int x,int y,int width,int height);//播放窗口位置变化
}

/*
 * Contract SubtitleManager drives for a subtitle view that is set up once, draws picture subtitles
 * and is torn down when playback ends.
 */
package player.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

/**
 * 字幕View
 */
public interface SubtitleRenderer {
    void initView();

    void clearSubtitle();

    void showSubtitle(MctoPlayerSubtitlePicture[] pictureArr, SubtitleInfo info);

    void onEndPlayVideo();

    void switchToPip(boolean isPIP);
}

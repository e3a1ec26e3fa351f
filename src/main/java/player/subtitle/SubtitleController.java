package player.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

/**
 * 字幕显示方面
 */
public interface SubtitleController {

    /**
     * 显示图片字幕
     */
    void showSubtitle(MctoPlayerSubtitlePicture[] pictures, SubtitleInfo info);

    /**
     * 清空字幕
     */
    void clearSubtitle();

    /**
     * 结束播放
     */
    void onEndPlayVideo();

    /**
     * 切换窗口
     */
    void switchToPip(boolean isPIP);
}

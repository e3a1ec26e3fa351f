/*
 * Front for subtitle display that creates its SubtitleV2View renderer lazily on the first
 * showSubtitle and forwards clearing and picture-in-picture switches only while a renderer exists.
 * Ending playback tears the renderer down and drops it, so the next showSubtitle builds and
 * initializes a fresh one.
 */
package player.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerViewHost;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

/**
 * 字幕管理类
 */
public class SubtitleManager implements SubtitleController {
    private final ViewGroup container;
    private final ScheduledAsyncTask playerHost;

    private final PlayerViewHost playerDelegate;
    private SubtitleRenderer renderer;
    private final Context context;

    public SubtitleManager(ViewGroup vg, ScheduledAsyncTask player, Context context, PlayerViewHost playerDelegate) {
        container = vg;
        playerHost = player;
        this.context = context;
        this.playerDelegate = playerDelegate;
    }

    /**
     * Builds the renderer with the same container, host, context and delegate this manager
     * received, and initializes it once.
     */
    private void ensureRenderer() {
        if (renderer == null) {
            renderer = new SubtitleV2View(container, playerHost, context, playerDelegate);
            renderer.initView();
        }
    }

    @Override
    public void clearSubtitle() {
        // Before the first showSubtitle, or after onEndPlayVideo, there is no renderer and nothing
        // happens.
        if (renderer != null) {
            renderer.clearSubtitle();
        }
    }

    @Override
    public void showSubtitle(MctoPlayerSubtitlePicture[] msi, SubtitleInfo subtitleInfo) {
        ensureRenderer();
        renderer.showSubtitle(msi, subtitleInfo);
    }

    @Override
    public void onEndPlayVideo() {
        if (renderer != null) {
            renderer.onEndPlayVideo();
            renderer = null;
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        if (renderer != null) {
            renderer.switchToPip(isPip);
        }
    }
}

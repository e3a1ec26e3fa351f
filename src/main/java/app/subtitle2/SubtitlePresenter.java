/*
 * Connects the player to a lazily created SubtitleOverlay: the first show call builds it at the
 * player's current render size, calls initView, and later calls are passed on to it. Every call
 * other than show is ignored while no overlay exists, so offsets, sizes or PiP changes sent before
 * the first subtitle are lost. onEndPlayVideo tears the overlay down and forgets it, so the next
 * show builds and attaches a new one. refresh, called by the overlay after a parse failure, only
 * hides the player's loading indicator.
 */
package app.subtitle2;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.PlayerViewHost;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public class SubtitlePresenter implements SubtitleController {
    private final ViewGroup container;
    private final ScheduledAsyncTask handler;
    private final Context context;
    private PlayerViewHost player;
    private SubtitleRenderer renderer;

    public SubtitlePresenter(
            ViewGroup container,
            ScheduledAsyncTask handler,
            Context context,
            PlayerViewHost player
    ) {
        this.container = container;
        this.handler   = handler;
        this.context   = context;
        this.player    = player;
    }

    private void ensureRenderer() {
        if (renderer == null) {
            renderer = new SubtitleOverlay(
                    container,
                    handler,
                    context,
                    this,
                    player.getRenderWidth(),
                    player.getRenderHeight()
            );
            renderer.initView();
        }
    }

    @Override public void clear() {
        if (renderer != null) renderer.clear();
    }
    @Override public void show(String subtitle, int type, SubtitleInfo subtitleInfo) {
        ensureRenderer();
        renderer.show(subtitle, type, subtitleInfo);
    }
    @Override public void setBottomOffset(int mBottomOffset) {
        if (renderer != null) renderer.setBottomOffset(mBottomOffset);
    }
    @Override public void refresh() {
        if (player != null){
            player.hideLoading();
        }
    }
    @Override public void onEndPlayVideo() {
        if (renderer != null) {
            renderer.onEndPlayVideo();
            renderer = null;
        }
    }
    @Override public void onSurfaceChanged(int width, int height) {
        if (renderer == null) return;
        renderer.onSurfaceChanged(width, height);
    }

    @Override
    public void switchToPip(boolean mIsPip) {
        if (renderer != null) renderer.switchToPip(mIsPip);
    }
}

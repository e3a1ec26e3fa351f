/*
 * Video variant of the full-screen view: the creative is a VideoPlayerView driven by a PlayerView,
 * and playback callbacks replace the image load listener. onPrepared or the first onError settles
 * the load callback once. Start, progress and completion go to AdEventHandler, and the mute button
 * follows the player's volume.
 */
package fullscreen.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import ad.info.AdInfo;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.player.PlayerView;
import com.norvabex.sspsdk.player.VideoPlayerView;
import playback.PlaybackListener;

class VideoFullScreenAdView extends FullScreenAdView implements PlaybackListener {

    /**
     * Must have no initializer: initViews assigns it during the super constructor, and an
     * initializer would run afterwards and overwrite it.
     */
    private PlayerView player;

    VideoFullScreenAdView(Context context, AdInfo ad,
                          QyAdSlot slot,
                          AdEventHandler eventHandler, AdLoadCallback<Boolean> callback) {
        super(context, ad, slot, eventHandler, callback);
    }

    @Override
    void layoutViews() {
        super.layoutViews();
        // With no player, the icon shows muted.
        updateMuteIcon(null == this.player || this.player.isMuted());
    }

    private void updateMuteIcon(boolean isMuted) {
        final ImageView mute = findViewById(ResIds.muteButton);
        if (mute != null) {
            final int icon = isMuted ? DrawableRes.mutedIcon : DrawableRes.unmutedIcon;
            mute.setImageResource(icon);
        }
    }

    @Override
    protected void initViews() {
        player = new PlayerView(getContext(), slot.getVolumeType(), false);
        player.setPlaybackListener(this);

        final VideoPlayerView videoPlayerView = new VideoPlayerView(getContext(), null);
        videoPlayerView.setCoverView(player);
        videoPlayerView.setDataSource(ad);
        videoPlayerView.setId(ResIds.videoPlayer);
        videoPlayerView.setBackgroundColor(Color.TRANSPARENT);
        contentView = videoPlayerView;
        // The second setId replaces ResIds.videoPlayer, so the view is found by
        // ResIds.creativeView, as the base layout requires.
        contentView.setId(ResIds.creativeView);
    }


    @Override
    public void onPause(AdInfo ad) {

    }

    @Override
    public void onStart(AdInfo ad) {
        findViewById(ResIds.title).setVisibility(View.GONE);
        // Once playback starts, the title is hidden and the mute button is shown.
        findViewById(ResIds.muteButton).setVisibility(View.VISIBLE);
        eventHandler.start();
    }

    @Override
    public void onResume(AdInfo ad) {

    }

    @Override
    public void onComplete(AdInfo ad) {
        eventHandler.complete();
        if (player != null) {
            player.resumeIfVisible();
        }
    }

    @Override
    public void onProgress(AdInfo ad, long duration, long currentPosition) {
        eventHandler.reportProgress(currentPosition);
    }

    @Override
    public void onPrepared(AdInfo ad) {
        final float ratio = player.getAspectRatio();
        // A negative ratio keeps the current value, which is 0.5625 unless it was set earlier.
        if (ratio >= 0) {
            aspectRatio = ratio;
        }
        if (callbackFired.compareAndSet(false, true)) {
            callback.onSuccess(true);
        }
    }


    @Override
    public void onError(AdInfo ad, int what, int extra) {
        // An error before the load is settled fails the load with code 9; later errors go to the
        // interaction listener instead.
        if (callbackFired.compareAndSet(false, true)) {
            eventHandler.onIdle();

            callback.onError(9, "media player load error, what:" + what + ";ext:" + extra);
        } else {
            eventHandler.notifyError("media player error, what:" + what + ";ext:" + extra);
        }
    }

    @Override
    public void onVolumeChanged(AdInfo ad, float playVol) {
        // Any volume at or below zero counts as muted.
        final boolean isMute = playVol <= 0.000f;
        updateMuteIcon(isMute);
    }

    @Override
    void dismiss() {
        // The player is released before the base class removes the views.
        player.release();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResIds.muteButton) {
            // isMute is the new state: a muted player becomes unmuted and an unmuted one muted.
            // With no player it is false.
            final boolean isMute = !(null == this.player || this.player.isMuted());
            updateMuteIcon(isMute);

            if (player != null) {
                player.setMuted(isMute);
            }
        } else {
            super.onClick(v);
        }
    }
}

/*
 * Turns an ssp player's state changes and progress ticks into a banner's video callbacks, and
 * shows a centred spinner while the video is not playing. The player drives it through the
 * BasePlayerView hooks. updateProgress stores the latest position and duration, and
 * onPlayStateChanged then reports those stored values, so a reported time is the one from the last
 * tick. reset clears the started flag, so the next play state after it counts as a start again.
 * The style and the title and width flags are only held for the banner to read back.
 */
package com.norvabex.sspsdk.media.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.player.BasePlayerView;

import ad.banner.BannerAdState;
import app.screen.ScreenUtils2;
import common.ViewUtils;
import playback.PlaybackController;

/**
 * The cover of a banner's video: a spinner while the video loads, and the player's states turned
 * into the banner's video events (start, playing again, stopped, complete, error, progress). A
 * tap on the cover is a player click.
 */
public class CoverView extends BasePlayerView implements View.OnClickListener {

    /** What the banner hears of its video; times and positions in ms. */
    public interface CoverListener {

        void onVideoStart(int time);

        void onVideoPlaying(int time);

        void onVideoStop(int time);

        void onVideoComplete(int time);

        void onVideoError(int position);

        void reportVideoProgress(int position);

        void configureAdEvents(ClickBean clickBean);
    }

    private final QyBannerStyle style;
    private final boolean emptyTitle;
    private final boolean fullWidth;
    /**
     * Visible from construction and after each reset; states 4, 8, -1 and 11 and onRelease hide
     * it.
     */
    private final ProgressBar loading;
    private CoverListener listener;
    private BannerAdState adState;
    private PlaybackController player;
    /**
     * False until the first state 4 after construction or reset; it decides between onVideoStart
     * and onVideoPlaying.
     */
    private boolean started;
    /**
     * Position and duration are the last values from updateProgress, in ms; reset zeroes the
     * position but leaves the duration.
     */
    private int position;
    private int duration;

    public CoverView(Context context, QyBannerStyle style, boolean emptyTitle, boolean fullWidth) {
        super(context);
        this.style = style;
        this.emptyTitle = emptyTitle;
        this.fullWidth = fullWidth;
        setBackgroundColor(Color.TRANSPARENT);
        loading = new ProgressBar(context);
        // A 36dp square, converted to px for this screen and centred in the frame.
        int size = ScreenUtils2.dp2px(context, 36f);
        addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    /** The banner's video state, kept for the banner (it reports to it itself). */
    public void setAdState(BannerAdState adState) {
        this.adState = adState;
    }

    public BannerAdState getAdState() {
        return adState;
    }

    public QyBannerStyle getStyle() {
        return style;
    }

    public boolean isEmptyTitle() {
        return emptyTitle;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    @Override
    public void setPlayer(PlaybackController player) {
        // Kept here as well because release needs it; super.setPlayer binds the controller and
        // runs onSetup.
        this.player = player;
        super.setPlayer(player);
    }

    @Override
    protected void reset() {
        started = false;
        position = 0;
        loading.setVisibility(VISIBLE);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Read once into a local; with no listener, only the spinner changes.
        CoverListener l = listener;
        switch (playState) {
            case 1:
            case 2:
                loading.setVisibility(VISIBLE);
                break;
            case 4:
                loading.setVisibility(GONE);
                if (l != null) {
                    // Example: after reset, a first state 4 with no tick yet reports
                    // onVideoStart(0); a later state 4 at 8000 ms reports onVideoPlaying(8000).
                    if (!started) {
                        started = true;
                        l.onVideoStart(position);
                    } else {
                        l.onVideoPlaying(position);
                    }
                }
                break;
            case 5:
            case 7:
                if (l != null) {
                    l.onVideoStop(position);
                }
                break;
            case 8:
                loading.setVisibility(GONE);
                if (l != null) {
                    // Reports the full length when it is known: a duration of 15000 gives 15000,
                    // and with no duration from any tick the last position, e.g. 12000, is used.
                    l.onVideoComplete(duration > 0 ? duration : position);
                }
                break;
            case -1:
            case 11:
                loading.setVisibility(GONE);
                if (l != null) {
                    l.onVideoError(position);
                }
                break;
            // Any other state changes neither the spinner nor the listener.
            default:
                break;
        }
    }

    @Override
    protected void updateProgress(int percent, int position, int duration, int remaining) {
        this.position = position;
        this.duration = duration;
        CoverListener l = listener;
        if (l != null) {
            l.reportVideoProgress(position);
        }
    }

    @Override
    protected void onRelease() {
        loading.setVisibility(GONE);
    }

    /** Releases the player under the cover. */
    public void release() {
        PlaybackController p = player;
        if (p != null) {
            p.release();
        }
        // Dropping the listener makes any later state, progress tick or tap report nothing.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        CoverListener l = listener;
        if (l != null) {
            // Tags the tap as a player-area click, with the tapped view and its click value.
            l.configureAdEvents(new ClickBean.Builder().setArea(ClickArea2.CLICK_AREA_PLAYER).setView(v)
                    .setClickValue(ViewUtils.getClickValue(v)).build());
        }
    }
}

/*
 * Renders a fixed horizontal row and mirrors one PlayerModel at a time: a 48dp cover, then a title
 * and subtitle column that takes the spare width, then previous, play/pause, next and close
 * buttons. The constructor builds every child in code and ends in reset(), so a new view starts
 * empty and paused. updateModel copies each model field onto its child view. It reloads the cover
 * only when the URL differs from the one remembered in coverUrl, and reset clears that memory.
 * Each tap goes to whichever Listener is set at tap time, or nowhere when none is.
 */
package com.galrivan.iv.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The small audio player shown on the home page while audio plays in the background: cover,
 * title and subtitle, previous, play or pause, next, and a close button. It only shows what
 * {@link #updateModel(PlayerModel)} gives it and reports taps to its {@link Listener}; the host
 * drives playback.
 */
public class CapsulePlayerView extends LinearLayout {

    /**
     * Receives the taps on the capsule's parts.
     */
    public interface Listener {
        /**
         * Sent for taps on the capsule itself, outside the cover, the text column and the buttons,
         * which each take their own taps.
         */
        void onClick();

        void onCloseClick();

        void onPreviousClick();

        /**
         * Sent for a tap anywhere on the text column, on the title or the subtitle.
         */
        void onTitleClick();

        void onNextClick();

        void onCoverClick();

        void onPlayPauseClick();
    }

    /**
     * What the capsule shows.
     */
    public static class PlayerModel {
        public final boolean isPlaying;
        public final String title;
        public final String subtitle;
        public final String coverUrl;
        public final boolean hasNext;
        public final boolean hasPrev;

        public PlayerModel(boolean isPlaying, String title, String subtitle, String coverUrl,
                           boolean hasNext, boolean hasPrev) {
            this.isPlaying = isPlaying;
            this.title = title;
            this.subtitle = subtitle;
            this.coverUrl = coverUrl;
            this.hasNext = hasNext;
            this.hasPrev = hasPrev;
        }
    }

    private final ImageView coverView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView previousButton;
    private final ImageView playPauseButton;
    private final ImageView nextButton;
    private final ImageView closeButton;
    /**
     * Each click handler reads this at tap time, so setListener may come before or after
     * construction; while it is null, taps are dropped.
     */
    private Listener listener;
    /**
     * The cover URL last applied to coverView, or null after reset; updateModel compares against
     * it to skip reloading an unchanged cover.
     */
    private String coverUrl;

    public CapsulePlayerView(Context context) {
        this(context, null);
    }

    public CapsulePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(dp(48), dp(48)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = newText(context, 16);
        subtitleView = newText(context, 12);
        texts.addView(titleView);
        texts.addView(subtitleView);
        // Zero width with weight 1 makes the text column fill whatever the cover and buttons
        // leave, so long titles are ellipsized instead of pushing the buttons off.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.setMarginStart(dp(8));
        addView(texts, textParams);

        // newButton adds each view as it is made, so the order of these four calls is the
        // left-to-right order of the buttons.
        previousButton = newButton(context, android.R.drawable.ic_media_previous);
        playPauseButton = newButton(context, android.R.drawable.ic_media_play);
        nextButton = newButton(context, android.R.drawable.ic_media_next);
        closeButton = newButton(context, android.R.drawable.ic_menu_close_clear_cancel);

        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        coverView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCoverClick();
            }
        });
        texts.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick();
            }
        });
        previousButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreviousClick();
            }
        });
        playPauseButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayPauseClick();
            }
        });
        nextButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNextClick();
            }
        });
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        // Applies the empty state, so previous and next start disabled and dimmed before any model
        // arrives.
        reset();
    }

    /**
     * Converts dp to pixels for this display and truncates; for example 48 at a density of 2.625
     * gives 126.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private TextView newText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private ImageView newButton(Context context, int icon) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        LayoutParams params = new LayoutParams(dp(40), dp(40));
        params.setMarginStart(dp(8));
        addView(view, params);
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the model; the cover is loaded again only when its URL changes.
     */
    public void updateModel(PlayerModel model) {
        if (model == null) {
            reset();
            return;
        }
        titleView.setText(model.title);
        subtitleView.setText(model.subtitle);
        // A null or empty subtitle is hidden, leaving the title alone in the column.
        subtitleView.setVisibility(TextUtils.isEmpty(model.subtitle) ? View.GONE : View.VISIBLE);
        playPauseButton.setImageResource(model.isPlaying
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // A disabled button receives no clicks, so onPreviousClick and onNextClick are not sent
        // when the model says there is no such track; the 0.4 alpha shows this.
        previousButton.setEnabled(model.hasPrev);
        previousButton.setAlpha(model.hasPrev ? 1f : 0.4f);
        nextButton.setEnabled(model.hasNext);
        nextButton.setAlpha(model.hasNext ? 1f : 0.4f);
        // TextUtils.equals treats two nulls as equal, so repeated models with the same URL load
        // the cover once; a change to null or empty clears the image instead of loading.
        if (!TextUtils.equals(coverUrl, model.coverUrl)) {
            coverUrl = model.coverUrl;
            if (TextUtils.isEmpty(coverUrl)) {
                coverView.setImageDrawable(null);
            } else {
                Glide.with(getContext()).load(coverUrl).into(coverView);
            }
        }
    }

    /**
     * Back to the empty, paused state.
     */
    public void reset() {
        // Forgetting the URL here makes the next updateModel load its cover even if it matches the
        // one shown before.
        coverUrl = null;
        coverView.setImageDrawable(null);
        titleView.setText("");
        subtitleView.setText("");
        subtitleView.setVisibility(View.GONE);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        previousButton.setEnabled(false);
        previousButton.setAlpha(0.4f);
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.4f);
    }
}

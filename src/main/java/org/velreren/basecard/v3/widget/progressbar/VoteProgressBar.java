package org.velreren.basecard.v3.widget.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * The bar behind one option of a vote card. It fills from the left in proportion to the votes
 * the option got (setMax takes the total, setProgress the option's count). The bar is drawn
 * from two shapes, a track and a clipped fill, so setProgressColor only recolours the fill.
 *
 * <p>Image options (vote type 1) use square corners, text options rounded ones. start() replays
 * the fill from empty to the current count; the card calls it right after the user votes.
 */
public class VoteProgressBar extends ProgressBar {

    /** The vote type of an option shown with a picture (the adapter's IMAGE_VOTE_TYPE). */
    public static final int TYPE_IMAGE = 1;

    /** Fill colour of an option the user did not choose. */
    public static final int DEFAULT_PROGRESS_COLOR = 0xFFEBEBEB;
    /** Track colour. */
    public static final int DEFAULT_TRACK_COLOR = 0xFFF7F7F7;

    private static final long ANIM_DURATION = 600L;
    private static final float TEXT_CORNER_DP = 4f;

    private final GradientDrawable mTrack = new GradientDrawable();
    private final GradientDrawable mFill = new GradientDrawable();
    private int mVoteType;
    private ValueAnimator mAnimator;

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIndeterminate(false);
        mTrack.setColor(DEFAULT_TRACK_COLOR);
        mFill.setColor(DEFAULT_PROGRESS_COLOR);
        applyCorners();
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                mTrack, new ClipDrawable(mFill, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }

    /** Sets the option kind; image options get square corners, all others rounded ones. */
    public void setVoteType(int voteType) {
        if (mVoteType == voteType) {
            return;
        }
        mVoteType = voteType;
        applyCorners();
        invalidate();
    }

    public int getVoteType() {
        return mVoteType;
    }

    /**
     * Colours the fill with a colour string such as "#c9f7c8". A blank or unreadable string puts
     * the default fill colour back.
     */
    public void setProgressColor(String color) {
        int value = DEFAULT_PROGRESS_COLOR;
        if (!TextUtils.isEmpty(color)) {
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
                // keep the default
            }
        }
        setProgressColor(value);
    }

    public void setProgressColor(int color) {
        mFill.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrack.setColor(color);
        invalidate();
    }

    /** Replays the fill from empty up to the current progress. */
    public void start() {
        cancelAnimation();
        final int target = getProgress();
        if (target <= 0) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                VoteProgressBar.super.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // A new count set while the fill is replaying wins over the replay.
        cancelAnimation();
        super.setProgress(progress);
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    private void applyCorners() {
        float radius = mVoteType == TYPE_IMAGE ? 0f
                : TEXT_CORNER_DP * getResources().getDisplayMetrics().density;
        mTrack.setCornerRadius(radius);
        mFill.setCornerRadius(radius);
    }
}

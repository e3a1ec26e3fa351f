/*
 * White constraint-layout base for reward cards that owns the download button and plays attention
 * animations on it. Subclasses build their content in layoutCard and pick an animation type, which
 * playAnimation turns into a looping animator or an overlay of views pinned to the button. Each
 * playAnimation call, and release, first goes through clearOverlay, which cancels the running
 * animator and removes the overlay and hint views.
 */
package com.norvabex.sspsdk.e.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.constant.CardStyle2;

import java.util.List;

import ad.info.SizeDp;
import app.screen.ScreenUtils2;

abstract class RewardCardBase extends ConstraintLayout implements View.OnClickListener {

    /**
     * The animation currently playing, kept so clearOverlay can cancel it.
     */
    private Animator animator;
    /**
     * Set by subclasses; playAnimation does nothing while it is null.
     */
    protected DownloadButtonView downloadButton;
    /**
     * 按钮上方的动画覆盖层
     */
    private View overlayView;

    /**
     * Views added for the type 5 tap hint, removed together by clearOverlay.
     */
    private List<View> animatedViews;

    protected final RewardPageStyle config;
    protected final Context context;

    public RewardCardBase(Context context, RewardPageStyle config) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.WHITE);
        this.config = config;
    }

    protected abstract void layoutCard(int rewardType, CardStyle2 style);

    protected abstract void setCallback(Callback2 callback);

    protected abstract void onVisibilityChanged(boolean visible);

    /**
     * Returns whether the card consumed a back press; the base card does not.
     */
    boolean handleBackPressed() {
        return false;
    }

    void playAnimation(int type) {
        if (downloadButton == null) return;

        // Cancels and removes whatever an earlier call started, so repeated calls do not stack
        // animations or overlays.
        clearOverlay();
        switch (type) {
            // Type 3: a 14 dp hand icon centred on the button grows to 2.5 times its size and
            // fades out each second, while the button pulses between 1 and 1.1 times its size.
            case 3:
                if (overlayView == null) {
                    ImageView softTapIv = new ImageView(context);
                    softTapIv.setImageResource(com.norvabex.sspsdk.DrawableRes.tapHand);
                    softTapIv.setId(com.norvabex.sspsdk.ResIds.animationOverlay);
                    softTapIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    overlayView = softTapIv;
                }

                // The overlay is added only if no view with the overlay id is attached yet, so an
                // attached overlay is not added a second time.
                if (findViewById(com.norvabex.sspsdk.ResIds.animationOverlay) == null) {
                    // Constraining all four edges to the button centres the icon on it, and the
                    // H,1:1 ratio keeps it square.
                    LayoutParams param = new LayoutParams(ScreenUtils2.dp2px(context, 14.0F), ScreenUtils2.dp2px(context, 14.0F));
                    param.topToTop = com.norvabex.sspsdk.ResIds.downloadButton;
                    param.leftToLeft = com.norvabex.sspsdk.ResIds.downloadButton;
                    param.rightToRight = com.norvabex.sspsdk.ResIds.downloadButton;
                    param.bottomToBottom = com.norvabex.sspsdk.ResIds.downloadButton;
                    param.dimensionRatio = "H,1:1";
                    addView(overlayView, param);
                }

                View view = overlayView;

                /*提示图标放大动画*/
                ObjectAnimator hand1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2.5f, 2.5f);
                // The repeated 2.5 keyframe makes the icon grow during the first 500 ms and hold
                // full size for the last 500 ms of each cycle, which restarts until cancelled.
                hand1.setRepeatMode(ObjectAnimator.RESTART);
                hand1.setRepeatCount(ObjectAnimator.INFINITE);
                hand1.setDuration(1000);

                ObjectAnimator hand2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2.5f, 2.5f);
                hand2.setRepeatMode(ObjectAnimator.RESTART);
                hand2.setRepeatCount(ObjectAnimator.INFINITE);
                hand2.setDuration(1000);

                /*透明消失动画*/
                ObjectAnimator hand3 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                hand3.setDuration(1000);
                hand3.setRepeatMode(ObjectAnimator.RESTART);
                hand3.setRepeatCount(ObjectAnimator.INFINITE);
                hand3.setTarget(view);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(hand1, hand2, hand3);

                /*按钮缩放动画*/
                hand1 = ObjectAnimator.ofFloat(downloadButton, "scaleX", 1f, 1.1f, 1f);
                // With values 1, 1.1, 1, reversing replays the same pulse, so the button swells
                // and shrinks once per second.
                hand1.setRepeatMode(ObjectAnimator.REVERSE);
                hand1.setRepeatCount(ObjectAnimator.INFINITE);
                hand1.setDuration(1000);
                hand2 = ObjectAnimator.ofFloat(downloadButton, "scaleY", 1f, 1.1f, 1f);
                hand2.setRepeatMode(ObjectAnimator.REVERSE);
                hand2.setRepeatCount(ObjectAnimator.INFINITE);
                hand2.setDuration(1000);

                AnimatorSet scale = new AnimatorSet();
                scale.playTogether(hand1, hand2);
                AnimatorSet both = new AnimatorSet();
                // Both sets start together so the icon and the button stay in step.
                both.playTogether(set, scale);
                animator = both;
                animator.start();
                break;
            // Type 4: the button rocks between 0 and 5 degrees, 300 ms each way, until cancelled.
            case 4:
                ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(downloadButton, View.ROTATION, 0f, 5f);
                buttonAnim.setDuration(300);
                buttonAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                buttonAnim.setRepeatCount(ValueAnimator.INFINITE);
                buttonAnim.setRepeatMode(ValueAnimator.REVERSE);
                buttonAnim.addListener(new RotationResetListener(downloadButton));

                AnimatorSet buttonAnimatorSet = new AnimatorSet();
                buttonAnimatorSet.play(buttonAnim);
                animator = buttonAnimatorSet;
                animator.start();
                break;
            // Type 5: a frame the size of the button is laid over it, and the shared tap-hint
            // helper draws into it around a point three quarters across and halfway down, e.g.
            // (180, 42) for a 240 by 84 pixel button.
            case 5:
                if (downloadButton != null) {
                    ScreenUtils2.removeViews(animatedViews, true);
                    FrameLayout overlay = new FrameLayout(context);
                    overlay.setId(com.norvabex.sspsdk.ResIds.animationOverlay);
                    LayoutParams params = new LayoutParams(downloadButton.getWidth(), downloadButton.getHeight());
                    params.topToTop = com.norvabex.sspsdk.ResIds.downloadButton;
                    params.leftToLeft = com.norvabex.sspsdk.ResIds.downloadButton;
                    params.rightToRight = com.norvabex.sspsdk.ResIds.downloadButton;
                    params.bottomToBottom = com.norvabex.sspsdk.ResIds.downloadButton;
                    addView(overlay, params);
                    // Stored as overlayView so clearOverlay removes the frame along with the hint
                    // views.
                    overlayView = overlay;

                    animatedViews = ScreenUtils2.createTapHint(overlay,
                            new Point(downloadButton.getWidth() * 3 / 4, downloadButton.getHeight() / 2),
                            new SizeDp(ScreenUtils2.dp2px(getContext(), 21.0F), ScreenUtils2.dp2px(getContext(), 21.0F)),
                            new SizeDp(ScreenUtils2.dp2px(getContext(), 48.0F), ScreenUtils2.dp2px(getContext(), 48.0F)),
                            Color.TRANSPARENT, null, -1);
                }
                break;
            default:
                break;
        }
    }

    protected void clearOverlay() {
        // Only a running animator is cancelled; the infinite animators above keep running until
        // this point.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Setting the field to null lets the next type 3 call build a fresh icon.
        if (overlayView != null) {
            removeView(overlayView);
            overlayView = null;
        }

        ScreenUtils2.removeViews(animatedViews, true);
    }

    /**
     * Subclasses extend release to free their own resources after the overlay is cleared.
     */
    protected void release() {
        clearOverlay();
    }

    interface Callback2 {

    }
}

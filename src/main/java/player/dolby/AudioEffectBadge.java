package player.dolby;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The badge an audio effect shows when it is switched on: its name in a rounded label. play()
 * puts the label in the middle of the animation container, holds it and fades it out;
 * showPlaceholder() slides it into the corner of the overlay container, where it stays until the
 * container is cleared. Each call replaces what the container held before, as the Dolby
 * placeholder does.
 */
public class AudioEffectBadge {

    private static final long SLIDE_MS = 300;
    private static final long HOLD_MS = 1500;
    private static final long FADE_MS = 500;

    private final ViewGroup animationContainer;
    private final ViewGroup overlayContainer;
    private final String label;

    public AudioEffectBadge(ViewGroup animationContainer, ViewGroup overlayContainer, String label) {
        this.animationContainer = animationContainer;
        this.overlayContainer = overlayContainer;
        this.label = label;
    }

    /** Shows the effect's name in the middle of the animation container, then fades it out. */
    public void play() {
        if (animationContainer == null) {
            return;
        }
        final TextView badge = createBadge(20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        animationContainer.removeAllViews();
        animationContainer.addView(badge, params);
        badge.setAlpha(0f);
        badge.animate().alpha(1f).setDuration(SLIDE_MS).withEndAction(() ->
                badge.animate().alpha(0f).setStartDelay(HOLD_MS).setDuration(FADE_MS).withEndAction(() -> {
                    if (badge.getParent() == animationContainer) {
                        animationContainer.removeView(badge);
                    }
                }).start()).start();
    }

    /** Slides the effect's name into the top-right corner of the overlay container. */
    public void showPlaceholder() {
        if (overlayContainer == null) {
            return;
        }
        final TextView badge = createBadge(14);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        int margin = dp(16);
        params.setMargins(margin, margin, margin, margin);
        overlayContainer.removeAllViews();
        overlayContainer.addView(badge, params);
        badge.setVisibility(View.INVISIBLE);
        // Posted, so the slide starts once the badge has been measured.
        badge.post(() -> {
            badge.setTranslationX(badge.getWidth() + margin);
            badge.setVisibility(View.VISIBLE);
            badge.animate().translationX(0f).setDuration(SLIDE_MS).start();
        });
    }

    private TextView createBadge(int textSizeSp) {
        TextView badge = new TextView(animationContainer != null
                ? animationContainer.getContext() : overlayContainer.getContext());
        badge.setText(label);
        badge.setTextColor(Color.WHITE);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        badge.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(dp(16));
        badge.setBackground(background);
        return badge;
    }

    private int dp(float value) {
        ViewGroup any = animationContainer != null ? animationContainer : overlayContainer;
        return (int) (value * any.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package player.yueyin;

import android.view.ViewGroup;

import player.dolby.AudioEffectBadge;

/**
 * Shows that the app's own sound effect (星河音效, sound channel 7) is on: play() when the user
 * switches to it, showPlaceholder() when a video starts with it. See {@link AudioEffectBadge}.
 */
public class YueYinAnimationManager {

    private final AudioEffectBadge badge;

    public YueYinAnimationManager(ViewGroup animationContainer, ViewGroup overlayContainer) {
        this.badge = new AudioEffectBadge(animationContainer, overlayContainer, "星河音效");
    }

    public void play() {
        badge.play();
    }

    public void showPlaceholder() {
        badge.showPlaceholder();
    }
}

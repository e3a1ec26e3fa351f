package player.dolby;

import android.view.ViewGroup;

/**
 * Shows that the Audio Vivid sound effect (菁彩声) is on: play() when the user switches to it,
 * showPlaceholder() when a video starts with it. See {@link AudioEffectBadge}.
 */
public class AudioVividAnimationManager {

    private final AudioEffectBadge badge;

    public AudioVividAnimationManager(ViewGroup animationContainer, ViewGroup overlayContainer) {
        this.badge = new AudioEffectBadge(animationContainer, overlayContainer, "菁彩声");
    }

    public void play() {
        badge.play();
    }

    public void showPlaceholder() {
        badge.showPlaceholder();
    }
}

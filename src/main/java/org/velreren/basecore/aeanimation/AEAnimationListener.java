package org.velreren.basecore.aeanimation;

/**
 * Callbacks of {@link QYAnimationView}, for Lottie and PAG alike. Every method does nothing here;
 * callers override the ones they need. The load callbacks come once per load, the animation
 * callbacks as the child view plays.
 */
public class AEAnimationListener {

    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    public void onAnimationCancel() {
    }

    public void onAnimationRepeat() {
    }

    public void onAnimationUpdate(QYAnimationView view) {
    }

    /** The animation was decoded and handed to its child view. */
    public void onLoadSuccess() {
    }

    /** The data held no animation. */
    public void onLoadFail() {
    }

    /** Reading, decoding or showing the animation threw. */
    public void onAnimationFail() {
    }
}

/*
 * Listens to the guide's hide animation. On start it flags the guide view as animating; on end it
 * rewinds the Lottie view and hides it.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class ShakeGuideHideAnimatorListener(private val animationView: LottieAnimationView,
                                     private val shakeGuideView: ShakeGuideView) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        shakeGuideView.isAnimationPlaying = true
    }

    override fun onAnimationEnd(animation: Animator) {
        animationView.progress = 0.0f
        animationView.visibility = View.GONE
    }

    /**
     * onAnimationCancel 比 onAnimationEnd 先触发
     */
    override fun onAnimationCancel(animation: Animator) {
        // Only rewinds here, because hiding is left to the end callback that follows.
        animationView.progress = 0.0f
    }
}

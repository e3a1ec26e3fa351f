/*
 * Listens to the guide's start animation. On start it logs the guide's state, flags the guide as
 * animating and shows the Lottie view paused at frame zero. On end it rewinds and hides the view
 * again.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import app.ad.CupidAdLogger

class ShakeGuideStartAnimatorListener(private val animationView: LottieAnimationView,
                                      private val shakeGuideView: ShakeGuideView) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        CupidAdLogger.log("shake_guide_log", "${shakeGuideView.TAG} onAnimationStart ${shakeGuideView.currentState}")
        shakeGuideView.isAnimationPlaying = true
        // Pausing before the rewind keeps the Lottie view still on its first frame while this
        // animator runs.
        animationView.pauseAnimation()
        animationView.progress = 0.0f
        animationView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        animationView.progress = 0.0f
        animationView.visibility = View.GONE
    }

    /**
     * onAnimationCancel 比 onAnimationEnd 先触发
     */
    override fun onAnimationCancel(animation: Animator) {
        animationView.progress = 0.0f
    }
}

/*
 * Listener that only carries the SplashView2 owner; the interactive views cast to it to call
 * owner.reportEvent.
 */
package com.norvabex.sspsdk.e.splash;

class SplashViewHolder implements SplashView.SplashViewListener {
    final SplashView2 owner;
    SplashViewHolder(SplashView2 owner) {
        this.owner = owner;
    }
}

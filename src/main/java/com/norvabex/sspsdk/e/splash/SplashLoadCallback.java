/*
 * Carries the SplashAdManager so SplashController.onLoad can report its result back to it.
 */
package com.norvabex.sspsdk.e.splash;

class SplashLoadCallback implements SplashController.SplashCallback {

	final SplashAdManager manager;

	SplashLoadCallback(SplashAdManager manager) {
		this.manager = manager;
	}
}

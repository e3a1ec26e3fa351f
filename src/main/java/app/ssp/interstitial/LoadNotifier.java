/*
 * Runnable that tells the owner's listener, if one is set when it runs, that the interstitial
 * loaded.
 */
package app.ssp.interstitial;

class LoadNotifier implements Runnable {

    final SspInterstitialAd owner;

    LoadNotifier(SspInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onInterstitialAdLoad(owner);
        }
    }
}

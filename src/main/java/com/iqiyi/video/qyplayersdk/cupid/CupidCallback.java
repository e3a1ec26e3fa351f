/*
 * Receives what the Cupid delegates forward: slot text, ad-ready codes and block warnings.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface CupidCallback {
    void onSlotReady(String str);

    void onAdReady2(int code);

    void onAdMayBeBlocked(int code);
}

// Stand-in for the ad engine's app callback interface (the Cupid ad SDK is not served by any
// registry).
package com.norvabex.cupid;

public interface IAdObjectAppDelegate {

    void OnAdMayBeBlocked();

    void OnSlotReady(long requestId);

    void OnAdReady(int code);

    void OnSlotFailed(int failureType, long requestId);
}

// Stand-in for the ad engine's JSON callback interface (the Cupid ad SDK is not served by any
// registry).
package com.norvabex.cupid;

public interface IAdJsonDelegate {

    void OnSlotReady(String slotJson);

    void OnSlotFailed(int type, long errorCode);
}

// Stand-in for the callback interface of the native network-diagnosis library (NetDoctor .so),
// which is not shipped. The native side would call it with each detection result; nothing calls
// it here.
package com.solletor;

public interface SolleTorDetectListener {

    void onDetectResult(int type, String result);
}

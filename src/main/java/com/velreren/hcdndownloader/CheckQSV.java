/*
 * Wraps three native QSV-check calls. Each one runs only when the library's interface version is
 * at least 2.2, and otherwise returns 0.
 */
package com.velreren.hcdndownloader;

public class CheckQSV {
    public CheckQSV() {
    }

    public int registerCheckCallback(ICubeCheckQSVCallBack callback) {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.2") < 0 ? 0 : this.RegisterCheckCallbackNative(callback);
    }

    public int startCheckQSV(int type, String url) {
        // The type is offset before the native call: start adds 2 and stop adds 4, so type 1
        // becomes 3 to start and 5 to stop.
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.2") < 0 ? 0 : this.StartCheckQSVNative(type + 2, url);
    }

    public int stopCheckQSV(int type, String url) {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.2") < 0 ? 0 : this.StopCheckQSVNative(type + 4, url);
    }

    private native int RegisterCheckCallbackNative(ICubeCheckQSVCallBack callback);

    private native int StartCheckQSVNative(int type, String url);

    private native int StopCheckQSVNative(int type, String url);
}

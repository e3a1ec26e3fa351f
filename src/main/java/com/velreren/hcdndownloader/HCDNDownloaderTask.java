/*
 * Java handle for one native download task, created by HCDNDownloaderCreator. Each public method
 * calls its native counterpart only when the interface version is at least 2.3. Otherwise it
 * returns false, 0, 0L or "".
 */
package com.velreren.hcdndownloader;

public class HCDNDownloaderTask {
    private String m_identifymsg;
    /**
     * Starts at zero, and nothing in this class writes it.
     */
    public long jtaskptr = 0L;

    public HCDNDownloaderTask() {
    }

    public boolean start() {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.StartNative() : false;
    }

    public boolean stop(int mode) {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.StopNative(mode) : false;
    }

    public boolean registerTaskCallback(IHCDNDownloaderTaskCallBack callback) {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.RegisterTaskCallbackNative(callback) : false;
    }

    public int setParam(String ParamName, String ParamValue) {
        // Returns 0 below the gate, while HCDNDownloaderCreator.SetParam returns -1.
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.SetParamNative(ParamName, ParamValue) : 0;
    }

    public String getParam(String ParamName) {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.GetParamNative(ParamName) : "";
    }

    public long getSpeed(int ms) {
        // The ms argument goes unchanged to the native speed query.
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.GetSpeedNative(ms) : 0L;
    }

    public long getFileSize() {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.GetFileSizeNative() : 0L;
    }

    public long getDownloadSize() {
        return HCDNDownloaderCreator.CompareVersion(HCDNDownloaderCreator.GetInterfaceVersion(), "2.3") >= 0 ? this.GetDownloadSizeNative() : 0L;
    }

    private native boolean StartNative();

    private native boolean StopNative(int mode);

    private native boolean IsFilerExistNative();

    private native void DeleteDownloaderFileNative();

    private native String GetParamNative(String ParamName);

    private native int SetParamNative(String ParamName, String ParamValue);

    private native boolean RegisterTaskCallbackNative(IHCDNDownloaderTaskCallBack callback);

    private native boolean SetAddtionalInfoNative(String info);

    private native void SetSpeedLimitNative(int kb);

    private native long GetSpeedNative(int ms);

    private native long GetFileSizeNative();

    private native long GetDownloadSizeNative();
}

/*
 * Java side of a native downloader library, exposing setup, start and stop, parameters and task
 * creation. Each gated call first reads the interface version through GetInterfaceVersion, which
 * needs the native GetVersion. A native library must therefore be loaded by SystemLoadCube or
 * LoadCubeSharedLib before any other call. Each operation calls native code only when that version
 * meets its minimum: 2.2 to start and stop, 2.4 for CreateNormalTask, and 2.3 for the rest.
 * Otherwise it returns false, null, -1 or "". SetCubeParam goes through CubeParamHook, which logs
 * each call before forwarding it.
 */
package com.velreren.hcdndownloader;

import android.content.Context;
import android.util.Log;

import java.io.File;

import app.logging.Logger2;

public class HCDNDownloaderCreator {
    private Context mcontext = null;
    private static String strCubeSupportVersion = "16.1.1.56";
    /**
     * Guards only SystemLoadCube; LoadCubeSharedLib neither checks nor sets it.
     */
    private static boolean isCubeLoaded = false;
    public static final boolean CALL_CLEAN_ASSISTANT = true;

    public HCDNDownloaderCreator() {
    }

    /**
     * Compares dot-separated integer parts pairwise over the shorter list and returns the
     * difference of the first unequal pair, or 0. For example, "2.2" against "2.3" gives 2-2 and
     * then 2-3 = -1. Extra parts are ignored, so "2.3.1" against "2.3" gives 0. A non-numeric or
     * empty part throws NumberFormatException.
     */
    public static int CompareVersion(String version1, String version2) {
        String[] verStr1 = version1.split("\\.");
        String[] verStr2 = version2.split("\\.");
        int ver1 = 0;
        int ver2 = 0;
        int length = Math.min(verStr1.length, verStr2.length);

        for(int i = 0; i < length; ++i) {
            ver1 = Integer.parseInt(verStr1[i]);
            ver2 = Integer.parseInt(verStr2[i]);
            int flag = ver1 - ver2;
            if (flag != 0) {
                break;
            }
        }

        // After the loop this holds the first differing pair, or 0 when all compared parts were
        // equal.
        return ver1 - ver2;
    }

    public static String GetCubeSupportVersion() {
        return strCubeSupportVersion;
    }

    public static String GetInterfaceVersion() {
        return CompareVersion(GetVersion(), "10.1.1.41") <= 0 ? "2.0" : GetInterfaceVersionNative();
    }

    private static native String GetInterfaceVersionNative();

    public static native String GetVersion();

    /**
     * The optional cloud and utils libraries load before the main one. An empty main path loads
     * nothing and returns false, and a failed System.load throws UnsatisfiedLinkError rather than
     * returning false.
     */
    public static boolean LoadCubeSharedLib(String libPath, String libPathUtils, String libPathCloud) {
        boolean result = false;
        if (libPath != null && !libPath.isEmpty()) {
            if (libPathCloud != null && !libPathCloud.isEmpty()) {
                System.load(libPathCloud);
            }

            if (libPathUtils != null && !libPathUtils.isEmpty()) {
                System.load(libPathUtils);
            }

            System.load(libPath);
            result = true;
        }

        return result;
    }

    public static void SetCubeParam(String ParamName, String ParamValue) {
        CubeParamHook.logAndSetCubeParam(ParamName, ParamValue);
    }

    /**
     * Below interface 2.3 the parameter is dropped without any signal.
     */
    private static void SetCubeParamImpl(String ParamName, String ParamValue) {
        if (CompareVersion(GetInterfaceVersion(), "2.3") >= 0) {
            SetCubeParamNative(ParamName, ParamValue);
        }

    }

    private static native void SetCubeParamNative(String ParamName, String ParamValue);

    private native boolean DestroyHCDNDownloaderCreatorNative();

    private native HCDNDownloaderTask CreateTaskNative(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie, String strTag, String strDispatch, boolean bEncrypt);

    private native boolean DestroryTaskNative(HCDNDownloaderTask dwnTask);

    private native HCDNDownloaderTask CreateTaskByUrlNative(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie);

    private native String GetParamNative(String ParamName);

    private native int SetParamNative(String ParamName, String ParamValue);

    private native HCDNDownloaderTask CreateTaskWithADNative(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie, String strTag, String strDispatch, boolean bEncrypt, int type, int priority, int cdn, boolean adStartup, boolean noBg, int speedLimite, int uplimite, int disklimite);

    private native HCDNDownloaderTask CreateNormalTaskNative(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie, boolean useP2p);

    private native boolean StartCubeNative();

    private native boolean StopCubeNative();

    private native boolean InitCubeCreatorNative(int appidCreator, int appVerCreator, int sysCreator, String strWorkdir, String strMD5file, String strVersion, String strUserID, String strAppPkg, String appLogCallBack);

    private native boolean InitHCDNDownloaderCreatorNative(int appidCreator, int appVerCreator, int sysCreator, String strWorkdir, String strMD5file, String strVersion);

    /**
     * A null or empty name throws NullPointerException and a missing file throws
     * UnsatisfiedLinkError. Only the first successful call loads anything, so later calls with
     * another file name do nothing.
     */
    public static synchronized void SystemLoadCube(String filename) {
        Log.e("HCDNDownloaderCreator", "SystemLoadCube, isCubeLoaded: " + isCubeLoaded);
        if (filename != null && !filename.isEmpty()) {
            if (!(new File(filename)).exists()) {
                throw new UnsatisfiedLinkError();
            } else {
                Log.e("HCDNDownloaderCreator", "SystemLoadCube, filename: " + filename);
                if (!isCubeLoaded) {
                    System.load(filename);
                    isCubeLoaded = true;
                }

            }
        } else {
            throw new NullPointerException();
        }
    }

    public boolean InitCubeCreator(int appidCreator, int appVerCreator, int sysCreator, String strWorkdir, String strMD5file, String strVersion, String strUserID, String strAppPkg, String appLogCallBack) {
        String interfaceVersion = GetInterfaceVersion();
        Log.e("HCDNDownloaderCreator", "version:" + interfaceVersion);
        // Returns false without calling native code below interface 2.3.
        return CompareVersion(interfaceVersion, "2.3") >= 0 ? this.InitCubeCreatorNative(appidCreator, appVerCreator, sysCreator, strWorkdir, strMD5file, strVersion, strUserID, strAppPkg, appLogCallBack) : false;
    }

    public boolean InitHCDNDownloaderCreator(int appidCreator, int appVerCreator, int sysCreator, String strWorkdir, String strMD5file, String strVersion) {
        String interfaceVersion = GetInterfaceVersion();
        Log.e("HCDNDownloaderCreator", "version:" + interfaceVersion);
        return CompareVersion(interfaceVersion, "2.3") >= 0 ? this.InitHCDNDownloaderCreatorNative(appidCreator, appVerCreator, sysCreator, strWorkdir, strMD5file, strVersion) : false;
    }

    public boolean StartCube() {
        String interfaceVersion = GetInterfaceVersion();
        Log.e("HCDNDownloaderCreator", "version:" + interfaceVersion);
        return CompareVersion(interfaceVersion, "2.2") >= 0 ? this.StartCubeNative() : false;
    }

    public boolean StopCube() {
        return CompareVersion(GetInterfaceVersion(), "2.2") >= 0 ? this.StopCubeNative() : false;
    }

    public void SetContext(Context context) {
        this.mcontext = context;
    }

    public HCDNDownloaderTask CreateTaskWithAD(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie, String strTag, String strDispatch, boolean bEncrypt, int type, int priority, int cdn, boolean adStartup, boolean noBg, int speedLimite, int uplimite, int disklimite) {
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.CreateTaskWithADNative(strUrl, strPath, strFileName, strReferer, strUA, strCookie, strTag, strDispatch, bEncrypt, type, priority, cdn, adStartup, noBg, speedLimite, uplimite, disklimite) : null;
    }

    public HCDNDownloaderTask CreateNormalTask(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie, boolean useP2p) {
        // The only call here that needs interface 2.4.
        return CompareVersion(GetInterfaceVersion(), "2.4") >= 0 ? this.CreateNormalTaskNative(strUrl, strPath, strFileName, strReferer, strUA, strCookie, useP2p) : null;
    }

    public HCDNDownloaderTask CreateTask(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie, String strTag, String strDispatch, boolean bEncrypt) {
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.CreateTaskNative(strUrl, strPath, strFileName, strReferer, strUA, strCookie, strTag, strDispatch, bEncrypt) : null;
    }

    public HCDNDownloaderTask CreateTaskByUrl(String strUrl, String strPath, String strFileName, String strReferer, String strUA, String strCookie) {
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.CreateTaskByUrlNative(strUrl, strPath, strFileName, strReferer, strUA, strCookie) : null;
    }

    public boolean DestroryTask(HCDNDownloaderTask task) {
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.DestroryTaskNative(task) : false;
    }

    public boolean DestroyHCDNDownloaderCreator() {
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.DestroyHCDNDownloaderCreatorNative() : false;
    }

    public int SetParam(String ParamName, String ParamValue) {
        // Returns -1 below the gate, unlike the task-level setParam, which returns 0.
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.SetParamNative(ParamName, ParamValue) : -1;
    }

    public String GetParam(String ParamName) {
        return CompareVersion(GetInterfaceVersion(), "2.3") >= 0 ? this.GetParamNative(ParamName) : "";
    }

    public static class CubeParamHook {
        public CubeParamHook() {
        }

        static void logAndSetCubeParam(String ParamName, String ParamValue) {
            // Logs every call with the stack of a newly created Exception, so the log shows where
            // the parameter was set.
            Logger2.logWithStack("BitRateInfo", "hook SetCubeParam：ParamName" + ParamName + ",ParamValue:" + ParamValue, new Exception());

            try {
                HCDNDownloaderCreator.SetCubeParamImpl(ParamName, ParamValue);
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    // The rethrow compiles because the try block throws no checked exception.
                    // Outside debug builds, failures from the native setter are swallowed.
                    throw e;
                }
            }

        }
    }
}

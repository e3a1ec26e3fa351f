/*
 * Sets up the MMKV native library once, under the app files directory in an "mmkv" folder. It
 * records in sMMKVEnable whether the native library loaded. The storage classes check
 * sInitialized, call initMMKV when needed, and then open their stores through newInstance with a
 * subfolder of that root. Library loading first tries System.loadLibrary and, if that fails, falls
 * back to an absolute path in the app's native library directory. MMKV logs go to Logger, and
 * corrupted or wrong-length files are discarded.
 */
package com.velreren.qyapm.agent.android.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velreren.qyapm.agent.android.log.Logger;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;

public class MMKVManager {
    /**
     * Set after any initialization attempt, including a failed load, but not when context or
     * filesDir is null, since those cases return early.
     */
    public static volatile boolean sInitialized = false;
    /**
     * Becomes true only after a library load succeeds; every error path sets it back to false.
     */
    public static volatile boolean sMMKVEnable = false;
    private static String root;

    /**
     * Synchronized, but nothing here skips repeat work, so the callers' sInitialized check is what
     * keeps it to one run.
     */
    public static synchronized void initMMKV(final Context context) {
        if (context == null) {
            return;
        }
        final File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return;
        }
        // Also used by newInstance as the base for each store's folder.
        root = filesDir.getAbsolutePath() + "/mmkv";
        try {
            MMKV.initialize(root, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    try {
                        System.loadLibrary(libName);
                        sMMKVEnable = true;
                    } catch (UnsatisfiedLinkError error) {
                        // Falls back to the absolute-path load when the system library lookup
                        // fails.
                        loadFromFilePath(libName, context);
                    }
                }
            });

            MMKV.registerHandler(new MMKVHandler() {
                @Override
                public void mmkvLog(MMKVLogLevel mmkvLogLevel, String file, int line, String function, String message) {
                    Logger.d("MMKV, " + message);
                }

                @Override
                public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmkvID) {
                    // On a CRC failure the damaged data is dropped instead of recovered.
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public MMKVRecoverStrategic onMMKVFileLengthError(String mmkvID) {
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public boolean wantLogRedirecting() {
                    // Returning true sends MMKV's own log lines to mmkvLog above.
                    return true;
                }
            });
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            unsatisfiedLinkError.printStackTrace();
            sMMKVEnable = false;
        } catch (Exception e) {
            e.printStackTrace();
            sMMKVEnable = false;
        }
        sInitialized = true;
        Logger.d("MMKV,mmkv enable=" + sMMKVEnable);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadFromFilePath(String libName, Context context) {
        try {
            // For example, libName "mmkv" resolves to the native library directory plus
            // "/libmmkv.so".
            String libPath = context.getApplicationInfo().nativeLibraryDir + "/lib" + libName + ".so";
            Logger.d("MMKV, loadFromFilePath:" + libPath);
            System.load(libPath);
            sMMKVEnable = true;
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            sMMKVEnable = false;
        }
    }

    /**
     * Returns null when loading failed. Otherwise it opens the store in multi-process mode with no
     * encryption key, at root plus srcPath, so "/apm-network" becomes the mmkv folder plus
     * "/apm-network".
     */
    public static synchronized MMKV newInstance(String protoId, String srcPath) {
        return sMMKVEnable ?
                MMKV.mmkvWithID(protoId,
                        MMKV.MULTI_PROCESS_MODE,
                        null,
                        root + srcPath) : null;
    }
}

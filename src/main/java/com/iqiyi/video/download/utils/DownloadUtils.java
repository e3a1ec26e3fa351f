/*
 * Static helpers for the download code: reading and writing download switches in
 * SharedPreferences, adding mobile-network parameters to URLs, building the video download path,
 * checking and syncing DownloadObject state, and appending Base64-encoded lines to a file. Apart
 * from getAdControl consulting isInSignInNoAdPeriod, the methods do not call each other. The
 * "1"-string flags, the enter-download toast and the DRM v5 switch all read as disabled when their
 * key is missing.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.BugReporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import app.storage3.DownloadPlayerHelper;
import zalmelio.ZalmeLioHelper;
import android.util.Base64;
import app.logging.Logger2;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadUtils {

    /**
     * Appends only on a mobile network with a non-empty URL and non-empty direct params; otherwise
     * the URL is returned as is. Examples: "h/p?a=1" gets "&" and then the params, "h/p?" or
     * "h/p?a=1&" takes them directly, and "h/p" gets "?" first.
     */
    public static String appendMobileParams(String url) {
        if (!NetWorkTypeUtils.isMobileNetwork(QyContext.getAppContext())) {
            return url;
        }
        if (!TextUtils.isEmpty(url)) {
            String directParams2 = ZalmeLioHelper.getDirectParams2();
            if (!TextUtils.isEmpty(directParams2)) {
                String prefix = url;
                if (url.contains("?")) {
                    if (!url.endsWith("?") && !url.endsWith("&")) {
                        prefix = url + "&";
                    }
                    return prefix + directParams2;
                }
                return prefix + "?" + directParams2;
            }
        }
        return url;
    }

    /**
     * A stored value counts only if it is exactly the string "1"; a missing key reads as "" and
     * gives false.
     */
    public static boolean isFlagEnabled(Context context, String key) {
        return "1".equals(SharedPreferencesFactory.get(context, key, ""));
    }

    public static boolean isDownloadAllowed(Context context) {
        return "1".equals(SharedPreferencesFactory.get(context, "KEY_SETTING_ALLOW", ""));
    }

    /**
     * 将单行内容写入到文件中
     */
    public static boolean appendLineToFile(String line, File file) {
        // Returns false for an empty line, a null file, or a missing file that cannot be created.
        if (TextUtils.isEmpty(line) || file == null) {
            return false;
        }
        if (!file.exists()) {
            try {
                boolean createNewFile = file.createNewFile();
                Logger2.log("DownloadUtils", file.getAbsolutePath(), " create file:", Boolean.valueOf(createNewFile));
            } catch (IOException e) {
                ErrorReporter.logException(e);
                return false;
            }
        }
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            // Append mode keeps earlier content. Base64 flag 2 is NO_WRAP, so the tab and newline
            // exist only inside the encoded bytes, and records follow each other with no plain
            // separator.
            fileOutputStream = new FileOutputStream(file, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // the line is stored Base64-encoded
            bufferedWriter.write(Base64.encodeToString((line + "\t" + "\n").getBytes("UTF-8"), 2));
            bufferedWriter.flush();
            return true;
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
    }

    public static boolean isEnterDownloadToastEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SET_ENTER_DOWNLOAD_TOAST", false, "AutoDownloadConfig");
    }

    /**
     * Returns "4" during the sign-in no-ad period whatever is stored; otherwise KEY_AD_CTRL, or
     * "0" if it was never set.
     */
    public static String getAdControl() {
        if (isInSignInNoAdPeriod()) {
            return "4";
        }
        Object[] objArr = new Object[2];
        objArr[0] = "key_ad_ctrl = ";
        String adCtrl = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_CTRL", "0");
        objArr[1] = adCtrl;
        Logger2.log("DownloadUtils", objArr);
        return adCtrl;
    }

    /**
     * Null when the storage root is empty. The root is joined with no separator added; subDir
     * "abc" yields ".../download/video/abc/", so a non-null result always ends in "/".
     */
    public static String getVideoDownloadPath(Context context, String subDir) {
        String rootPath = StorageManager.getRootPath(context);
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        String videoDir = rootPath + "Android/data/" + context.getPackageName() + "/files/app/download/video/";
        if (!TextUtils.isEmpty(subDir)) {
            return videoDir + subDir + "/";
        }
        return videoDir;
    }

    /**
     * Sets bit 26 and keeps the other bits, so applying it twice gives the same value as applying
     * it once.
     */
    public static int withHighFlag(int i) {
        return i | 0x4000000;
    }

    /**
     * Order matters: null is warned and reported; mNeedDel == 1 fails with only a warning, even at
     * status 2; otherwise a non-empty tvId or getStatus() == 2 passes, and anything else is warned
     * and reported.
     */
    public static boolean isValidDownloadObject(DownloadObject dObj) {
        if (dObj == null) {
            Logger2.warn("DownloadUtils", new Object[]{"dObj null"});
            BugReporter.report(new DLVException("dObj null"), "dObj null");
            return false;
        } else if (dObj.mNeedDel == 1) {
            Logger2.warn("DownloadUtils", "dObj inValid mNeedDel");
            return false;
        } else if (!TextUtils.isEmpty(dObj.tvId) || dObj.getStatus() == 2) {
            return true;
        } else {
            Logger2.warn("DownloadUtils", "dObj inValid tvId");
            BugReporter.report(new DLVException("dObj inValid tvId"), "dObj inValid tvId");
            return false;
        }
    }

    public static void setEnterDownloadToastEnabled(boolean enabled) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SET_ENTER_DOWNLOAD_TOAST", enabled, "AutoDownloadConfig", true);
    }

    public static boolean isDrmEnabled() {
        return DownloadPlayerHelper.isAudioVividDownloadSupported();
    }

    public static boolean isDrmV5Supported() {
        int switchValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "DOWNLOAD_SUPPORT_DRM_V5", 0);
        switch (switchValue) {
            case 1:
                return true;

            default:
                Logger2.info("DownloadUtils", " check supportDrmV5. swich closed. switchValue:", switchValue, "");
                return false;

        }

    }

    /**
     * True only strictly between begin and begin + length, in the units of currentTimeMillis. With
     * both keys missing, the -1 defaults give now > -1 but not now < -2, so the result is false;
     * begin 1000 and length 500 accept 1001 to 1499.
     */
    public static boolean isInSignInNoAdPeriod() {
        long j = SharedPreferencesFactory.get(QyContext.getAppContext(), "sign_in_no_ad_begin_time", -1L);
        long j2 = SharedPreferencesFactory.get(QyContext.getAppContext(), "sign_in_no_ad_time_length", -1L);
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis > j && currentTimeMillis < j2 + j;
    }

    /**
     * Maps the enum status to the integer one: WAITING to -1, FINISHED to 2, FAILED to 3, DEFAULT
     * and DOWNLOADING to 0. Other values leave it unchanged, and a null status throws
     * NullPointerException at the switch.
     */
    public static void syncObjectStatus(DownloadObject downloadObject) {
        switch (downloadObject.status) {
            case WAITING:
                downloadObject.setStatus(-1);
                return;
            case FINISHED:
                downloadObject.setStatus(2);
                return;
            case FAILED:
                downloadObject.setStatus(3);
                return;
            case DEFAULT:
            case DOWNLOADING:
                downloadObject.setStatus(0);
                return;
            default:
                return;
        }
    }
}

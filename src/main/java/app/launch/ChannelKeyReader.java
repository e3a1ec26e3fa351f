/*
 * Looks up a preinstall channel key on the device. readEmkey builds a list of candidate
 * property-file paths, adds one returned by a platform class found through reflection and one
 * under a system-property path when they are non-empty, then reads the fkey property from the
 * first existing file and cuts it to ten characters. Failures give an empty string instead of an
 * exception, except a Throwable that is not an Exception, which is rethrown after the stream is
 * closed.
 */
package app.launch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.download.bridge.AppInstallChecker;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.RomDetector;

public class ChannelKeyReader {
    /**
     * Calls a static method by reflection so the code also runs on devices without that class; any
     * failure, including a missing class or method, returns an empty string.
     */
    private static String getMiuiChannel(String channel) {
        try {
            return (String) Class.forName("miui.os.MiuiInit").getMethod("getMiuiChannelPath", new Class[]{String.class}).invoke(null, new Object[]{channel});
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelFromContext(Context context) {
        return "";
    }

    public static String readEmkey() {
        List<String> fileList = new ArrayList<>();
        fileList.add("/system/etc/qiyioemkey.ini");
        fileList.add("/system/etc/appchannel/qiyioemkey.ini");
        fileList.add("/data/etc/appchannel/qiyioemkey.ini");
        File fkeyFile = null;
        String miuiChannel = getMiuiChannel(AppInstallChecker.getPackageName());
        if (!StringUtils2.isEmpty(miuiChannel)) {
            fileList.add(miuiChannel);
        }
        String preInstallPath = getPreinstallPath();
        if (!StringUtils2.isEmpty(preInstallPath)) {
            fileList.add(preInstallPath + "/qiyioemkey.ini");
        }
        // Only the first path that exists is used, in list order; later candidates are not tried
        // even if that file cannot be read.
        for (String fkeyPath : fileList) {
            File tmp = new File(fkeyPath);
            if (tmp.exists()) {
                fkeyFile = tmp;
                break;
            }
        }
        String fkey = "";
        // A missing or unreadable file leaves fkey empty.
        if (fkeyFile != null && fkeyFile.exists() && fkeyFile.canRead()) {
            FileInputStream fi = null;
            Properties properties = new Properties();
            try {
                fi = new FileInputStream(fkeyFile);
                properties.load(fi);
                fkey = properties.getProperty("fkey", "");
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
                throw throwable;
            }
            // Keeps at most ten characters: a 14-character key becomes its first 10, and shorter
            // keys pass unchanged.
            if (fkey != null && fkey.length() > 10) {
                fkey = fkey.substring(0, 10);
            }
        }
        return fkey;
    }

    /**
     * An unset property gives an empty string, so readEmkey adds no path for it.
     */
    private static String getPreinstallPath() {
        return RomDetector.getSystemProperty("ro.preinstall.path", "");
    }
}

/*
 * Records setting changes as timestamped lines in a setting.log file and reads them back.
 * saveSettingRecord appends a date@type line to both an internal log-directory file and a
 * Downloads-directory file, resolved by getInternalSettingPath and getExternalSettingPath.
 * readSettingRecord reads the internal file, falling back to the external one, and Base64-decodes
 * the content. The path resolvers return an empty string when no usable location exists, and
 * callers then skip that location.
 */
package setting.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DateFormatUtils;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ErrorReporter;
import app.io.FileUtils;
import app.download6.DownloadPaths;
import android.util.Base64;
import app.logging.Logger2;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;

// 设置记录的备份
public class SettingLogManager {
    /**
     * Relative path built once at class load, so the app context must already be available; it is
     * joined to a storage root by plain string concatenation with no separator added.
     */
    public static final String settingLogPath = "Android/data/" + QyContext.getAppContext().getPackageName() + "/files/app/download/setting.log";

    private static SettingLogManager instance = null;

    private SettingLogManager() {
    }

    public static synchronized SettingLogManager getInstance() {
        if (instance == null) {
            instance = new SettingLogManager();
        }
        return instance;
    }

    // 在默认存储上创建设置记录文件，返回值始终为空串
    private String createFallbackSettingFile() {
        StorageInfo storageInfo = StorageManager.getDefaultStorage();
        if (storageInfo != null) {
            File file = new File(storageInfo.path + settingLogPath);
            // Only a missing file is created; an IOException is reported and logged rather than
            // thrown, and the caller still gets an empty path.
            if (!file.exists()) {
                try {
                    boolean isOK = file.createNewFile();
                    Logger2.logValues("SettingMonitor", file.getAbsolutePath(), " create file:", isOK);
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                    Logger2.logValues("SettingMonitor", "getLastSettingPath Exception：", e.getMessage());
                }
            }
            Logger2.logValues("SettingMonitor", "getLastSettingPath setting file path:", file.getAbsolutePath());
        } else {
            Logger2.log("SettingMonitor", "getLastSettingPath has no sdcard!!");
        }
        Logger2.logValues("SettingMonitor", "getLastSettingPath = ", "");
        return "";
    }

    public String getExternalSettingPath(Context context) {
        File dlFile = null;
        String settingFilePath = "";
        try {
            // 使下方的 catch 子句可以编译
            if (false) {
                throw (NoPermissionException) null;
            }
            // Picks the app-specific or the public Downloads directory as StorageManager decides;
            // setting.log sits directly inside it.
            if (StorageManager.shouldUseAppFilesDir()) {
                dlFile = StorageManager.getAppFilesDir(context, Environment.DIRECTORY_DOWNLOADS);
            } else {
                dlFile = StorageManager.getPublicStorageDir(context, Environment.DIRECTORY_DOWNLOADS);
            }
            // A missing directory is created; the path is set only when mkdirs succeeds, so a
            // failure leaves the empty string that callers treat as no location.
            if (!dlFile.exists()) {
                Logger2.log("SettingMonitor", ("DOWNLOAD目录不存在"));
                if (dlFile.mkdirs()) {
                    settingFilePath = dlFile.getAbsolutePath() + "/setting.log";
                    Logger2.log("SettingMonitor", ("创建DOWNLOAD目录成功"));
                } else {
                    Logger2.log("SettingMonitor", ("创建DOWNLOAD目录失败，setting.log路径为空"));
                }
            } else {
                Logger2.log("SettingMonitor", ("DOWNLOAD目录存在"));
                settingFilePath = dlFile.getAbsolutePath() + "/setting.log";
            }
        } catch (NoPermissionException e) {
            ErrorReporter.logException(e);
        }
        Logger2.logValues("SettingMonitor", "getExternalSettingPath:", settingFilePath);

        return settingFilePath;
    }

    public String getInternalSettingPath(Context context) {
        String settingFilePath = "";
        try {
            if (context == null) {
                Logger2.log("SettingMonitor", ("getInternalSettingPath>>context==null"));
                // Without a context only the default-storage fallback is tried, and it never
                // returns a path.
                settingFilePath = createFallbackSettingFile();
            } else {
                File file = new File(DownloadPaths.getLogPath(context));
                if (file.exists()) {
                    Logger2.log("SettingMonitor", ("getInternalSettingPath>>file.exists()"));
                    settingFilePath = file.getAbsolutePath() + "/setting.log";

                } else {
                    Logger2.log("SettingMonitor", ("getInternalSettingPath>>file does not exist"));
                    // If the log directory cannot be created, the fallback is tried, again ending
                    // with an empty path.
                    boolean isOK = file.mkdirs();
                    if (!isOK) {
                        Logger2.log("SettingMonitor", ("getInternalSettingPath>>文件夹创建失败"));
                        settingFilePath = createFallbackSettingFile();
                    } else {
                        Logger2.log("SettingMonitor", ("getInternalSettingPath>>文件夹创建成功"));
                        settingFilePath = file.getAbsolutePath() + "/setting.log";
                    }
                }
            }
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
        }
        Logger2.logValues("SettingMonitor", "getInternalSettingPath = ", settingFilePath);
        return settingFilePath;
    }

    public String readSettingRecord(Context context) {
        String recordDecoded;
        String filePath = getInternalSettingPath(context);
        // The external file is read only when the internal path is empty, not when the internal
        // file is missing or blank.
        if (!TextUtils.isEmpty(filePath)) {
            recordDecoded = FileUtils.readFile(filePath);
            Logger2.log("SettingMonitor", ("获取内部路径文件记录"));
        } else {
            Logger2.log("SettingMonitor", ("内部路径为空"));
            filePath = getExternalSettingPath(context);
            if (!TextUtils.isEmpty(filePath)) {
                recordDecoded = FileUtils.readFile(filePath);
                Logger2.log("SettingMonitor", ("获取外部路径文件记录"));
            } else {
                Logger2.log("SettingMonitor", ("外部路径为空"));

                recordDecoded = "";
            }
        }
        try {
            // The stored text is decoded as Base64 without line wraps, then as UTF-8; content that
            // is not valid Base64 raises IllegalArgumentException, which is reported, and the text
            // is returned as read.
            byte[] base64Array = Base64.decode(recordDecoded, Base64.NO_WRAP);
            recordDecoded = new String(base64Array, "UTF-8");
            Logger2.logValues("SettingMonitor", "decodeRecord:", recordDecoded);
        } catch (UnsupportedEncodingException e) {
            app.error.ErrorReporter.report("SettingMonitor", e);
        } catch (IllegalArgumentException e) {
            app.error.ErrorReporter.report("SettingMonitor", e);
        }
        return recordDecoded;
    }

    public void saveSettingRecord(Context context,
                                  String type) {
        Logger2.logValues("SettingMonitor", "saveSettingRecord>>type:", type);
        Date date = new Date();
        String dateStr = DateFormatUtils.formatDateTime(date);

        StringBuilder builder = new StringBuilder();
        // Example: type "wifi" gives a line made of the formatted date followed by "@wifi".
        builder.append(dateStr).append("@").append(type);

        Logger2.logValues("SettingMonitor", "saveSettingRecord:", builder.toString());

        String logPath = getInternalSettingPath(context);
        String result;
        if (!TextUtils.isEmpty(logPath)) {
            File file = new File(logPath);
            result = DownloadUtils.appendLineToFile(builder.toString(), file) ? "saveSettingRecord internal success!!" : "saveSettingRecord internal fail!!";
        } else {
            result = "内部路径为空";
        }
        Logger2.log("SettingMonitor", (result));

        // The external copy is written regardless of the internal result, so each location
        // succeeds or fails on its own.
        logPath = getExternalSettingPath(context);
        if (!TextUtils.isEmpty(logPath)) {
            File file = new File(logPath);
            result = DownloadUtils.appendLineToFile(builder.toString(), file) ? "saveSettingRecord external success!!" : "saveSettingRecord external fail!!";
        } else {
            result = "外部路径为空";
        }
        Logger2.log("SettingMonitor", (result));

        // Debug builds read the record back only so readSettingRecord logs it; the result is
        // dropped.
        if (Logger2.isDebug()) {
            readSettingRecord(context);
        }
    }
}

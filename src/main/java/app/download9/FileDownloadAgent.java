/*
 * Static helpers for a file download flow: checking free storage, computing retry delays,
 * renaming, verifying, unzipping and deleting downloaded files, repairing URLs and save paths,
 * adding request headers or parameters on mobile networks, reporting errors to QosReporter, and
 * formatting log tags. The three static fields are shared by isLowStorage, isLowStorageForced and
 * checkSpace, so a fresh storage result is cached across all callers until the recheck rule fires.
 * Error delivery either builds a placeholder object or fills in a given one, then passes it to
 * reportQos, which drops the report unless MultiLinkConfig says the report is sampled.
 */
package app.download9;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fileutil.FileVerifier;
import fileutil.ZipUtils;
import app.io.FileUtils;
import app.logging.Logger2;
import modules.ModuleProvider;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.video.module.download.exbean.DownloadItem;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import player.buffer.PlayerConstants2;
import qos.MultiLinkConfig;
import qos.QosReporter;

public class FileDownloadAgent {
    /**
     * Cached answer of the last storage check, returned by isLowStorage until the next recheck.
     */
    private static boolean storageLow = false;
    /**
     * Last available size read by checkSpace, from the storage entry that matched the path;
     * checkSpace leaves it unchanged when no entry matches.
     */
    private static long freeSpace;
    /**
     * Wall-clock milliseconds of the last storage check, used for the 10-second recheck window.
     */
    private static long lastCheckTime;

    /**
     * Logs the switch name and job, then always returns false; the result of getCubeManager is not
     * used.
     */
    public static boolean checkSwitch(String swName, int job) {
        Logger2.logArgs("FileDownloadAgent", new Object[]{swName, ",业务类型:", job});
        ModuleProvider.getCubeManager();
        Logger2.logMessage("FileDownloadAgent", "开关接口实现为空");
        return false;
    }

    /**
     * Returns the cached low-storage flag, refreshing it first when needed; returns false for a
     * null config or an empty save directory.
     */
    public static <B extends DownloadItem> boolean isLowStorage(B downloadConfig) {
        if (downloadConfig != null && !TextUtils.isEmpty(downloadConfig.getSaveDir())) {
            // Recheck when the last read size is under 536870912 bytes (512 MiB) or 10000 ms have
            // passed. For example, with 2 GiB free and a check made 3 s ago, the cached flag is
            // returned without touching storage.
            if (freeSpace < 536870912L || System.currentTimeMillis() - lastCheckTime >= 10000L) {
                boolean isSpaceEnough = checkSpace(downloadConfig.getSaveDir(), PlayerConstants2.defaultBufferSize, false);
                storageLow = !isSpaceEnough;
                lastCheckTime = System.currentTimeMillis();
            }

            return storageLow;
        } else {
            return false;
        }
    }

    /**
     * Same as isLowStorage but always rechecks, and asks checkSpace for the real available size
     * instead of the plain available size; it also resets the 10-second window.
     */
    public static <B extends DownloadItem> boolean isLowStorageForced(B downloadConfig) {
        if (downloadConfig != null && !TextUtils.isEmpty(downloadConfig.getSaveDir())) {
            boolean isSpaceEnough = checkSpace(downloadConfig.getSaveDir(), PlayerConstants2.defaultBufferSize, true);
            storageLow = !isSpaceEnough;
            lastCheckTime = System.currentTimeMillis();
            return storageLow;
        } else {
            return false;
        }
    }

    /**
     * Returns a delay in milliseconds, or -1 once retryCount reaches retryMax. The delay is a 5–10
     * s jittered part plus 5 s times (retryCount mod 6, plus 1), so the added part cycles from 5
     * to 30 s. For example, retryCount 2 with nextInt giving 3 yields (8 + 15) * 1000 = 23000.
     */
    public static int getRandomDelay(Random random, int retryCount, int retryMax) {
        if (retryCount >= retryMax) {
            return -1;
        } else {
            int base = 5;
            int delay = base + random.nextInt(6);
            return (delay + (retryCount % 6 + 1) * base) * 1000;
        }
    }

    /**
     * Runs the system ping command four times against the host and returns its whole output, one
     * line per line read. It returns an empty string for empty input or on any exception, and null
     * when a URL is given but no host can be extracted from it.
     */
    public static String ping(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        } else {
            // Strings beginning with "http" are treated as URLs and reduced to their host before
            // being passed to the command.
            if (host.startsWith("http")) {
                host = StringUtils2.extractHost(host);
            }

            if (TextUtils.isEmpty(host)) {
                return null;
            } else {
                Process pingPorcess = null;
                InputStream tekMsg = null;
                BufferedReader lineReader = null;

                String retStr1;
                try {
                    String cmdPrefix = "ping -c 4 ";
                    String cmd = cmdPrefix + host;
                    Logger2.log("FileDownloadAgent", new Object[]{"[cmd]: ", cmd});
                    pingPorcess = Runtime.getRuntime().exec(cmd);
                    tekMsg = pingPorcess.getInputStream();
                    lineReader = new BufferedReader(new InputStreamReader(tekMsg, "UTF-8"));
                    StringBuilder builder = new StringBuilder();

                    // Reads standard output to the end before waitFor, so the process is not left
                    // blocked on a full output pipe.
                    while (true) {
                        String line = lineReader.readLine();
                        if (line == null) {
                            break;
                        }

                        builder.append(line).append("\n");
                    }

                    pingPorcess.waitFor();
                    retStr1 = builder.toString();
                    return retStr1;
                } catch (Exception e) {
                } finally {
                    FileUtils.closeQuietly(lineReader);
                    FileUtils.closeQuietly(tekMsg);
                    if (null != pingPorcess) {
                        try {
                            pingPorcess.destroy();
                        } catch (Exception ignored) {
                            ;
                        }
                    }
                }

                return "";
            }
        }
    }

    /**
     * Builds a placeholder object through createDefaultObject, attaches the error code and reason,
     * and reports it with error type 6. The context is not read.
     */
    public static void deliverException(Context context, String code, String reason) {
        FileDownloadObject object = createDefaultObject();
        object.setErrorCode(code);
        object.setErrorInfo(reason);
        Logger2.logArgs("FileDownloadAgent", new Object[]{"deliver exception errorcode:", code, " error info:", reason});
        FileDownloadAgent.reportQos(object, 6);
    }

    /**
     * Same as deliverException but writes the error into the caller's object, which must be
     * non-null.
     */
    public static void deliverObjectException(Context context, FileDownloadObject object, String code, String reason) {
        object.setErrorCode(code);
        object.setErrorInfo(reason);
        Logger2.logArgs("FileDownloadAgent", new Object[]{"deliver exception by object:", code, " error info:", reason});
        FileDownloadAgent.reportQos(object, 6);
    }

    /**
     * Reports straight to QosReporter, so unlike reportQos it skips the sampling check.
     */
    public static void deliverResult(FileDownloadObject object, int result) {
        QosReporter.report(result, object);
    }

    /**
     * Sleeps in one-second steps, as many as the value divided by 1000 (for example, 5000 gives
     * five sleeps, 999 gives none). It returns at once when running is false, and on interruption
     * it restores the interrupt flag and stops early.
     */
    public static void waitSeconds(boolean running, long seconds) {
        long endTime = seconds / 1000L;
        int count = 0;

        while (running && count < endTime) {
            try {
                Thread.sleep(1000L);
                ++count;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

    }

    /**
     * Renames when the source exists; otherwise, if the target already exists, it counts as a
     * finished rename and returns true. With neither present it logs an error and returns false.
     * The target must be non-null whenever the source exists.
     */
    public static boolean renameFile(File original, File target) {
        boolean renameResult = false;
        if (original != null && original.exists()) {
            renameResult = original.renameTo(target);
            Logger2.log("FileDownloadAgent", new Object[]{"rename to:", target.getAbsolutePath()});
        } else if (target != null && target.exists()) {
            renameResult = true;
            Logger2.log("FileDownloadAgent", new Object[]{"file exist,do not need rename:", target.getAbsolutePath()});
        } else if (target != null) {
            Logger2.error("FileDownloadAgent", new Object[]{"rename error:", target.getAbsolutePath()});
        }

        return renameResult;
    }

    /**
     * Sets bit 26 (value 67108864) on x and leaves all other bits as they are.
     */
    public static int withFlag(int x) {
        return x | 67108864;
    }

    /**
     * Returns true when no unzip is requested or the object is null, otherwise the result of
     * ZipUtils.unzip. The object's download config must be non-null, as it is read before any
     * check.
     */
    public static boolean unzipIfNeeded(FileDownloadObject object, File downloadFile) {
        boolean res = true;
        if (object != null && object.getDownloadConfig().supportUnzip) {
            FileDownloadObject.DownloadConfig downloadConfig = object.getDownloadConfig();
            String downloadPath = downloadFile.getAbsolutePath();
            boolean keepZipDir = downloadConfig.keepZipDirectory;
            res = ZipUtils.unzip(downloadPath, keepZipDir);
            Logger2.log("FileDownloadAgent", new Object[]{object.getFileName(), " zip result:", res});
        }

        return res;
    }

    /**
     * Returns 0 when verification is off or no config is set, 1 when the file passes and 2 when it
     * fails. The object itself must be non-null.
     */
    public static int verifyFile(FileDownloadObject object, File tempFile, File targetFile) {
        int result = 1;

        if (object.mDownloadConfig == null || !object.mDownloadConfig.needVerify) {
            return 0;
        }

        // The temp file is preferred over the target file; if neither exists the verifier receives
        // an empty path.
        String verifyFilePath = "";
        if (tempFile != null && tempFile.exists()) {
            verifyFilePath = tempFile.getAbsolutePath();
        } else if (targetFile != null && targetFile.exists()) {
            verifyFilePath = targetFile.getAbsolutePath();
        }

        FileDownloadObject.DownloadConfig downloadConfig = object.mDownloadConfig;
        int sourceIndex = downloadConfig.verifyWay;
        String sourceFilePath = verifyFilePath;
        String targetSign = downloadConfig.verifySign;
        boolean isLegalFile = FileVerifier.verify(sourceIndex, sourceFilePath, targetSign);
        Logger2.log("FileDownloadAgent", new Object[]{object.getFileName(), " verify path  = ", verifyFilePath});
        Logger2.log("FileDownloadAgent", new Object[]{object.getFileName(), " verify way   = ", object.mDownloadConfig.verifyWay});
        Logger2.log("FileDownloadAgent", new Object[]{object.getFileName(), " verify sign  = ", object.mDownloadConfig.verifySign});
        Logger2.log("FileDownloadAgent", new Object[]{object.getFileName(), " verify result = ", isLegalFile});
        if (!isLegalFile) {
            result = 2;
        }

        return result;
    }

    /**
     * Runs only on a mobile network or a multi-link download, and only with a non-null connection.
     * Given a parameter string such as "a=1&userid=2", it adds the header userid: 2 from the part
     * starting at "userid=", and a: 1 from the part before it, dropping the one separator
     * character in between.
     */
    public static void addTrafficHeader(Context context, HttpURLConnection httpURLConnection, boolean isMultiLink) {
        boolean isMobileNetWork = NetWorkTypeUtils.isMobileNetwork(context);
        Logger2.logArgs("FileDownloadAgent", new Object[]{"isMobileNetwork:", isMobileNetWork});
        Logger2.logArgs("FileDownloadAgent", new Object[]{"isMultiLink:", isMultiLink});
        if (isMobileNetWork || isMultiLink) {
            if (httpURLConnection == null) {
                return;
            }

            ModuleProvider.getDownloadHelper();
            String trafficParams = "";
            // With no parameter string, only a failure message is logged and no header is added.
            if (!(TextUtils.isEmpty(trafficParams))) {
                Logger2.log("FileDownloadAgent", new Object[]{"trafficParams:", trafficParams});
                int indexOfUserId = trafficParams.indexOf("userid=");
                String trafficValue = null;
                if (indexOfUserId != -1) {
                    trafficValue = trafficParams.substring(0, indexOfUserId - 1);
                    String trafficKeyAndValue = trafficParams.substring(indexOfUserId);
                    if (!TextUtils.isEmpty(trafficKeyAndValue)) {
                        String[] userIdPair = trafficKeyAndValue.split("=");
                        // A pair is added only when splitting on "=" gives exactly two parts, so
                        // values that contain "=" are skipped.
                        if (userIdPair.length == 2) {
                            httpURLConnection.addRequestProperty(userIdPair[0], userIdPair[1]);
                            Logger2.log("FileDownloadAgent", new Object[]{"key:", userIdPair[0], "  value:", userIdPair[1]});
                        }
                    }
                }

                if (!TextUtils.isEmpty(trafficValue)) {
                    Logger2.log("FileDownloadAgent", new Object[]{"trafficValue:", trafficValue});
                    String[] splitTrafficValueArr = trafficValue.split("=");
                    if (splitTrafficValueArr.length == 2) {
                        httpURLConnection.addRequestProperty(splitTrafficValueArr[0], splitTrafficValueArr[1]);
                        Logger2.log("FileDownloadAgent", new Object[]{"key:", splitTrafficValueArr[0], "  value:", splitTrafficValueArr[1]});
                    } else {
                        Logger2.log("FileDownloadAgent", new Object[]{"addTrafficParamsToHeader:split traffic value failed"});
                    }
                } else {
                    Logger2.log("FileDownloadAgent", new Object[]{"addTrafficParamsToHeader:parse traffic value failed"});
                }
            } else {
                Logger2.log("FileDownloadAgent", new Object[]{"addTrafficParamsToHeader:get traffic params failed"});
            }
        }
    }

    /**
     * Map form of addTrafficHeader with the same parsing. It runs only on a mobile network (there
     * is no multi-link case), and a map that is null is ignored.
     */
    public static void addTrafficParamsToMap(Context context, HashMap<String, String> requestParams) {
        boolean isMobileNetWork = NetWorkTypeUtils.isMobileNetwork(context);
        Logger2.log("FileDownloadAgent", new Object[]{"isMobileNetwork:", isMobileNetWork});
        if (isMobileNetWork) {
            if (requestParams == null) {
                return;
            }

            ModuleProvider.getDownloadHelper();
            String trafficParams = "";
            if (!(TextUtils.isEmpty(trafficParams))) {
                Logger2.log("FileDownloadAgent", new Object[]{"trafficParams:", trafficParams});
                //split the params and put them into the map
                int indexOfUserId = trafficParams.indexOf("userid=");
                String trafficValue = null;
                if (indexOfUserId != -1) {
                    trafficValue = trafficParams.substring(0, indexOfUserId - 1);
                    String trafficKeyAndValue = trafficParams.substring(indexOfUserId);
                    if (!TextUtils.isEmpty(trafficKeyAndValue)) {
                        String[] userIdPair = trafficKeyAndValue.split("=");
                        if (userIdPair.length == 2) {
                            // HashMap.put overwrites any value already stored under the same key.
                            requestParams.put(userIdPair[0], userIdPair[1]);
                            Logger2.log("FileDownloadAgent", new Object[]{"key:", userIdPair[0], "  value:", userIdPair[1]});
                        }
                    }
                }

                if (!TextUtils.isEmpty(trafficValue)) {
                    Logger2.log("FileDownloadAgent", new Object[]{"trafficValue:", trafficValue});
                    String[] splitTrafficValueArr = trafficValue.split("=");
                    if (splitTrafficValueArr != null && splitTrafficValueArr.length == 2) {
                        requestParams.put(splitTrafficValueArr[0], splitTrafficValueArr[1]);
                        Logger2.log("FileDownloadAgent", new Object[]{"key:", splitTrafficValueArr[0], "  value:", splitTrafficValueArr[1]});
                    } else {
                        Logger2.log("FileDownloadAgent", new Object[]{"addTrafficParamsToHeader:split traffic value failed"});
                    }
                } else {
                    Logger2.log("FileDownloadAgent", new Object[]{"addTrafficParamsToHeader:parse traffic value failed"});
                }
            } else {
                Logger2.log("FileDownloadAgent", new Object[]{"addTrafficParamsToHeader:get traffic params failed"});
            }
        }
    }

    /**
     * Wraps the object and status in a bean created with type 2000.
     */
    public static FileDownloadExBean createCallbackBean(FileDownloadObject object, int status) {
        FileDownloadExBean bean = new FileDownloadExBean(2000);
        bean.setStatus(status);
        bean.setDownloadObject(object);
        return bean;
    }

    /**
     * Bean of type 2001 whose status is 1 on success and 0 otherwise, keyed by file name.
     */
    public static FileDownloadExBean createStatusBean(String id, boolean isSuccess) {
        FileDownloadExBean bean = new FileDownloadExBean(2001);
        bean.setStatus(isSuccess ? 1 : 0);
        bean.setFileName(id);
        return bean;
    }

    /**
     * Truncates toward zero: 3 of 8 gives 37.5, returned as 37. A max of zero or less gives 0, and
     * current above max is not clamped, so 10 of 8 gives 125.
     */
    public static int calcPercent(long current, long max) {
        return max <= 0L ? 0 : (int) ((double) current / max * 100.0D);
    }

    /**
     * Picks the storage entry for the path, stores its size in freeSpace, and reports whether it
     * exceeds compareSize. A size of 0 is counted as enough. With one storage entry, that entry is
     * used whatever the path is. With several, the first entry whose path is a prefix of
     * downloadPath is used. If none matches, the result is true and freeSpace keeps its old value.
     */
    private static boolean checkSpace(String downloadPath, long compareSize, boolean checkAllStorage) {
        // Works on a copy of StorageManager.storageItems, so later changes to that list do not
        // affect this loop.
        List storageInfoList = new ArrayList(StorageManager.storageItems);
        int storageSize = storageInfoList.size();
        if (storageSize == 1) {
            StorageInfo info = (StorageInfo) storageInfoList.get(0);
            if (checkAllStorage) {
                freeSpace = info.getRealAvailableSize();
            } else {
                freeSpace = info.getAvailableSize();
            }

            long space = freeSpace;
            boolean enough = false;
            if (space == 0L) {
                enough = true;
            } else if (space > compareSize) {
                enough = true;
            }

            return enough;
        } else {
            for (StorageInfo item : (List<StorageInfo>) storageInfoList) {
                Logger2.logMessage("FileDownloadAgent", "item:" + item.toString());
                if (downloadPath.startsWith(item.path)) {
                    if (checkAllStorage) {
                        freeSpace = item.getRealAvailableSize();
                    } else {
                        freeSpace = item.getAvailableSize();
                    }

                    long itemSpace = freeSpace;
                    boolean itemEnough = false;
                    if (itemSpace == 0L) {
                        itemEnough = true;
                    } else if (itemSpace > compareSize) {
                        itemEnough = true;
                    }

                    return itemEnough;
                }
            }

            return true;
        }
    }

    /**
     * Deletes through deleteFileSafely; null or missing files are ignored.
     */
    public static void deleteIfExists(File file) {
        if (file != null) {
            if (file.exists()) {
                FileDownloadAgent.deleteFileSafely(file.getAbsolutePath());
            }
        }
    }

    public static void deletePath(String path) {
        FileDownloadAgent.deleteIfExists(new File(path));
    }

    /**
     * Returns false if the file already exists; an IOException from File.createNewFile reaches the
     * caller.
     */
    public static boolean createFile(String filePath) throws IOException {
        File file = new File(filePath);
        return file.createNewFile();
    }

    /**
     * File.mkdirs returns false both when creation fails and when the directory already exists.
     */
    public static boolean makeDirs(String filePath) {
        File file = new File(filePath);
        return file.mkdirs();
    }

    /**
     * Placeholder object with business type -999, used when an error has no real download to
     * attach to.
     */
    public static FileDownloadObject createDefaultObject() {
        return new FileDownloadObject.Builder().url("http://www.videosite.example").bizType(-999).build();
    }

    public static String fixUrlScheme(String url) {
        String fixedHttpUrl = url;
        if (fixedHttpUrl == null) {
            return "";
        } else if (fixedHttpUrl.startsWith("http")) {
            return fixedHttpUrl;
        } else if (fixedHttpUrl.startsWith("ttp://")) {
            return "h" + fixedHttpUrl;
        } else if (fixedHttpUrl.startsWith("://")) {
            return "http" + fixedHttpUrl;
        } else {
            return fixedHttpUrl.startsWith("//") ? "http:" + fixedHttpUrl : fixedHttpUrl;

        }
    }

    /**
     * Returns true for an empty path or a missing file. Otherwise it first renames the file, for
     * example "/d/a.apk" to "/d/a.apk.del", so the original path is gone even if the later delete
     * fails. If the rename fails it deletes the original directly. The result is the outcome of
     * the delete.
     */
    public static boolean deleteFileSafely(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        } else {
            File fileToDelete = new File(path);
            if (!fileToDelete.exists()) {
                return true;
            } else {
                String del = ".del";
                File deleteFile = new File(path + del);
                boolean isDeleted = fileToDelete.renameTo(deleteFile);
                if (!isDeleted) {
                    deleteFile = fileToDelete;
                    Logger2.log("FileDownloadAgent", new Object[]{path, " rename file failed"});
                }

                isDeleted = deleteFile.delete();
                if (!isDeleted) {
                    Logger2.log("FileDownloadAgent", new Object[]{path, " delete file failed"});
                }

                return isDeleted;
            }
        }
    }

    /**
     * Reports only when the object is non-null and MultiLinkConfig says this report is sampled;
     * otherwise it logs that sampling blocked it.
     */
    public static void reportQos(FileDownloadObject downloadObject, int errorType) {
        if (downloadObject != null) {
            if (!MultiLinkConfig.isQosSampled()) {
                Logger2.logMessage("_OnlineSwitch", downloadObject.getFileName() + ">>qos pingback block by sample");
            } else {
                QosReporter.report(errorType, downloadObject);
            }

        }
    }

    /**
     * Fills in missing save paths for each object; the list must be non-null.
     */
    public static void fixDownloadPaths(Context context, List<FileDownloadObject> objects) {
        for (FileDownloadObject object : objects) {
            fixDownloadPath(context, object);
        }

    }

    /**
     * Only objects with an empty download path are changed. The file name comes from getFileName,
     * else from the id after its last slash ("a/b/c.zip" gives "c.zip"), else "unknown_" plus a
     * random 0–9999 and the current millis. When the id is used it must be non-null.
     */
    public static void fixDownloadPath(Context context, FileDownloadObject object) {
        if (object != null) {
            if (TextUtils.isEmpty(object.getDownloadPath())) {
                String fileName = "";
                if (!TextUtils.isEmpty(object.getFileName())) {
                    fileName = object.getFileName();
                } else {
                    String id = object.getId();
                    String div = "/";
                    int slashIndex = id.lastIndexOf(div);
                    int notFound = -1;
                    if (slashIndex != notFound) {
                        String objectId = object.getId();
                        fileName = objectId.substring(slashIndex + 1);
                    } else {
                        int bound = 10000;
                        String defName = "unknown_" + new Random().nextInt(bound) + "_" + System.currentTimeMillis();
                        fileName = defName;
                    }

                }

                String path = FileDownloadAgent.getDownloadFilePath(context, fileName);
                object.setDownloadPath(path);
                Logger2.log("FileDownloadAgent", new Object[]{"fix file download path:", object.getDownloadPath()});
            }
        }
    }

    /**
     * Uses the "Download" storage directory, falling back to the app's internal files directory
     * when StorageManager returns null.
     */
    public static File getDownloadDir(Context context) {
        String downloadDir = "Download";
        File dirFile = StorageManager.getStorageDir(context, downloadDir);
        return dirFile == null ? context.getFilesDir() : dirFile;
    }

    /**
     * Joins with "/", so a file "c.zip" becomes "<download dir>/c.zip".
     */
    public static String getDownloadFilePath(Context context, String fileName) {
        String slash = "/";
        return FileDownloadAgent.getDownloadDir(context) + slash + fileName;
    }

    /**
     * "abc" becomes "[abc]"; null or empty text is returned unchanged.
     */
    public static String wrapInBrackets(String text) {
        if (!TextUtils.isEmpty(text)) {
            StringBuilder builder = new StringBuilder();
            String left = "[";
            String right = "]";
            builder.append(left).append(text).append(right);
            return builder.toString();
        } else {
            return text;
        }
    }

    /**
     * Tag such as "[Tid-main]" built from the current thread name.
     */
    public static String getThreadTag() {
        StringBuilder builder = new StringBuilder();
        String tid = "[Tid-";
        String threadName = Thread.currentThread().getName();
        String end = "]";
        builder.append(tid).append(threadName).append(end);
        return builder.toString();
    }

    /**
     * Milliseconds since startTime, formatted as "(+250)".
     */
    public static String getElapsedTime(long startTime) {
        long curTimeline = System.currentTimeMillis();
        long elapsedTime = curTimeline - startTime;
        StringBuilder builder = new StringBuilder();
        String begin = "(+";
        builder.append(begin).append(elapsedTime).append(')');
        return builder.toString();
    }

    /**
     * Backoff with 5–10 s of jitter plus 5 s per retry and no upper limit; retryCount 3 with
     * nextInt giving 0 yields (5 + 15) * 1000 = 20000 ms.
     */
    public static int getBackoffDelay(Random random, int retryCount) {
        int base = 5;
        int jitter = base + random.nextInt(base + 1);
        return (jitter + retryCount * base) * 1000;
    }

    public static String extractIp(String url) {
        String ip = "";
        if (TextUtils.isEmpty(url)) {
            return ip;
        }

        String ipFormat =
                "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
        Pattern ipFmtPattern = Pattern.compile(ipFormat);
        Matcher ipMatcher = ipFmtPattern.matcher(url);
        if (ipMatcher.find()) {
            ip = ipMatcher.group();
            Logger2.log("FileDownloadAgent", new Object[]{ip});
        }

        return ip;
    }
}

/*
 * Scans the app's data directory and its external Android/data/<package> folders, records every
 * regular file under its parent directory path in the static dirFiles map, and then either deletes
 * old files or writes text reports. clearOlderFiles rebuilds the map, deletes files last modified
 * more than 360 days ago outside kept paths, removes emptied directories and sends one pingback
 * through reportClearedFiles. getReportPath writes a device header plus, per scan root, a summary,
 * a size tree and a per-directory listing, then joins summary and detail into storage_full.txt.
 * Each path clears dirFiles before scanning, because scanFiles only appends.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.device.DeviceInfo;

import com.velreren.baselib.utils.ArrayUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.CpuUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.MemoryUtil;

import app.screen.ScreenUtils2;

import app.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import pingback.PingbackSender;

import util.DateUtils2;

import app.logging.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageCleaner {

    private static final String TAG = "StorageScanner";

    /**
     * Maps a parent directory's absolute path to the files found directly in it. scanFiles fills
     * it, and clearOldFiles, writeSummary and writeDetailReport read it. A directory holding no
     * files gets no key.
     */
    private static HashMap<String, List<FileEntry>> dirFiles = new HashMap<>();
    private static boolean scanRunning = false;

    /**
     * Node of the tree report: depth 0 is the scan root and 1 its direct children. Depths 2 and 3
     * are subdirectories below a child whose path ends in "files". totalSize is filled in later by
     * writeTreeReport.
     */
    static class StorageNode implements Comparable<StorageNode> {
        public String path;
        public int depth;
        public long totalSize;

        public StorageNode(String path, int depth) {
            this.path = path;
            this.depth = depth;
        }

        @Override
        public int compareTo(StorageNode node) {
            int result = 0;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(node.path)) {
                result = path.compareTo(node.path);
            }
            if (result < 0) {
                result = 0;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder space = new StringBuilder(10);
            String pathStr = "";
            for (int i = 0; i < depth; i++) {
                if (i == depth - 1) {
                    pathStr = "\t+ ";
                } else {
                    pathStr = "\t";
                }
                space.append(pathStr);
            }
            String name = (new File(path)).getName();
            if (depth == 0) {
                name = path;
            }
            StringBuilder builder = new StringBuilder(space);
            builder.append(name);
            builder.append(" [");
            builder.append(StringUtils2.formatSize(totalSize));
            builder.append("]");
            return builder.toString();
        }

    }

    /**
     * One scanned file, or a per-directory total built by writeDetailReport with isDirectory set.
     * lastModified is already formatted text.
     */
    public static class FileEntry implements Comparable<FileEntry> {
        public String path;
        public boolean isDirectory;
        public long size;
        public String lastModified;

        public FileEntry() {
        }

        public FileEntry(String path, long size, boolean isDirectory, String lastModified) {
            this.path = path;
            this.size = size;
            this.isDirectory = isDirectory;
            this.lastModified = lastModified;
        }

        @Override
        public int compareTo(FileEntry fileEntry) {
            return Long.compare(fileEntry.size, size);
        }

        @Override
        public String toString() {
            if (isDirectory) {
                StringBuilder dirInfo = new StringBuilder("dir:[");
                dirInfo.append(path);
                dirInfo.append(",");
                dirInfo.append(StringUtils2.formatSize(size));
                dirInfo.append("]");
                return dirInfo.toString();
            } else {
                File f = new File(path);
                StringBuilder fileInfo = new StringBuilder("file:[");
                fileInfo.append(f.getName());
                fileInfo.append(",");
                fileInfo.append(StringUtils2.formatSize(size));
                fileInfo.append(", lastModifyTime: ");
                fileInfo.append(lastModified);
                fileInfo.append("]");
                return fileInfo.toString();
            }
        }
    }

    /**
     * Adds only subdirectories, at fixed depth 3, so the tree stops three levels below the root;
     * plain files are skipped.
     */
    private static void addDirNodes(List<StorageNode> nodeList, File[] files) {
        for (File file : files) {
            if (file.isDirectory()) {
                nodeList.add(new StorageNode(file.getAbsolutePath(), 3));
            }
        }
    }

    /**
     * The constant is scaled from seconds to milliseconds. File.lastModified returns 0 for a
     * missing or unreadable file, which fails this check, so such files are never deleted.
     */
    private static boolean isValidTimestamp(long timestamp) {
        long REALARM_CLOCK_START = 1271865600;   //转化成北京时间为 2010-04-22 00:00:00
        return timestamp >= REALARM_CLOCK_START * 1000;
    }

    /**
     * Deletion pass over dirFiles, so scanRootDirs must have filled the map first. Sizes in the
     * pingback details are in KB, truncated by integer division.
     */
    private static void clearOldFiles() {
        //读取config配置路径
        String needKeepDirList = SharedPreferencesFactory.get(QyContext.getAppContext(), "need_keep_dir_list", "databases;lib;files/app/download/video;PaoPao/publish;shared_prefs");
        List<String> keepDirList = Arrays.asList(ArrayUtils.split(needKeepDirList, ";"));
        // Files smaller than this many KB are still deleted but left out of the per-file details.
        int minSizeLimit = SharedPreferencesFactory.get(QyContext.getAppContext(), "collect_clear_file_min_size", 50);
        JSONObject jsonObject;
        final JSONArray dirArray = new JSONArray();
        // The bmp and imgv counters are updated identically, so the paired pingback fields carry
        // equal totals.
        int bmpClearNum = 0;
        long bmpClearFileSum = 0;
        long bmpLatestModifyTime = 0;
        int imgvClearNum = 0;
        long imgvClearAvgSum = 0;
        for (Map.Entry<String, List<FileEntry>> dirEntry : dirFiles.entrySet()) {
            File dir = new File(dirEntry.getKey());
            //在保留目录下的文件不进行清理
            if (isKeepDir(dir, keepDirList)) {
                Logger2.d(TAG, "Need keep dir: ", dir.getAbsolutePath());
                continue;
            }
            //离线视频存储空间，不进行清理
            if (dir.getParent().endsWith("Android/data/com.velreren.video/files") && dir.getName().contains("_")) {
                Logger2.d(TAG, "offline video download dir: ", dir.getAbsolutePath());
                continue;
            }
            final JSONArray fileArray = new JSONArray();
            List<FileEntry> fs = dirEntry.getValue();
            // Set only when at least one deleted file is large enough to list, so a directory
            // whose deleted files were all below the limit is left out of dirArray.
            boolean needsPinBack = false;
            for (FileEntry file : fs) {
                File clearFile = new File(file.path);
                // Size is taken in KB before deletion, because length() returns 0 once the file is
                // gone.
                long clearFileSize = clearFile.length() / 1024;//KB
                // Age test against the wall clock: more than 360 days since last modification.
                // E.g. a file modified 400 days ago qualifies, and one modified 300 days ago does
                // not.
                if (isValidTimestamp(clearFile.lastModified())
                        && System.currentTimeMillis() - clearFile.lastModified() > 360 * 24 * 60 * 60 * 1000L) {
                    Logger2.d(TAG, "clearAllOlderFiles: ", clearFile.getAbsolutePath(), "lastModifyTime: ", clearFile.lastModified());
                    bmpClearNum++;
                    bmpClearFileSum += clearFile.length();
                    bmpLatestModifyTime = Math.max(bmpLatestModifyTime, clearFile.lastModified());
                    imgvClearNum++;
                    imgvClearAvgSum += clearFile.length();
                    //清理
                    clearFile.delete();
                    //list添加进当前dir
                    if (clearFileSize >= minSizeLimit) {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put(clearFile.getName(), clearFileSize);
                            fileArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        needsPinBack = true;
                    }
                }
            }
            // relativePath runs here, before the empty-directory removal below, because it returns
            // an empty string once the directory no longer exists.
            if (needsPinBack) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("dir", relativePath(dir));
                    jsonObject.put("filelist", fileArray);
                    dirArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Removes the directory when the deletions left it with no entries.
            if (dir.listFiles().length == 0) {
                FileUtils.deleteFile(dir);
            }
        }
        // Called even when nothing was deleted; reportClearedFiles then returns without sending.
        reportClearedFiles(dirArray.toString(), bmpClearFileSum, bmpClearNum, imgvClearAvgSum, imgvClearNum, bmpLatestModifyTime);
    }

    private static void truncateFile(String path) {
        FileUtils.writeFile("", path);
    }

    /**
     * Public entry for cleanup. It clears the map so files from an earlier scan are not counted
     * twice, then rescans and deletes. An exception stops the pass and is only logged: files
     * already deleted stay deleted, and if it happens before the report step no pingback is sent.
     */
    public static void clearOlderFiles() {
        Logger2.i(TAG, "clearOlderStorageFiles()");
        dirFiles.clear();
        try {
            scanRootDirs();
            clearOldFiles();
        } catch (Exception ex) {
            Logger2.e(TAG, ex.getMessage());
        }
    }

    /**
     * Integer division truncates: 1,572,864 bytes gives 1536 KB and then 1 MB.
     */
    private static long bytesToMb(long bytes) {
        return (bytes / 1024) / 1024;
    }

    /**
     * Shortens a path for reporting: "0-" plus the part after the parent of the internal files
     * directory, else "1-" plus the part after the parent of the external cache directory, else
     * the full path. A nonexistent directory gives an empty string. The +1 drops the separator,
     * e.g. parent /data/user/0/pkg and dir /data/user/0/pkg/cache/img give "0-cache/img".
     */
    private static String relativePath(File dir) {
        String relPath = "";
        if (dir.exists()) {
            String dirPath = dir.getAbsolutePath();
            String dataParentPath = QyContext.getAppContext().getFilesDir().getParent();
            int internal = dirPath.indexOf(dataParentPath);
            String obbParentPath = QyContext.getAppContext().getExternalCacheDir().getParent();
            int external = dirPath.indexOf(obbParentPath);
            if (!StringUtils2.isEmpty(dataParentPath) && internal >= 0) {//data/data address marked with 0-
                relPath = "0-" + dirPath.substring(internal + dataParentPath.length() + 1);
            } else if (!StringUtils2.isEmpty(obbParentPath) && external >= 0) {//sdcard address marked with 1-
                relPath = "1-" + dirPath.substring(external + obbParentPath.length() + 1);
            } else {
                relPath = dirPath;
            }
        }
        return relPath;
    }

    /**
     * Builds the scan roots: the app data directory first, then the Android/data/<package> folder
     * of every storage volume from StorageManager. Paths starting with /data are used as they are;
     * others get the suffix appended directly, so a volume path is expected to end in a slash,
     * e.g. /storage/emulated/0/ becomes /storage/emulated/0/Android/data/<package>. Volumes with a
     * null path are dropped.
     */
    private static List<String> collectScanRoots(Context context) {
        StorageManager.init(context);
        List<StorageInfo> storageInfoList = new ArrayList<>();
        String dataParentPath;
        try {
            dataParentPath = context.getFilesDir().getParent() + "/";
        } catch (Exception ex) {
            // Fallback when getFilesDir fails; it keeps the trailing slash that the normal branch
            // adds.
            dataParentPath = "/data/data/com.velreren.video/";
        }
        //data/data/ path
        StorageInfo info = new StorageInfo(dataParentPath, "fuse", -1);

        List<StorageInfo> list = StorageManager.getStorages(context);
        storageInfoList.add(0, info);
        storageInfoList.addAll(list);
        List<String> roots = new ArrayList<>();
        for (StorageInfo entry : storageInfoList) {
            String path = entry.path;
            if (path != null) {
                path = path.startsWith("/data") ? entry.path
                        : entry.path + "Android/data/" + QyContext.getAppContext().getPackageName();
                roots.add(path);
            }
        }
        return roots;
    }

    /**
     * Collects the nodes for writeTreeReport: the root, each direct child at depth 1 and, for
     * children whose path ends in "files", their subdirectories at depth 2 and the next level at
     * depth 3. A null listing of the root returns only the root node. A null listing of a "files"
     * child or of a depth-2 directory returns the list built so far, unsorted.
     */
    private static List<StorageNode> buildNodeTree(String dir) {
        File appDir = new File(dir);
        File fileDirs[] = appDir.listFiles();
        List<StorageNode> list = new ArrayList<>();
        list.add(new StorageNode(dir, 0));
        if (fileDirs == null) {
            return list;
        }
        for (File f : fileDirs) {
            // The suffix test matches any name ending in "files", not only a directory named
            // exactly that.
            if (f.getAbsolutePath().endsWith("files")) {//内部存储
                list.add(new StorageNode(f.getAbsolutePath(), 1));
                File[] subFiles = f.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        if (subFile.isDirectory()) {
                            list.add(new StorageNode(subFile.getAbsolutePath(), 2));
                            // 再增加文件夹的子文件夹，也就是最多保存三层目录结构。
                            File[] subList = subFile.listFiles();
                            if (subList != null) {
                                addDirNodes(list, subList);
                            } else {
                                return list;
                            }
                        }
                    }
                } else {
                    return list;
                }
            } else {
                // Any other child, file or directory, is added at depth 1 but not expanded. A
                // plain file later gets size 0 from dirSize and so never reaches the 2 MB tree
                // threshold.
                list.add(new StorageNode(f.getAbsolutePath(), 1));
            }
        }
        Collections.sort(list);
        return list;
    }

    //对于返回true的文件或者文件夹，清理时不删除
    private static boolean isKeepDir(File dir, List<String> keepDirList) {
        for (String keepDir : keepDirList) {
            if (dir.getAbsolutePath().contains(keepDir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one block per directory in dirFiles, largest total first: a dir:[path,size] line
     * followed by its files, also sorted largest first. The totals are raw byte sums from the
     * scan.
     */
    private static void writeDetailReport(String storagePath, String fileDetailName) {
        List<FileEntry> summary = new ArrayList<>();
        for (Map.Entry<String, List<FileEntry>> entry : dirFiles.entrySet()) {
            long readableSize = 0;
            List<FileEntry> fs = entry.getValue();
            for (FileEntry info : fs) {
                readableSize += info.size;
            }
            FileEntry f = new FileEntry();
            f.path = entry.getKey();
            f.isDirectory = true;
            f.size = readableSize;
            summary.add(f);
        }
        Collections.sort(summary);
        StringBuilder result = new StringBuilder();
        result.append("扫描路径:").append(storagePath).append("\n");
        result.append("详情信息:").append("\n");
        for (FileEntry f : summary) {
            result.append("\n");
            result.append(f.toString());
            result.append("\n");
            List<FileEntry> fs = dirFiles.get(f.path);
            Collections.sort(fs);
            if (fs != null) {
                for (FileEntry info : fs) {
                    result.append(info.toString());
                    result.append("\n");
                }
            }
        }
        writeReportFile(fileDetailName, result.toString());
    }

    /**
     * Totals over dirFiles for one root. The directory count is the number of map keys, so only
     * directories that directly hold at least one file are counted; empty directories and those
     * holding only subdirectories are not.
     */
    private static void writeSummary(String storagePath, String fileSummaryName) {
        long totalSize = 0;
        int totalFileCount = 0;
        int totalDirCount = 0;
        long readableSize;
        int fileCountInner;
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<FileEntry>> entry : dirFiles.entrySet()) {
            readableSize = 0;
            fileCountInner = 0;
            List<FileEntry> fs = entry.getValue();
            for (FileEntry info : fs) {
                readableSize += info.size;
                ++fileCountInner;
            }
            ++totalDirCount;
            totalSize += readableSize;
            totalFileCount += fileCountInner;
        }
        result.append("\r\n");
        result.append("扫描路径:" + storagePath);
        result.append("\n");
        result.append("占用存储:" + StringUtils2.formatSize(totalSize));
        result.append("\n");
        result.append("文件夹个数:" + totalDirCount);
        result.append("\n");
        result.append("文件个数:" + totalFileCount);
        result.append("\n");
        writeReportFile(fileSummaryName, result.toString());
    }

    /**
     * Recomputes sizes by walking the file system with dirSize instead of using dirFiles, and
     * lists only nodes of at least 2 MB (2048*1024 bytes). This section is added to the summary
     * file.
     */
    private static void writeTreeReport(String dir, String fileSummaryName) {
        List<StorageNode> list = buildNodeTree(dir);
        if (!(list == null || list.isEmpty())) {
            for (StorageNode info : list) {
                File fileDir = new File(info.path);
                info.totalSize = dirSize(fileDir);
            }
            StringBuilder result = new StringBuilder(100);
            result.append("\r\n");
            result.append("存储报告总结，以树形结构展示:");
            result.append("\n");
            for (StorageNode info : list) {
                if (info.totalSize >= 2048 * 1024) {
                    result.append(info.toString());
                    result.append("\n");
                }
            }
            writeReportFile(fileSummaryName, result.toString());
        }
    }

    /**
     * Does nothing for an empty file name. Otherwise the content goes through
     * FileUtils.writeToFile with true, and the report builders rely on this to add their sections
     * one after another.
     */
    private static void writeReportFile(String file, String content) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        FileUtils.writeToFile(content, file, true);
    }

    /**
     * Scans every non-empty root into dirFiles without clearing it, so the caller must clear the
     * map first.
     */
    private static void scanRootDirs() {
        List<String> roots = collectScanRoots(QyContext.getAppContext());
        if (roots != null && !roots.isEmpty()) {
            for (String root : roots) {
                if (TextUtils.isEmpty(root)) {
                    continue;
                }
                scanFiles(new File(root));
            }
        }
    }

    /**
     * Recursive walk: a regular file becomes a FileEntry under its parent's path, and the list is
     * created on first use. A directory recurses into each child, while one whose listing is null
     * or empty adds nothing. Entries are appended, so calling twice without clearing dirFiles
     * duplicates them.
     */
    private static void scanFiles(File dir) {
        if (dir.isFile()) {
            FileEntry file = new FileEntry(dir.getAbsolutePath(), dir.length(), false,
                    DateUtils2.formatTime(dir.lastModified()));
            String parent = dir.getParent();
            if (dirFiles.containsKey(parent)) {
                if (dirFiles.get(parent) != null) {
                    dirFiles.get(parent).add(file);
                }
            } else {
                List<FileEntry> fs = new ArrayList<>();
                fs.add(file);
                dirFiles.put(parent, fs);
            }
        } else {
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File d : list) {
                    scanFiles(d);
                }
            }
        }
    }

    /**
     * The two reports must be fully written before they are read back and joined, summary first,
     * into storage_full.txt in the same directory.
     */
    private static void writeStorageReports() {
        String storageDir = StorageManager.getStorageDir(QyContext.getAppContext(), "").getAbsolutePath() + "/";
        List<String> scanRoots = collectScanRoots(QyContext.getAppContext());
        writeDeviceAndScanReport(scanRoots, storageDir);
        String summary = FileUtils.readFile(storageDir + "storage_summary.txt");
        String result = summary + "\n\n" + FileUtils.readFile(storageDir + "storage_detail.txt");
        FileUtils.writeFile(result, storageDir + "storage_full.txt");
    }

    /**
     * Fills dirFiles for one root, then writes its summary and size tree to the summary file and
     * its file listing to the detail file. An empty path writes nothing.
     */
    private static void scanAndReport(String storagePath, String fileSummaryName, String fileDetailName) {
        if (TextUtils.isEmpty(storagePath)) {
            return;
        }
        scanFiles(new File(storagePath));
        writeSummary(storagePath, fileSummaryName);
        writeTreeReport(storagePath, fileSummaryName);
        writeDetailReport(storagePath, fileDetailName);
    }

    /**
     * Empties both report files and writes the device header to the summary file. It then reports
     * each root in turn, clearing dirFiles before each so that every root's figures cover only
     * that root. store_capa, store_capa2 and availableSize pass through bytesToMb, so they are
     * whole MB.
     */
    private static void writeDeviceAndScanReport(List<String> scanRoots, String storageDir) {
        String fileDetailName = storageDir + "storage_detail.txt";
        String fileSummaryName = storageDir + "storage_summary.txt";
        truncateFile(fileDetailName);
        truncateFile(fileSummaryName);
        StringBuilder deviceRp = new StringBuilder();
        Context context = QyContext.getAppContext();
        String qyid = QyContext.getQiyiId(QyContext.getAppContext());
        String qyidv2 = QyContext.getQiyiIdV2(QyContext.getAppContext());
        String os = DeviceUtil.getOsVersion();
        String version = QyContext.getClientVersion(QyContext.getAppContext());
        String model = DeviceUtil.getDeviceModel();
        String totalMemory = DeviceUtil.getTotalMemory(context) + "";
        deviceRp.append("**设备基础信息**").append("\n");
        deviceRp.append("qyid=").append(qyid);
        deviceRp.append("\n");
        deviceRp.append("qyidv2=").append(qyidv2);
        deviceRp.append("\n");
        deviceRp.append("os=").append(os);
        deviceRp.append("\n");
        deviceRp.append("version=").append(version);
        deviceRp.append("\n");
        deviceRp.append("model=").append(model);
        deviceRp.append("\n");
        deviceRp.append("totalMemory=").append(totalMemory);
        deviceRp.append("\n");
        //增加device参数
        deviceRp.append("bran=").append(StringUtils2.normalize(Build.BRAND));
        deviceRp.append("\n");
        //CPU 核数
        deviceRp.append("core_num=").append(CpuUtils.getCpuCount());
        deviceRp.append("\n");
        //CPU 频率
        deviceRp.append("cpu_freq=").append(DeviceInfo.getCpuMaxFreq() / 1024L);
        deviceRp.append("\n");
        deviceRp.append("cpu_bran=").append(StringUtils2.normalize(Build.HARDWARE));
        deviceRp.append("\n");
        deviceRp.append("screen_reso=").append(QyContext.getResolution(null));
        deviceRp.append("\n");
        deviceRp.append("screen_size=").append(ScreenUtils2.getScreenSize(QyContext.getAppContext()));
        deviceRp.append("\n");
        //RAM 容量
        deviceRp.append("ram_capa=").append(MemoryUtil.getTotalRam() / 1024L);
        deviceRp.append("\n");
        //ROM 总容量M
        long store_capa = StorageManager.getTotalCapacity();
        deviceRp.append("store_capa=").append(bytesToMb(store_capa));
        deviceRp.append("\n");
        long store_capa2 = StorageManager.getCapacity();
        deviceRp.append("store_capa2=").append(bytesToMb(store_capa2));
        deviceRp.append("\n");
        //可用容量M
        deviceRp.append("availableSize=").append(bytesToMb(StorageManager.getAvailableCapacity()));
        deviceRp.append("\n");
        deviceRp.append("**文件扫描报告**").append("\n");
        deviceRp.append("报告路径:").append(fileSummaryName).append("\n");
        writeReportFile(fileSummaryName, deviceRp.toString());
        if (!(scanRoots == null || scanRoots.isEmpty())) {
            for (String dir : scanRoots) {
                dirFiles.clear();
                scanAndReport(dir, fileSummaryName, fileDetailName);
            }
        }
    }

    /**
     * Sends one guaranteed "mem_act" pingback (t=9, diy_type 12) describing a cleanup, or returns
     * without sending when bmpClearNum is 0 or less. Sizes go out in KB. imgvClearNum divides the
     * average, so callers must pass it as positive whenever bmpClearNum is; clearOldFiles
     * increments both together. Example: 3 files totalling 3,145,728 bytes give diy_imgv_ac 1024
     * and diy_imgv_h 3072.
     */
    public static void reportClearedFiles(String fileDetails, long bmpFileSum, int bmpClearNum,
                                          long diyImgvAc, int imgvClearNum,
                                          long diyImgvN) {
        if (bmpClearNum <= 0) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("diy_bmp_h", Long.toString(bmpFileSum / 1024));//清理总文件大小：KB
        data.put("diy_bmp_w", Integer.toString(bmpClearNum));//清理总文件数量：个
        data.put("diy_imgv_ac", Long.toString(diyImgvAc / imgvClearNum / 1024));//清理平均文件大小：KB
        data.put("diy_imgv_h", Long.toString(diyImgvAc / 1024));//清理总文件大小：KB
        data.put("diy_imgv_w", Integer.toString(imgvClearNum));//清理总文件数量：个
        // Newest modification time among the deleted files, in milliseconds, sent as formatted
        // text.
        data.put("diy_imgv_n", DateUtils2.formatTime(diyImgvN));//最后修改文件时间
        data.put("diy_bmp_mms", fileDetails);//清理文件详情
        data.put("diy_type", "12");

        Logger2.d(TAG, "fileDetails: ", fileDetails, " filesize: ", bmpFileSum, " fileCount: ", bmpClearNum);

        PingbackSender.createPingback("mem_act", data, 0L)
                .addParam("t", "9").setGuaranteed(true).send();
    }

    /**
     * Sums file lengths recursively. A path that does not exist or is a plain file returns 0, so
     * only directories get a size.
     */
    private static long dirSize(File dir) {
        long size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] childList = dir.listFiles();
                for (File f : childList) {
                    size += f.isFile() ? f.length() : dirSize(f);
                }
            }
        }
        return size;
    }

    /**
     * Regenerates all reports, rescanning each root, on every call, then returns the path of the
     * combined file.
     */
    public static String getReportPath() {
        writeStorageReports();
        String reportDir = StorageManager.getStorageDir(QyContext.getAppContext(), "").getAbsolutePath() + "/";
        return reportDir + "storage_full.txt";
    }

}

/*
 * Downloads, unpacks and tracks offline web resource bundles in one storage directory per mode:
 * shared "web" resources or per-page "singleWeb" ones, chosen by the constructor flag. preloadRes
 * asks a patch service which bundles apply, and checkDownloadRule2 compares each returned version
 * with the one kept in shared preferences, deletes stale copies and starts downloads through
 * downloadRes. When a download finishes, unzipRes unpacks it, records the version and marks the
 * bundle ready in the matching store. The constructor wipes the directory after an app version
 * change and otherwise trims per-page cache. Static lists in BridgeConfig carry page ids, shared
 * ids and failed requests between instances.
 */
package com.iqiyi.webcontainer.pwa;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.net.adapter.HttpRequest;

import app.webview.log.WebLog;

import app.webcache.WebCacheManager;

import webcontainer.WebContainerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import phone.OfflineFileHelper;
import app.phone.UserAgentStore;
import app.phone.PageUrlHelper;

import app.hash.FileHashUtil;

import app.download.bridge.AppInstallChecker;

import web.switches.WebSwitchHelper;

import jsbridge.BridgeConfig;

import net.rentarex.ResponseCallback;

import debugtools.UrlTrace;

import download.listener.DownloadListener2;

import app.download.agent.FileDownloadAgent;

import app.error.ErrorReporter;

import offlineres.OverallResStore;
import offlineres.SingleResStore;
import offlineres.OfflineHtmlRegistry;

public class WebOfflineResManager {

    public static final String TAG = "WebOfflineResManager";
    /**
     * True selects the shared "web" directory and preference file; false selects per-page
     * handling, which adds the empty-url, on-demand and offline checks in preloadRes.
     */
    private boolean isOverallRes;
    private String resDir = "";
    /**
     * Maps the md5 of each patch id to its "sig" from the latest response; a repeated id
     * overwrites the earlier entry.
     */
    private HashMap<String, String> signatureMap;
    /**
     * Static, so the trim runs at most once per process, and only for a per-page instance whose
     * stored app version already matches.
     */
    private static boolean firstRun = true;

    /**
     * The stored "webview_app_version" defaults to "0", so a first run also counts as a mismatch.
     * On a mismatch the whole directory is deleted and the new version saved, so bundles unpacked
     * under an older app build are not reused.
     */
    public WebOfflineResManager(Context context, boolean isTemplate) {
        this.isOverallRes = isTemplate;
        resDir = StorageManager.getResDir(context, isOverallRes ? "web" : "singleWeb").getAbsolutePath();
        WebLog.debug(TAG, "download path = " + resDir);
        signatureMap = new HashMap<>();
        if (!TextUtils.equals(AppInstallChecker.getAppVersion(context), SharedPreferencesFactory.get(context, "webview_app_version", "0"))) {
            deleteRecursively(new File(resDir));
            setAppVersion(context);
        } else {
            if (!isOverallRes && firstRun) {
                firstRun = false;
                trimCache();
            }
        }
    }

    /**
     * A limit of zero or less turns trimming off. The work runs as a background job, trimming
     * directories first and then plain files, and any exception is reported rather than thrown to
     * the constructor.
     */
    private void trimCache() {
        final int maxSize = WebSwitchHelper.getOfflineDownloadMaxSize();
        if (maxSize <= 0) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    trimCache(maxSize, true);
                    trimCache(maxSize, false);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }, "CleanOfflineSingleResource");
    }

    /**
     * Once the count exceeds maxSize, only the first maxSize/2 entries of the listing are kept.
     * Example: maxSize 10 with 15 entries deletes subList(5, 15), ten entries, leaving 5. Which
     * entries survive depends on the order listCacheFiles returns.
     */
    private void trimCache(int maxSize, boolean dir) {
        List<File> singleResFileList = OfflineFileHelper.listCacheFiles(resDir, dir);
        int size = singleResFileList.size();
        if (maxSize > 0 && size > maxSize) {
            for (File deleteFile : singleResFileList.subList(maxSize / 2, size)) {
                deleteRecursively(deleteFile);
            }
        }
    }

    /**
     * Works depth first because File.delete does not remove a non-empty directory. A missing path
     * is a no-op, and a null from listFiles is treated like an empty directory.
     */
    private void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                file.delete();
            } else {
                for (File file2 : files) {
                    deleteRecursively(file2);
                }
                file.delete();
            }
        }
    }

    /**
     * Removes both the unpacked folder and the zip named by md5; either one may already be absent.
     */
    private void deleteResFiles(String md5) {
        deleteRecursively(new File(resDir + "/" + md5));
        deleteRecursively(new File(resDir + "/" + md5 + ".zip"));
        WebLog.debug(TAG, isOverallRes ? "web " : "singleWeb ", "delete zip and folder files.", md5 + ".zip");
    }

    /**
     * The interval is only logged. This overload always passes needRetry true and uses the channel
     * id as the platform id.
     */
    public void preloadRes(final Context context, final String url, final long interval) {
        WebLog.info(TAG, isOverallRes ? "preloadRes(): web" : "preloadRes(): singleWeb", " preloadRes   ---", url, ", interval=", interval);
        String channelId = PlatformUtil.getChannelId(context.getApplicationContext());
        preloadRes(context, url, true, channelId);
    }

    private String getPathOfUrl2(String inputUrl) {
        if (StringUtils2.isEmpty(inputUrl)) {
            return "";
        }
        String exPath = "";
        String outputUrl = "";
        WebLog.debug(TAG, "getPathOfUrl(): inputUrl=" + inputUrl);
        Uri mUri = Uri.parse(inputUrl);
        String path = mUri.getPath();
        if (!StringUtils2.isEmpty(path) && path.lastIndexOf("/") != -1) {
            path = path.substring(0, path.lastIndexOf("/"));
        }
        WebLog.debug(TAG, "getPathOfUrl(): mUri.getScheme()=", mUri.getScheme(), " ,mUri.getHost()=", mUri.getHost(), " ,path=", path);
        outputUrl = mUri.getScheme() + "://" + mUri.getHost() + (StringUtils2.isEmpty(path) ? exPath : path);

        WebLog.debug(TAG, "getPathOfUrl(): outputUrl=" + outputUrl);


        return outputUrl;
    }

    /**
     * Returns PageUrlHelper.getPageId(url) unchanged; callers hash it with FileHashUtil.md5 when
     * they need a file name.
     */
    private String getMd5Id(String url) {
        url = PageUrlHelper.getPageId(url);
        return url;
    }

    /**
     * A bundle counts as cached only when the zip and a non-empty folder both exist and the
     * folder's File.length() is positive.
     */
    private boolean hasOfflineCache(String md5) {
        String file = resDir + File.separator + md5;
        String zip = file + ".zip";
        File zipFile = new File(zip);
        File folder = new File(file);
        boolean zipExists = zipFile.exists();
        File[] files = folder.listFiles();
        boolean folderExits = (folder.exists() && files != null && files.length > 0 && folder.length() > 0);
        return folderExits && zipExists;
    }

    /**
     * Same test as hasOfflineCache, called with the md5 file name of a patch id.
     */
    private boolean isDownloaded(String id) {
        String file = resDir + File.separator + id;
        String zip = file + ".zip";
        File zipFile = new File(zip);
        File folder = new File(file);
        boolean zipExists = zipFile.exists();
        File[] files = folder.listFiles();
        boolean folderExits = (folder.exists() && files != null && files.length > 0 && folder.length() > 0);
        return folderExits && zipExists;
    }

    /**
     * The stored value is what the constructor compares on the next start.
     */
    public void setAppVersion(Context context) {
        SharedPreferencesFactory.set(context, "webview_app_version", AppInstallChecker.getAppVersion(context), true);
    }

    /**
     * In per-page mode an empty url or an on-demand switch of 0 stops here, before any request.
     * The page id joins pendingRequests once, and when the device is offline with a complete
     * cached bundle it is marked ready without a network call.
     */
    public void preloadRes(final Context context, final String url, boolean needRetry, String platformId) {
        String biz_param = "";
        if (needRetry) {
            WebCacheManager.getInstance().memoryCacheHtml2(url);
        }

        if (!isOverallRes) {
            if (StringUtils2.isEmpty(url)) {
                return;
            }

            if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getPrecacheOnDemand(QyContext.getAppContext()) == 0) {
                WebLog.info(TAG, "SP_KEY_WEBVIEW_PRECACHE_ONDEMAND == 0");
                return;
            }

            // In shared mode biz_param stays "", so the biz_filter step below is skipped.
            biz_param = getMd5Id(url);
            if (!BridgeConfig.pendingRequests.contains(biz_param)) {
                BridgeConfig.pendingRequests.add(biz_param);
            }
            String md5 = FileHashUtil.md5(biz_param);
            NetworkStatus mStatus = NetWorkTypeUtils.getNetworkStatus(context);
            // Offline without a complete cache falls through and the request is still sent.
            if (mStatus == NetworkStatus.OFF && hasOfflineCache(md5)) {
                WebLog.info(TAG, "offline status---");
                SingleResStore.getInstance().markReady(context, md5);
                return;
            }
        }

        // Per-page requests send a fixed qyid string instead of the device id.
        HttpRequest.Builder<String> request = new HttpRequest.Builder<String>().url("https://api.example/fusion/3.0/hotfix/common").addParam("type", "WEBVIEW_TEMPLATE")
                .addParam("platform_id", platformId).addParam("app_v", QyContext.getClientVersion(context)).addParam("dev_ua", DeviceUtil.getDeviceUa()).addParam("dev_os", DeviceUtil.getOsVersion())
                .addParam("qyid", isOverallRes ? QyContext.getQiyiId(context) : "TEMPORARY_FOR_PWA_PURPOSE").genericType(String.class);
        if (!isOverallRes && !StringUtils2.isEmpty(biz_param)) {
            String urlPath = getPathOfUrl2(biz_param);
            WebLog.debug(TAG, "preloadRes(): urlPath=", urlPath);
            String overallId = "";
            for (int i = 0; i < BridgeConfig.handlerNames.size(); i++) {
                String id = BridgeConfig.handlerNames.get(i);
                WebLog.debug(TAG, "preloadRes(): overallId=", id);
                String commonPath = getPathOfUrl2(id);
                if (!StringUtils2.isEmpty(commonPath) && commonPath.equals(urlPath)) {
                    WebLog.debug(TAG, "preloadRes(): commonPath equals urlPath ,urlPath=", urlPath);
                    overallId = id;
                    break;
                }
            }

            try {
                // Java always supports UTF-8, so the catch below is not expected to run; if it
                // did, biz_filter would be left off.
                request.addParam("biz_filter", (StringUtils2.isEmpty(overallId) ? "" : (URLEncoder.encode(overallId, "UTF-8") + ",")) + URLEncoder.encode(biz_param, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                WebLog.warn(TAG, "preloadRes(): UnsupportedEncodingException", e.getMessage());
            }
        }
        WebLog.debug(TAG, isOverallRes ? "preloadRes(): web requestUrl: " : "preloadRes():  singleWeb requestUrl: ");
        try {
            // The callback runs later; its parse failures are only logged and leave the cache
            // untouched.
            request.build().sendRequest(new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    WebLog.debug(TAG, isOverallRes ? "preloadRes(): request: web : " : "preloadRes(): request: singleWeb : ", "onResponse: ", response);
                    try {
                        // 解释请求的response;
                        String md5UrlPath = getMd5Id(url);

                        UrlTrace.record("offline-request-success", md5UrlPath);

                        JSONObject json = new JSONObject(response);
                        // A missing "patches" key throws and nothing is deleted, while an empty
                        // array makes checkDownloadRule2 delete cached files.
                        checkDownloadRule2(context, json.getJSONArray("patches"), md5UrlPath);

                        // Added once the rules have run; the downloads they started may still be
                        // in progress.
                        if (!BridgeConfig.eventQueue.contains(md5UrlPath)) {
                            BridgeConfig.eventQueue.add(md5UrlPath);
                        }
                    } catch (JSONException e) {
                        WebLog.debug(TAG, "onResponse: json failed: ", e.getMessage());
                    } catch (Throwable e) {
                        WebLog.debug(TAG, "onResponse: json failed: ", e.getMessage());
                    }
                }

                @Override
                public void onError(Exception exception) {
                    WebLog.debug(TAG, "preloadRes(): request: onFailure: web template visit failed: ", exception.getMessage());
                    // 请求失败，加入失败队列
                    if (!BridgeConfig.pendingResponses.contains(getMd5Id(url))) {
                        BridgeConfig.pendingResponses.add(getMd5Id(url));
                    }
                    WebLog.debug(TAG, "preloadRes(): request: onFailure: preErrorCacheUrlList", Arrays.toString(BridgeConfig.pendingResponses.toArray()));
                }

            });
        } catch (Throwable e) {
            WebLog.debug(TAG, "checkBundle: call enqueue failed: ", e.getMessage());
        }

        // Saved right after sending, not when the response arrives; the key is the md5 of the page
        // id.
        if (!isOverallRes) {
            UserAgentStore.saveDownloadTime(context, FileHashUtil.md5(biz_param));
            WebLog.debug(TAG, "save webview_offline_download_time_sp file, sp key: ", FileHashUtil.md5(biz_param));
        }
    }

    /**
     * With no patches, shared mode deletes the whole directory, and per-page mode deletes only the
     * bundle named by the md5 of the page id. Each patch must carry "id", "sig" and "version"; a
     * missing one throws, and the catch ends the loop, skipping the remaining patches.
     */
    private void checkDownloadRule2(final Context context, JSONArray urlOverallId, String md5UrlPath) {
        WebLog.debug(TAG, "checkDownloadRule(): ");
        if (urlOverallId == null || urlOverallId.length() == 0) {
            if (isOverallRes) {
                WebLog.debug(TAG, "checkDownloadRule(): delete all publicRes ....");
                deleteRecursively(new File(resDir));
            } else {
                deleteResFiles(FileHashUtil.md5(md5UrlPath));
                WebLog.debug(TAG, "checkDownloadRule(): getSingleRes return null....");
            }
            return;
        }

        try {
            for (int i = 0; i < urlOverallId.length(); i++) {
                JSONObject child = urlOverallId.getJSONObject(i);
                String id = child.getString("id");

                if (isOverallRes && !StringUtils2.isEmpty(id)) {
                    // Unlike the other BridgeConfig lists, this add has no contains check, so each
                    // response appends its ids again.
                    BridgeConfig.handlerNames.add(id);
                    WebLog.debug(TAG, " CommonCons.overallIdList add id=", id);
                    WebLog.debug(TAG, " CommonCons.overallIdList.size-----" + BridgeConfig.handlerNames.size());
                }

                String sig = child.getString("sig");
                int version = child.getInt("version");

                String md5 = FileHashUtil.md5(id);
                // Ids that are URLs ending in ".html" have their md5 registered as offline HTML
                // pages.
                if (StringUtils2.isUrl(id) && id.endsWith(".html")) {
                    OfflineHtmlRegistry.htmlPaths.add(md5);
                }

                WebLog.debug(TAG, "checkDownloadRule(): md5Id=", md5, " ,sig=" + sig);
                // An empty md5 ends processing of this and all later patches, and it also skips
                // clearCacheDir.
                if (!StringUtils2.isEmpty(md5)) {
                    signatureMap.put(md5, sig);
                } else {
                    WebLog.debug(TAG, "checkDownloadRule(): md5Id is empty [return!!!]");
                    return;
                }

                // The stored version defaults to 0 and is written only after a successful unzip,
                // so a failed download is retried on the next response. Example: stored 3 and
                // response 4 deletes the bundle and downloads again; response 3 keeps the cached
                // copy and marks it ready.
                int oldVersion = isOverallRes ? SharedPreferencesFactory.get(QyContext.getAppContext(), md5, 0, "webview_offline_overall_sp_file")
                        : SharedPreferencesFactory.get(QyContext.getAppContext(), md5, 0, "webview_offline_single_sp_file");
                if (version > oldVersion) {
                    WebLog.debug(TAG, "checkDownloadRule(): zip file need update then delete old cache", child.getString("download"), "  ", md5 + ".zip",
                            ", nowV  " + version, ", oldVersion  " + oldVersion);
                    deleteResFiles(md5);
                }
                // Without a provider, or with its mobile switch at 0, downloads start only on
                // Wi-Fi.
                boolean mobileSwitch = false;
                if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getMobileDownloadSwitch(QyContext.getAppContext()) != 0) {
                    mobileSwitch = true;
                }
                if (!isDownloaded(md5)) {
                    if (mobileSwitch || NetWorkTypeUtils.getNetworkStatus(QyContext.getAppContext()) == NetworkStatus.WIFI) {
                        downloadRes(context, child.getString("download"), md5, sig, version, md5UrlPath);
                    }
                } else {
                    if (isOverallRes) {
                        OverallResStore.getInstance().markReady(resDir, md5);
                    } else {
                        SingleResStore.getInstance().markReady(context, md5);
                    }
                }
            }
            // Runs only in shared mode, after every patch has been handled.
            if (isOverallRes) {
                OfflineFileHelper.clearCacheDir(resDir);
            }
        } catch (Throwable e) {
            WebLog.debug(TAG, "checkDownloadRule: json failed: ", e.getMessage());
        }
    }

    /**
     * Queues a jump-queue download into md5.zip with verification off. Only onFinish leads to
     * unzipping, and the other callbacks only log.
     */
    private void downloadRes(final Context context, final String url, final String md5, final String signature, final int version, final String param) {
        final String tag = isOverallRes ? "web " : "singleWeb ";
        WebLog.debug(TAG, tag, "startDownLoadDirect:", url);
        FileDownloadAgent.addJumpQueueTask(context, new FileDownloadObject.Builder()
                .bizType(38)
                .groupName("offline_cache")
                .allowedInMobile(true)
                .supportJumpQueue(true)
                .url(url).downloadPath(resDir + "/" + md5 + ".zip")
                .needVerify(false)
                .build(), new DownloadListener2() {
            @Override
            public void onWait(FileDownloadObject downloadObject) {
                WebLog.debug(TAG, tag, "download error [code:" + downloadObject.getErrorCode() + "msg" + ":" + downloadObject.getErrorInfo() + "]:", url);
            }

            @Override
            public void onStart(FileDownloadObject downloadObject) {
                WebLog.debug(TAG, tag, "download start:", url);
            }

            @Override
            public void onPause(FileDownloadObject downloadObject) {
                WebLog.debug(TAG, tag, "download abort:", url);
            }

            @Override
            public void onFinish(FileDownloadObject downloadObject) {
                WebLog.debug(TAG, tag, "download complete:", url);
                WebLog.info(TAG, tag, "download: success= ", url, resDir + "/" + md5 + ".zip");
                UrlTrace.record("offline-download-success", param);
                unzipRes(context, md5, version);
            }

            @Override
            public void onError(FileDownloadObject downloadObject) {
                WebLog.debug(TAG, tag, "downloading " + downloadObject.getDownloadPercent() + "%:", url);
            }
        });
    }

    /**
     * Compares canonical paths, so names with ".." or symlinks that resolve outside baseDir throw
     * IOException. unzipRes catches it and deletes the bundle. The separator in the prefix check
     * stops base "/r/abc" from accepting "/r/abc2".
     */
    private File resolveEntry(String baseDir, String name) throws IOException {
        File target = new File(baseDir + File.separator + name);
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("zip entry outside target directory: " + name);
        }
        return target;
    }

    /**
     * A missing zip returns without recording a version. On success the zip is kept, because
     * isDownloaded requires it next to the folder. A failure deletes both, so the next response
     * downloads again.
     */
    private void unzipRes(Context context, final String md5, final int version) {
        String zipDir = resDir + "/" + md5 + ".zip";
        String unZipDir = resDir + "/" + md5;
        if (new File(zipDir).exists()) {
            new File(unZipDir).mkdirs();
        } else {
            WebLog.debug(TAG, "unzip(): " + zipDir + "not exist!");
            return;
        }
        FileOutputStream out = null;
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new FileInputStream(zipDir));
            ZipEntry entry = null;
            while ((entry = zipIn.getNextEntry()) != null) {
                String dir = entry.getName();
                if (entry.isDirectory()) {
                    // Strips the trailing '/', for example "css/" becomes "css".
                    dir = dir.substring(0, dir.length() - 1);
                    File file_dir = resolveEntry(unZipDir, dir);
                    file_dir.mkdirs();
                } else {
                    File file = resolveEntry(unZipDir, dir);
                    int index = dir.lastIndexOf('/');
                    // Index 0 or -1 means no parent folder needs creating below unZipDir.
                    if (index > 0) {
                        File folder = resolveEntry(unZipDir, dir.substring(0, index));
                        folder.mkdirs();
                    }
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // Copies each entry in 1 KB chunks until the stream reports the end of that
                    // entry.
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = zipIn.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            zipIn.close();
            WebLog.debug(TAG, isOverallRes ? "unzip(): web " : "unzip(): singleWeb ", "unzip file successfully!");
            // The version is stored only here, so a bundle counts as current only after it has
            // unpacked fully.
            if (isOverallRes) {
                SharedPreferencesFactory.set(context, md5, version, "webview_offline_overall_sp_file");
                OverallResStore.getInstance().markReady(resDir, md5);
            } else {
                SharedPreferencesFactory.set(context, md5, version, "webview_offline_single_sp_file");
                SingleResStore.getInstance().markReady(context, md5);
            }
            WebLog.debug(TAG, "unzip(): " + zipDir, "  ", md5 + ".zip ", md5, " save current version=", version, " isOverallRes=", isOverallRes);
        } catch (IOException | SecurityException | IllegalMonitorStateException ex) {
            WebLog.warn(TAG, isOverallRes ? "unzip(): web " : "unzip(): singleWeb ", "unzip file failed: ", ex.getMessage(), ", remove all files.");
            deleteResFiles(md5);
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException err) {
                    WebLog.warn(TAG, "unzip(): ZipInputStream IOException=" + err.getMessage());
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException err) {
                    WebLog.warn(TAG, "unzip(): FileOutputStream IOException=" + err.getMessage());
                }
            }
        }
    }
}

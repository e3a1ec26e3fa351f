/*
 * Handles web-page calls that download videos, arbitrary files, installable apps and plugin-center
 * plugins, and answers each through its PluginCall. Videos go to the activity's cache dir and are
 * then inserted into the gallery. File downloads first get storage permission where needed, then a
 * folder from the system document-tree picker, and end by copying a temporary public-dir file into
 * that folder. App downloads write an APK named after the scheme, remember its path in shared
 * preferences and can launch the system installer. pendingCall carries a web call across
 * permission and activity-result callbacks, and permissionPopup holds the tip shown while a
 * permission dialog is up.
 */
package com.iqiyi.webview.plugins;

import apmcache.PageInfoCache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;

import app.download.agent.FileDownloadAgent;
import app.download.bridge.AppDownloadBridge;
import download.listener.DownloadListener2;
import phone.MediaSaver;
import app.phone.WebClickCallbackHelper;
import app.popup.TipPopup;
import androidx.documentfile.provider.DocumentFile;
import app.webview.log.WebLog;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;

import app.io.FileUtils;

import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

import webview.util.GalleryUtils;

import app.hash.FileHashUtil;

/**
 * Registered under the name Download and declares the three request codes this class itself
 * starts: 10006 and 10011 for permission requests and 200006 for the folder picker.
 */
@WebViewPlugin(name = "Download", requestCodes = {10006, 10011, 200006})
public class DownloadPlugin extends Plugin {

    // Panel whose webDependent receives app-download actions and the tips provider in
    // flushDownloadStatus; that method rejects when it or its webDependent is null.
    private final QYWebviewCorePanel webPanel;
    // The web call that waits on a permission or folder-picker result. downloadFile sets it, and
    // so does downloadVideo when it must ask for permission; the listeners in downloadAndSave read
    // it again.
    private PluginCall pendingCall;
    // Tip shown above the storage permission dialog; it is dismissed on the main thread when the
    // 10011 result arrives.
    private PopupWindow permissionPopup;

    public DownloadPlugin(QYWebviewCorePanel panel) {
        this.webPanel = panel;
    }

    // Uses only the last path segment of the scheme. Dir /data/webApp with scheme com.x.game gives
    // /data/webApp/com.x.game.apk, and a scheme such as a/b gives /data/webApp/b.apk.
    private String buildApkPath(File dir, String scheme) {
        return dir + File.separator + new File(scheme).getName() + ".apk";
    }

    // Builds an app download whose target path comes from buildApkPath. The config allows mobile
    // data, skips verification, supports queue jumping, uses priority 10 and asks for no start
    // callback.
    private FileDownloadObject buildDownloadObject(File dir, String url, String scheme) {
        FileDownloadObject download = new FileDownloadObject(url, scheme, buildApkPath(dir, scheme));
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.needVerify = false;
        config.type = 15;
        config.allowedInMobile = true;
        config.supportJumpQueue = true;
        config.priority = 10;
        config.setNeedStartCallback(false);
        download.mDownloadConfig = config;
        return download;
    }

    // Returns the webApp subfolder of the internal app/download dir and creates it when absent. A
    // failed mkdirs is not reported here, so callers check exists() afterwards, as downloadApp
    // does.
    private File getWebAppDir(Activity activity) {
        File baseDir = StorageManager.getInternalDir(activity.getApplicationContext(), "app/download");
        File webAppDir = new File(baseDir, "webApp");
        if (!webAppDir.exists()) {
            boolean mkdirs = webAppDir.mkdirs();
            if (mkdirs) {
                WebLog.verbose("DownloadPlugin", "webApp path = ", webAppDir.getAbsolutePath());
            }
        }
        return webAppDir;
    }

    // Downloads the url from the call data into the activity cache dir, then moves it into the
    // gallery via GalleryUtils.insertVideo; the listener settles the call.
    private void downloadToCache(PluginCall call) {
        long currentTimeMillis = System.currentTimeMillis();
        String url = call.getData().optString("url");
        // The local name is the url hash plus the current millis plus the url's extension, with
        // mp4 when the url yields none. A url ending /clip.mov gives a name ending .mov, and one
        // ending /play?id=1 gives one ending .mp4.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
        String suffix2 = StringUtils2.isEmpty(suffix) ? "mp4" : suffix;
        String fileLocalName = FileHashUtil.getHash(url) + currentTimeMillis + "." + suffix2;
        File outputDir = getActivity().getCacheDir(); // context : Activity
        File output = new File(outputDir, fileLocalName);
        // Any leftover file with the same name is removed before the download starts.
        if (output.exists()) {
            output.delete();
        }
        // The absolute output path is passed as both the first and the third constructor argument,
        // with the local name as the second; the url is set separately below.
        FileDownloadObject download = new FileDownloadObject(output.getAbsolutePath(),
                fileLocalName, output.getAbsolutePath());
        download.setDownloadUrl(url);

        download.getDownloadConfig().setAllowedInMobile(true);
        download.getDownloadConfig().needVerify = false;
        download.getDownloadConfig().priority = 10;
        // Queued with queue jumping; every listener callback settles the same captured call.
        FileDownloadAgent.addJumpQueueTask(getActivity(), download, new DownloadListener2() {
            @Override
            public void onWait(FileDownloadObject object) {
                WebLog.info("DownloadPlugin", "onError");
                call.reject(object.getErrorInfo(), object.getErrorCode());
            }

            @Override
            public void onStart(FileDownloadObject object) {
                WebLog.info("DownloadPlugin", "onStart");
            }

            @Override
            public void onPause(FileDownloadObject object) {
                WebLog.info("DownloadPlugin", "onAbort");
                // A pause rejects the call with code 2.
                call.reject("下载中止", "2");
            }

            @Override
            public void onFinish(FileDownloadObject object) {
                WebLog.info("DownloadPlugin", "onComplete");
                String path = output.getPath();
                // The cache copy is deleted only after a successful gallery insert. On failure the
                // file stays and the call is rejected with code 0.
                if (GalleryUtils.insertVideo(getActivity().getContentResolver(), path, "iQIYI")) {
                    output.delete();
                    JSObject ret = new JSObject();
                    ret.put("state", 1);
                    ret.put("downloadPercent", 100);
                    call.resolve(ret);
                } else {
                    call.reject("保存到相册时失败", "0");
                }
            }

            // An error resolves rather than rejects: state 2 plus the percent reached, against
            // state 1 and 100 on finish.
            @Override
            public void onError(FileDownloadObject object) {
                JSObject ret = new JSObject();
                ret.put("state", 2);
                ret.put("downloadPercent", object.getDownloadPercent());
                call.resolve(ret);
            }
        });
    }

    // plugininstallstatus is true only when the plugin center reports the scheme as installed.
    @PluginMethod
    public void checkPluginStatus(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("plugininstallstatus", isPluginInstalled(call.getData().optString("scheme")));
        call.resolve(ret);
    }

    // Handles only the folder-picker code 200006. On success it reads url and an optional fileName
    // from pendingCall, opens the picked tree, avoids a name clash, creates the target document
    // and starts downloadAndSave. On cancel it rejects pendingCall with code 0 and clears it.
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent intent) {
        super.handleOnActivityResult(requestCode, resultCode, intent);
        if (requestCode == 200006) {
            if (resultCode == Activity.RESULT_OK) {
                if (pendingCall != null) {
                    String url = pendingCall.getData().optString("url");
                    String fileName = pendingCall.getData().optString("fileName");
                    if (StringUtils2.isNotEmpty(url)) {
                        if (StringUtils2.isEmpty(fileName)) {
                            // Without a fileName, the name is the text after the last slash, using
                            // the slash position found in the normalized url. For example, a url
                            // ending /media/video.mp4 gives video.mp4.
                            fileName = url.substring(PageInfoCache.normalizeUrl(url).lastIndexOf('/') + 1);
                        }
                        Uri treeUri = intent.getData();
                        if (treeUri != null) {
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(getContext(), treeUri);
                            if (pickedDir != null) {
                                // 查重和重命名
                                DocumentFile existingFile = pickedDir.findFile(fileName);
                                if (existingFile != null && existingFile.exists()) {
                                    // On a clash the current millis are inserted. a.mp4 becomes
                                    // a_<millis>.mp4, .mp4 becomes <millis>.mp4, and a name with
                                    // no dot gets the millis appended.
                                    int dotIndex = fileName.lastIndexOf('.');
                                    if (dotIndex > 0) {
                                        fileName = fileName.substring(0, dotIndex) + "_" + System.currentTimeMillis() +
                                                fileName.substring(dotIndex);
                                    } else if (dotIndex == 0) {
                                        fileName = System.currentTimeMillis() + fileName.substring(dotIndex);
                                    } else {
                                        fileName = fileName + System.currentTimeMillis();
                                    }
                                }
                                // suffix holds the MIME type looked up from the url's extension.
                                // An unknown type is passed to createFile as an empty string.
                                String suffix = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                                if (StringUtils2.isEmpty(suffix)) {
                                    suffix = "";
                                }
                                DocumentFile safFile = pickedDir.createFile(suffix, fileName);
                                // When createFile returns null, an existing document with that
                                // name is looked up instead. If that also fails, no download
                                // starts.
                                if (safFile == null) {
                                    safFile = pickedDir.findFile(fileName);
                                }
                                if (safFile != null) {
                                    downloadAndSave(url, fileName, safFile);
                                }
                            }
                        }
                    }
                }
            } else {
                if (pendingCall != null) {
                    pendingCall.reject("没有选择保存的文件夹", "0");
                    pendingCall = null;
                }
            }
        }
    }

    // Downloads url into a temporary file under the public Download/Web dir, named after the last
    // segment of fileName. It then passes that file and the picked SAF document to
    // MediaSaver.saveToAlbum. Each outcome is reported through the pendingCall field as read when
    // the callback runs.
    private void downloadAndSave(String url, String fileName, DocumentFile safDocumentFile) {
        File downloadDir = StorageManager.getPublicDir(getContext(), "Download/Web");
        String tmpFilePath = downloadDir.getAbsolutePath() + File.separator + new File(fileName).getName();
        // Type 14, tag webview_download, mobile data allowed, verification on and queue jumping
        // off.
        FileDownloadObject downloadFileObject = new FileDownloadObject.Builder()
                .setType(14)
                .setTag("webview_download")
                .setAllowedInMobile(true)
                .setNeedVerify(true)
                .setDownloadUrl(url)
                .setDownloadPath(tmpFilePath)
                .setSupportJumpQueue(false)
                .build();
        FileDownloadAgent.addJumpQueueTask(getContext(), downloadFileObject, new DownloadListener2() {
            @Override
            public void onWait(FileDownloadObject object) {
                if (pendingCall != null) {
                    pendingCall.reject(object.getErrorInfo(), object.getErrorCode());
                }
            }

            @Override
            public void onStart(FileDownloadObject object) {
            }

            @Override
            public void onPause(FileDownloadObject object) {
                if (pendingCall != null) {
                    pendingCall.reject("下载中止", "2");
                }
            }

            @Override
            public void onFinish(FileDownloadObject object) {
                File tmpFile = new File(tmpFilePath);
                MediaSaver.saveToAlbum(getContext(), tmpFile, safDocumentFile);
                // Resolves with state 1 and 100 percent after saveToAlbum returns; onError below
                // resolves with state 2 and the percent reached.
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("state", 1);
                    ret.put("downloadPercent", 100);
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onError(FileDownloadObject object) {
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("state", 2);
                    ret.put("downloadPercent", object.getDownloadPercent());
                    pendingCall.resolve(ret);
                }
            }
        });
    }

    // Results with no grant values are ignored. For 10011 the tip is dismissed, and a grant calls
    // requestStorageAccess(false), which skips the permission check and opens the folder picker.
    // For 10006 a grant starts downloadToCache with pendingCall. A denial of either code reaches
    // the final reject with code 0; any other code returns early.
    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        if (requestCode == 10011) {
            // The dismissal is posted to the main looper so it runs on the UI thread that owns the
            // popup.
            android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (permissionPopup != null) {
                        permissionPopup.dismiss();
                        permissionPopup = null;
                    }
                }
            });
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestStorageAccess(false);
                return;
            }
        } else if (requestCode == 10006) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadToCache(pendingCall);
                return;
            }
        } else {
            return;
        }
        pendingCall.reject("无文件访问权限", "0");
        pendingCall = null;
    }

    // Starts the storage-permission or folder-picker flow and keeps the call.
    // handleRequestPermissionsResult, handleOnActivityResult and the download listeners settle it
    // later.
    @PluginMethod
    public void downloadFile(PluginCall call) {
        requestStorageAccess(true);
        this.pendingCall = call;
    }

    // Registers a PluginStateObserver with the plugin center, then asks the center to download the
    // package named by scheme with the text manually download. The observer resolves the call once
    // the install is reported.
    private void startPluginDownload(String scheme, PluginCall call) {
        ICommunication cm = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(117);
        exBean.observer = new PluginStateObserver(scheme, call);
        cm.sendDataToModule(exBean);

        PluginCenterExBean exBean1 = PluginCenterExBean.obtain(104);
        exBean1.packageName = scheme;
        exBean1.sValue1 = "manually download";
        cm.sendDataToModule(exBean1);
    }

    // Asks the plugin center about scheme. Any result other than Boolean true, null included,
    // counts as not installed.
    private boolean isPluginInstalled(String scheme) {
        ICommunication cm = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = scheme;
        Object result = cm.getDataFromModule(exBean);
        return result instanceof Boolean && ((Boolean) result);
    }

    // Rejects an empty url with code 0. Below API 33 without WRITE_EXTERNAL_STORAGE, the call is
    // kept in pendingCall and permission is requested with 10006; otherwise the download starts at
    // once.
    @PluginMethod
    public void downloadVideo(PluginCall call) {
        String url = call.getData().optString("url");
        if (StringUtils2.isEmpty(url)) {
            call.reject("参数错误: url不能为空", "0");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.pendingCall = call;
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 10006);
        } else {
            downloadToCache(call);
        }
    }

    // Plugin-center observer bound to one package name and one web call.
    private static class PluginStateObserver implements PluginObserver {

        private final String pluginName;

        /**
         * Cleared after the first resolve, so a later installed notification cannot resolve the
         * call a second time.
         */
        private PluginCall call;

        private PluginStateObserver(String pluginName, PluginCall call) {
            this.pluginName = pluginName;
            this.call = call;
        }

        @Override
        public void onPluginStateChanged(OnLineInstance instance) {
            // Reacts only to an installed state whose package name equals pluginName; other states
            // and packages are ignored.
            if (instance != null && (instance.mPluginState instanceof InstalledState)
                    && TextUtils.equals(pluginName, instance.packageName)) {
                if (call != null) {
                    JSObject downloadPluginResult = new JSObject();
                    downloadPluginResult.put("downloadplugin", true);
                    call.resolve(downloadPluginResult);
                    call = null;
                }
                // After a match it passes itself to the plugin center module in a further bean,
                // whether or not the call was still pending.
                ICommunication cm = ModuleManager.getInstance().getPluginCenterModule();
                PluginCenterExBean exBean = PluginCenterExBean.obtain(118);
                exBean.observer = this;
                cm.sendDataToModule(exBean);
            }
        }

    }

    // Rejects an empty scheme with code 1 and an already installed plugin with code 7. Otherwise
    // it starts the download and leaves the answer to the observer.
    @PluginMethod
    public void downloadPlugin(PluginCall call) {
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        if (!isPluginInstalled(scheme)) {
            // 启动下载插件
            startPluginDownload(scheme, call);
        } else {
            call.reject("Plugin已安装", "7");
        }
    }

    // False for a null or empty path; otherwise whether a file exists at that path.
    private boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File apkFile = new File(filePath);
            return apkFile.exists();
        }
        return false;
    }

    // Reads the APK path that runAppDownload's onFinish stored under the scheme key. The default
    // is empty, which fileExists treats as absent.
    private String getSavedAppPath(Context context, String scheme) {
        return SharedPreferencesFactory.get(context.getApplicationContext(), scheme, "", "downloadqipaiapppath");
    }

    // Rejects an empty url with code 0 and an empty scheme with code 1. It also rejects when the
    // webApp dir is missing after creation, and with code 2 when a saved APK for the scheme still
    // exists. Then it downloads; autoinstall defaults to true.
    @PluginMethod
    public void downloadApp(PluginCall call) {
        String url = call.getData().optString("url");
        String scheme = call.getData().optString("scheme");
        if (TextUtils.isEmpty(url)) {
            call.reject("url为空", "0");
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            call.reject("scheme为空", "1");
            return;
        }
        File dir = getWebAppDir(getActivity()); // context : Activity
        if (!dir.exists()) {
            call.reject("文件创建失败");
            return;
        }
        if (fileExists(getSavedAppPath(getActivity(), scheme))) {
            call.reject("APP已存在", "2");
            return;
        }
        FileDownloadObject download = buildDownloadObject(dir, url, scheme);
        boolean autoInstall = call.getData().optBoolean("autoinstall", true);
        runAppDownload(download, scheme, autoInstall, call);
    }

    // Through JobManagerUtils.j it rereads the saved APK path for scheme and turns it into a URI
    // with FileUtils.getFileUri. It then starts an ACTION_VIEW intent typed as an Android package
    // archive, with read and write URI grants. The path must already be stored, as onFinish does
    // first.
    private void invokeSystemInstaller(final Activity host, final String scheme) {
        JobManagerUtils.j(new Runnable() {
            public void run() {
                String newFilePath = getSavedAppPath(host, scheme);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri apkURI = FileUtils.getFileUri(host, newFilePath);
                intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                host.startActivity(intent);
            }
        }, "invokeSystemInstallerAsync");
    }

    // Uses addTask, not the queue-jumping variant. Wait and pause reject with a JSObject holding
    // the error code and scheme, and pause also sets abort true. Finish and error both resolve
    // with percent and scheme.
    private void runAppDownload(FileDownloadObject download, String scheme, boolean autoInstall, PluginCall call) {
        FileDownloadAgent.addTask(getActivity(), download, new DownloadListener2() {
            @Override
            public void onWait(FileDownloadObject object) {
                JSObject ret = new JSObject();
                ret.put("code", object.errorCode);
                ret.put("scheme", scheme);
                call.reject(ret);
            }

            @Override
            public void onStart(FileDownloadObject object) {
                WebLog.info("DownloadPlugin", object.getFileName(), ">>" + "进度:", object.getDownloadPercent(), "%", "  速度：", StringUtils2.formatFileSize(object.speed), "/s");
            }

            @Override
            public void onPause(FileDownloadObject object) {
                JSObject ret = new JSObject();
                ret.put("code", object.errorCode);
                ret.put("abort", true);
                ret.put("scheme", scheme);
                call.reject(ret);
            }

            @Override
            public void onFinish(FileDownloadObject object) {
                JSObject ret = new JSObject();
                ret.put("percent", object.getDownloadPercent());
                ret.put("scheme", scheme);
                call.resolve(ret);
                // The path is saved before invokeSystemInstaller runs because the installer reads
                // it back from preferences. While that file exists, later downloadApp calls for
                // this scheme are rejected with code 2.
                SharedPreferencesFactory.set(getActivity(), scheme, object.getDownloadPath(), "downloadqipaiapppath");
                WebLog.info("DownloadPlugin", object.getFileName(), ">>" + "进度:", object.getDownloadPercent(), "%", "  速度：", StringUtils2.formatFileSize(object.speed), "/s");
                if (autoInstall) {
                    invokeSystemInstaller(getActivity(), scheme);
                }
            }

            @Override
            public void onError(FileDownloadObject object) {
                JSObject ret = new JSObject();
                ret.put("percent", object.getDownloadPercent());
                ret.put("scheme", scheme);
                call.resolve(ret);
                WebLog.info("DownloadPlugin", object.getFileName(), ">>" + "进度:", object.getDownloadPercent(), "%", "  速度：", StringUtils2.formatFileSize(object.speed), "/s");
            }
        });
    }

    // When isFromOpening is true, the API level is below 29 and write permission is missing, it
    // shows the permission tip on the UI thread and requests permission with 10011; the grant
    // handler then calls back with false. In every other case it opens the system folder picker
    // with ACTION_OPEN_DOCUMENT_TREE under request code 200006.
    private void requestStorageAccess(boolean isFromOpening) {
        if (isFromOpening && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final Activity activity = getActivity();
            final View decorView = activity.getWindow().getDecorView();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionPopup = TipPopup.showTip(decorView,
                            PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
            });
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            getActivity().startActivityForResult(Intent.createChooser(intent, "选择文件夹"), 200006);
        }
    }

    // Rejects when there is no data, no panel or no webDependent. Otherwise it builds an
    // AppDownloadBridge from the app fields and routes its result to the call, resolving on
    // success and rejecting otherwise. It then registers and performs the action for currentStatus
    // and sets the bridge as the panel's tips provider.
    @PluginMethod
    public void flushDownloadStatus(PluginCall call) {
        JSONObject json = call.getData();
        if (json == null || webPanel == null || webPanel.webDependent == null) {
            call.reject("无效的参数");
            return;
        }
        String appDownloadUrl0 = json.optString("appDownloadUrl");
        String url0 = json.optString("url");
        String tunnelData0 = json.optString("tunnelData");
        String appName0 = json.optString("appName");
        String appImageUrl0 = json.optString("appImageUrl");
        String appPackageName0 = json.optString("appPackageName");
        int currentStatus = json.optInt("currentStatus");

        // isStimulateVideo defaults to 1, so clicks are notified unless the page sends another
        // value or the status is 100. Status 3 with no flag notifies; status 100 never does.
        int isStimulateVideo = json.optInt("isStimulateVideo", 1);

        AppDownloadBridge appDownloadBridge = new AppDownloadBridge();
        appDownloadBridge.init(getActivity(), url0, "", appDownloadUrl0, tunnelData0, appImageUrl0, appName0, appPackageName0, null);
        appDownloadBridge.setWebView(new JSResultCallback() {
            @Override
            public boolean onResult(JSObject data, boolean success) {
                if (success) {
                    call.resolve(data);
                } else {
                    call.reject("获取失败");
                }
                return true;
            }
        });
        appDownloadBridge.registerCallback(currentStatus);
        appDownloadBridge.performAction(currentStatus, webPanel.webDependent);
        if (currentStatus != 100 && isStimulateVideo == 1) {
            WebClickCallbackHelper.getInstance().notifyClicks();
        }
        webPanel.webDependent.setTipsProvider(appDownloadBridge);
    }

}

/*
 * Serves web-page file-upload requests by launching camera, video-recorder, gallery, photo-picker
 * or document-picker activities. It returns the chosen file either to the WebView's ValueCallback
 * or as Base64 pushed into the page through a javascript: URL. onShowFileChooser, the
 * openFileChooser overloads and openCustomFileChooser record the accept type and callback, then
 * startActivityForResult(code, types) picks a route. Routes that lack a runtime permission record
 * pendingRequestCode, show a tip popup and resume from onRequestPermissionsResult, so the host
 * must forward both that method and onActivityResult here. Results are dispatched by request code,
 * and capture output under tempRootFile is renamed or re-encoded before delivery and wiped by
 * onDestroy.
 */
package com.iqiyi.webcontainer.interactive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.webcontainer.webview.JsWebChromeClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.mixui.wrap.WrappedActivityHost;

import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;
import app.phone.PageUrlHelper;
import app.phone.PermissionWhitelist;
import app.popup.TipPopup;
import app.screen.PopWrapLauncher;
import app.util2.PermissionUtils;
import app.webview.log.WebLog;
import app.core.compat.UriStubs;
import webcontainer.WebContainerManager;
import app.error.ErrorReporter;
import app.io.FileUtils;
import toast.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.basecore.storage.StorageManager;

public class WebChromeFileChooser extends JsWebChromeClient {

    /**
     * Single log tag passed to every WebLog call in this class.
     */
    private static final String TAG = "c";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, handed to the video recorder as
     * MediaStore.EXTRA_SIZE_LIMIT; boxed as Long so putExtra stores a long extra.
     */
    private static final Long MAX_VIDEO_SIZE = 100 * 1024 * 1024L;
    /**
     * Single-Uri callback of the legacy openFileChooser path; only the request-6425 branch of
     * onActivityResult answers it, and that branch nulls it afterwards.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Multi-Uri callback of the onShowFileChooser path, copied from pendingFilePathCallback in
     * onShowFileChooserTemp. Results for 6426, 200004, 200005 and 6428, or
     * onShowFileChooserFailed, answer it and set it back to null.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Saved by onShowCustomView and notified by onHideCustomView when the full-screen view is
     * closed.
     */
    private CustomViewCallback customViewCallback;
    private QYWebviewCorePanel webviewPanel;
    /**
     * When false, toChooseImage skips the camera/gallery popup and opens the gallery directly.
     */
    private boolean needSupportCamera = true;
    /**
     * Both chooser popups are built lazily on first show and reused for later requests.
     */
    private PopupWindow imagePopWindow;
    private PopupWindow videoPopWindow;
    /**
     * Tip popups shown above the system permission dialog; onRequestPermissionsResult dismisses
     * each one on the main looper.
     */
    private PopupWindow cameraPermissionPopup;
    private PopupWindow audioPermissionPopup;
    private PopupWindow galleryPermissionPopup;
    private PopupWindow filePermissionPopup;
    /**
     * Set to the fixed TEMP_.jpg path by the camera intent builders. onActivityResult treats a
     * file there longer than 512 bytes as a fresh capture and deletes it after use, so a later
     * gallery result sees length 0 and falls through to the intent data.
     */
    private String tempImagePath;
    /**
     * Set to the fixed TEMP_.mp4 path by createVideoIntent; checked with the same 512-byte rule
     * under request 6426.
     */
    private String tempVideoPath;
    /**
     * Directory for capture output and renamed copies, resolved once in the constructor; stays
     * null if neither storage dir nor cache dir is available.
     */
    private File tempRootFile;
    /**
     * Only affects registration of the JavaScript bridge and the 4.4 release check in
     * openFileChooser.
     */
    private boolean supportKitKatUpload = false;
    /**
     * When true, picked images are copied to a timestamped file in tempRootFile before delivery
     * instead of passing the provider Uri through.
     */
    private boolean ignoreFileName = true;
    private String acceptType = "*/*";
    /**
     * Holds the WebView callback between onShowFileChooser and onShowFileChooserTemp, which moves
     * it into uploadCallbackArray.
     */
    private ValueCallback<Uri[]> pendingFilePathCallback = null;
    /**
     * Parameters of the latest onShowFileChooser call; read for isCaptureEnabled and
     * getAcceptTypes, and cleared by onShowFileChooserFailed.
     */
    private FileChooserParams fileChooserParams = null;



    /**
     * Empty marker type; setIBaseWebChromeClient accepts one but stores nothing.
     */
    public static class BaseWebChromeClient {

    }

    /**
     * The panel must be non-null with its host activity set, because initTempRootFile reads
     * mHostActivity during construction; the bridge is created first so the setters below can
     * register it.
     */
    public WebChromeFileChooser(QYWebviewCorePanel panel) {
        this.webviewPanel = panel;
        uploadBridge = new UploadSupportBridge(this);
        initTempRootFile();
    }

    /**
     * Shared between the page-side JavaScript interface and the chooser entry points; its support
     * flag is set and then checked before every chooser launch.
     */
    private UploadSupportBridge uploadBridge;

    public void setIsNeedSupportCamera(boolean isSupport) {
        this.needSupportCamera = isSupport;
    }

    public void setIBaseWebChromeClient(BaseWebChromeClient baseWebChromeClient) {

    }

    public void setIsIgnoreFileName(boolean ignoreFileName) {
        this.ignoreFileName = ignoreFileName;
    }

    /**
     * Registers the bridge under the name CheckSupportUploadContainer only when enabling with a
     * live WebView; passing false afterwards does not remove it.
     */
    public void setIsNeedSupportUploadForKitKat(boolean isSupport) {
        this.supportKitKatUpload = isSupport;
        if (supportKitKatUpload && webviewPanel != null && webviewPanel.getWebview() != null) {
            webviewPanel.getWebview().addJavascriptInterface(uploadBridge, "CheckSupportUploadContainer");
        }
    }

    /**
     * Sets the bridge flag to 0 when the first three characters of the release string are "4.4"
     * and KitKat support is on, otherwise to 1, and launches only if the bridge then reports
     * support.
     */
    private void openFileChooser(ValueCallback<Uri> uploadCallback) {
        WebLog.verbose(TAG, "openFileChooser");
        if (android.os.Build.VERSION.RELEASE.substring(0, 3).equals("4.4") && supportKitKatUpload) {
            uploadBridge.setIsSupportUpload(0);
        } else {
            uploadBridge.setIsSupportUpload(1);
        }

        if (!uploadBridge.isSupport()) {
            return;
        }

        // Stored before launching so the request-6425 branch of onActivityResult finds it.
        this.uploadCallback = uploadCallback;
        startActivityForResult(6425);
    }

    private void startActivityForResult(int requestCode) {
        startActivityForResult(requestCode, null);
    }

    private void startActivityForResult(int requestCode, String[] acceptTypes) {
        if (StringUtils2.isEmpty(acceptType)) {
            acceptType = "*/*";
        }

        boolean isFileWithCamera = false;
        // isCaptureEnabled is wrapped so that any Throwable just leaves capture off.
        try {
            if (fileChooserParams != null) {
                isFileWithCamera = fileChooserParams.isCaptureEnabled();
            }
        } catch (Throwable e) {
        }

        // forceVideoCapture in the web view configuration wins over the accept type; otherwise a
        // video type with the capture attribute goes straight to the recorder.
        if ((this.webviewPanel.getWebViewConfiguration() != null && this.webviewPanel.getWebViewConfiguration().forceVideoCapture) || (acceptType.contains("video") && isFileWithCamera)) {
            toVideoCapture(true, requestCode);
        } else if (acceptType.contains("video") && acceptTypes != null && TextUtils.equals(acceptTypes[0], ".mp4")) {
            toVideoFile(false);
        } else if (acceptTypes != null && acceptTypes.length == 3 && acceptTypes[0].contains("image") && acceptTypes[1].contains("video") && acceptTypes[2].contains(".mp4")) {
            toVideoFile(true);
        } else if (acceptType.contains("video") && !isFileWithCamera) {
            showChooseVideoPopWindow(requestCode);
        } else if (acceptType.contains("camera")) {
            toCamera(requestCode);
        } else if (acceptType.contains("image") || !acceptType.contains("file")) {
            toChooseImage(requestCode);
        } else {
            toFileChooser(true);
        }
    }

    /**
     * Sets the accept type before delegating, because openFileChooser(ValueCallback) routes on the
     * field, not on an argument.
     */
    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
        WebLog.verbose(TAG, "openFileChooser 3.0");
        this.acceptType = acceptType;
        openFileChooser(uploadCallback);
    }

    /**
     * Same as the two-argument form; the capture argument is not used.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
        WebLog.verbose(TAG, "openFileChooser 4.1");
        this.acceptType = acceptType;
        openFileChooser(uploadCallback);
    }

    /**
     * Public entry the host activity must call with its results. Each block matches one request
     * code and the codes are distinct, so at most one block acts per call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 6425: result for the legacy single-Uri callback.
        if (requestCode == 6425) {
            if (null != uploadCallback) {
                if (resultCode == Activity.RESULT_OK) {
                    // A capture is preferred over intent data. getRenamePicture writes a
                    // downsampled, rotated JPEG to a timestamped sibling, and the original temp
                    // file is then deleted.
                    if (!StringUtils2.isEmpty(tempImagePath) && new File(tempImagePath).length() > 512) {
                        Uri result = Uri.fromFile(getRenamePicture());
                        uploadCallback.onReceiveValue(result);
                        WebLog.verbose(TAG, "delete tempPicture: ", new File(tempImagePath).delete());
                    } else if (null != data) {
                        Uri result = getFileUri(webviewPanel.mHostActivity.getApplicationContext(), data.getData());
                        if (ignoreFileName) {
                            result = getRenameFileUri(webviewPanel.mHostActivity.getApplicationContext(), result, true);
                        }
                        if (null != result) {
                            WebLog.verbose(TAG, "path = ", result.toString());
                        }
                        uploadCallback.onReceiveValue(result);
                    }
                } else {
                    // A cancelled pick still answers null so the page's pending request completes.
                    uploadCallback.onReceiveValue(null);
                }
                // Cleared so that a later result cannot reach an already-answered callback.
                uploadCallback = null;
            }
        }

        // Request 6426: result for routes started from onShowFileChooser (camera, recorder,
        // gallery chooser).
        if (requestCode == 6426) {
            if (null != uploadCallbackArray) {
                if (resultCode == Activity.RESULT_OK) {
                    if (!StringUtils2.isEmpty(tempImagePath) && new File(tempImagePath).length() > 512) {
                        Uri result = Uri.fromFile(getRenamePicture());
                        if (result != null) {
                            uploadCallbackArray.onReceiveValue(new Uri[]{result});
                        } else {
                            uploadCallbackArray.onReceiveValue(null);
                        }

                        WebLog.verbose(TAG, "delete tempPicture: ", new File(tempImagePath).delete());
                    } else if (!StringUtils2.isEmpty(tempVideoPath) && new File(tempVideoPath).length() > 512 && webviewPanel.getWebViewConfiguration() != null) {
                        Uri result = Uri.fromFile(getRenameFile(tempVideoPath, false));
                        if (result != null) {
                            uploadCallbackArray.onReceiveValue(new Uri[]{result});
                        } else {
                            uploadCallbackArray.onReceiveValue(null);
                        }
                        WebLog.verbose(TAG, "delete tempPicture: ", new File(tempVideoPath).delete());
                    } else if (null != data) {
                        Uri result = getFileUri(webviewPanel.mHostActivity.getApplicationContext(), data.getData());
                        // READ_EXTERNAL_STORAGE is required here because the rename steps below
                        // read the file by path; without it the request fails with a toast and a
                        // null answer.
                        if (ContextCompat.checkSelfPermission(this.webviewPanel.mHostActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), webviewPanel.mHostActivity.getApplicationContext().getString(StringIds.grant_storage_failure));
                            onShowFileChooserFailed();
                        } else {
                            // Under forceVideoCapture the path is resolved with the video lookup
                            // (isPicture false); otherwise ignoreFileName copies it as a picture.
                            if (this.webviewPanel.getWebViewConfiguration() != null && this.webviewPanel.getWebViewConfiguration().forceVideoCapture) {
                                result = getRenameFileUri(webviewPanel.mHostActivity.getApplicationContext(), result, false);
                            } else if (ignoreFileName) {
                                result = getRenameFileUri(webviewPanel.mHostActivity.getApplicationContext(), result, true);
                            }
                            if (result != null) {
                                uploadCallbackArray.onReceiveValue(new Uri[]{result});
                                WebLog.verbose(TAG, "path = ", result.toString());
                            } else {
                                uploadCallbackArray.onReceiveValue(null);
                            }
                        }
                    }
                } else {
                    // A non-OK result answers null; the WebView expects every onShowFileChooser
                    // callback to be invoked exactly once.
                    uploadCallbackArray.onReceiveValue(null);
                }
                uploadCallbackArray = null;
            }
        }

        // Request 6427: openCustomFileChooser path, which has no WebView callback and pushes the
        // file into the page as Base64 instead.
        if (requestCode == 6427) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // A capture is re-encoded by getRenamePicture, then compressed again by
            // uploadNormalPicture.
            if (!StringUtils2.isEmpty(tempImagePath) && new File(tempImagePath).length() > 512) {
                uploadNormalPicture(getRenamePicture().getAbsolutePath());
                WebLog.verbose(TAG, "delete tempPicture: ", new File(tempImagePath).delete());
            } else {
                if (null == data || null == data.getData()) {
                    return;
                }
                Uri uri = data.getData();
                uri = getFileUri(webviewPanel.mHostActivity.getApplicationContext(), uri);
                String path = queryAbsolutePath(webviewPanel.mHostActivity.getApplicationContext(), uri);
                // Rejected when no filesystem path can be resolved, or when an image was requested
                // but the extension is not one of the five image extensions.
                if (StringUtils2.isEmpty(path) || (acceptType.contains("image") && !isImage(path))) {
                    ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), webviewPanel.mHostActivity.getApplicationContext().getString(StringIds.not_support_type));
                    WebLog.verbose(TAG, "not_support_type path = ", path);
                    return;
                }
                // Extension after the last dot. Example: "/x/anim.GIF" gives "GIF", which matches
                // "gif", so it goes to uploadFile unchanged; "/x/p.jpg" goes to
                // uploadNormalPicture. With no dot, lastIndexOf is -1 and the whole path is taken.
                String fileType = path.substring(path.lastIndexOf('.') + 1);
                if (!fileType.equalsIgnoreCase("gif") && isImage(path)) {
                    uploadNormalPicture(path);
                } else {
                    uploadFile(path, fileType);
                }
            }
        }

        // Request 200005: result of the generic document chooser opened by toFileChooser.
        if (requestCode == 200005) {
            if (null == uploadCallbackArray) {
                return;
            }
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            // A missing or cancelled result answers null and returns before parseResult is
            // consulted.
            if(uri == null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
                return;
            }

            // parseResult reads the result intent, so the callback gets whatever Uris the picker
            // returned rather than the single getData value checked above.
            Uri[] results = null;
            results = FileChooserParams.parseResult(resultCode, data);
            if (results != null) {
                uploadCallbackArray.onReceiveValue(results);
            } else {
                uploadCallbackArray.onReceiveValue(null);
            }
            uploadCallbackArray = null;
        }

        // Request 200004: result of the Android 13 photo picker; the Uri goes through getFileUri
        // but is not renamed or copied.
        if (requestCode == 200004) {

            if (uploadCallbackArray != null && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    uri = getFileUri(webviewPanel.mHostActivity.getApplicationContext(), uri);
                    if (uri != null) {
                        uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                        WebLog.verbose(TAG, "path = ", uri.toString());
                    } else {
                        uploadCallbackArray.onReceiveValue(null);
                    }
                    uploadCallbackArray = null;
                }
            } else {
                // A cancelled pick or a missing callback ends here; the callback, if any, answers
                // null.
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(null);
                }
                uploadCallbackArray = null;
            }
        }

        // Request 6428: result of toVideoFile; parseResult returns null for a non-OK result, and
        // that null is passed on as is.
        if (requestCode == 6428) {
            Uri[] results = FileChooserParams.parseResult(resultCode, data);
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(results);
            }
            uploadCallbackArray = null;
        }
    }

    /**
     * Extension test is case-insensitive on the text after the last dot. Example: "a.JPeG" gives
     * true, "a.webp" gives false; a path without a dot is compared as a whole.
     */
    private boolean isImage(String path) {
        if (StringUtils2.isEmptyStr(path)) {
            return false;
        }
        String fileType = path.substring(path.lastIndexOf('.') + 1);
        if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("gif")
                || fileType.equalsIgnoreCase("bmp")) {
            return true;
        }
        return false;
    }

    /**
     * Without CAMERA permission, it saves the request code, shows a tip and asks with code 101;
     * the 101 handler calls toCamera again with pendingRequestCode. With permission, it wraps a
     * front or rear capture intent in a chooser.
     */
    private void toCamera(int requestCode) {
        dismissChooseImagePopWindow();
        if (ContextCompat.checkSelfPermission(this.webviewPanel.mHostActivity.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingRequestCode = requestCode;
            final Activity hostActivity = getHostActivityForMixUI();
            final View decorView = hostActivity.getWindow().getDecorView();
            // The tip popup is built inside runOnUiThread because it attaches to the decor view,
            // which may only be touched on the UI thread.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraPermissionPopup = TipPopup.showTip(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(hostActivity, Manifest.permission.CAMERA), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(hostActivity, Manifest.permission.CAMERA));
                }
            });
            ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            Intent i = new Intent(Intent.ACTION_CHOOSER);
            i.putExtra(Intent.EXTRA_INTENT, (webviewPanel.getWebViewConfiguration() != null && webviewPanel.getWebViewConfiguration().useFrontCamera) ? createPreCameraIntent() : createCameraIntent());
            webviewPanel.mHostActivity.startActivityForResult(i, requestCode);
        }
    }

    /**
     * needSupportCamera decides between the direct gallery and the camera/gallery popup.
     */
    private void toChooseImage(int requestCode) {
        if (!needSupportCamera) {
            toGallery(requestCode);
        } else {
            showChooseImagePopWindow(requestCode);
        }
    }

    /**
     * needPermission false skips the check; permission handlers pass false to resume. Codes:
     * camera missing and audio granted gives request 5. Audio missing and camera granted asks
     * audio directly with 10007. Both missing asks camera with 10008, whose grant handler then
     * asks audio.
     */
    private void toVideoCapture(boolean needPermission, int requestCode) {
        dismissChooseVideoPopWindow();
        // Nothing happens without a panel and host activity, so the popup has already been
        // dismissed but no request is answered.
        if (this.webviewPanel != null && this.webviewPanel.mHostActivity != null) {
            if (needPermission && !PermissionUtils.hasPermissions(this.webviewPanel.mHostActivity.getApplicationContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
                int permissionCode = 5;
                pendingRequestCode = requestCode;
                if (!PermissionUtils.hasPermissions(this.webviewPanel.mHostActivity.getApplicationContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                    permissionCode = 10008;
                    if (PermissionUtils.hasPermissions(this.webviewPanel.mHostActivity.getApplicationContext(), new String[]{Manifest.permission.CAMERA})) {
                        requestAudioPermissionForRecordAudio();
                        return;
                    }
                }
                requestCameraPermissionForRecordAudio(permissionCode);
            } else {
                // The recorder intent records tempVideoPath, which request 6426 checks on return.
                Intent i = new Intent(Intent.ACTION_CHOOSER);
                i.putExtra(Intent.EXTRA_INTENT, createVideoIntent());
                webviewPanel.mHostActivity.startActivityForResult(i, requestCode);
            }
        }
    }

    /**
     * On Android 13 and later, the system photo picker is used and no storage permission is
     * requested. Earlier releases need READ_EXTERNAL_STORAGE and ask with code 102, whose handler
     * calls toGallery again.
     */
    private void toGallery(int requestCode) {
        dismissChooseImagePopWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            toStartGalleryForAndroid13();
        } else {
            if (ContextCompat.checkSelfPermission(this.webviewPanel.mHostActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingRequestCode = requestCode;
                final Activity hostActivity = getHostActivityForMixUI();
                final View decorView = hostActivity.getWindow().getDecorView();
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        galleryPermissionPopup = TipPopup.showTip(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE));
                    }
                });
                ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            } else {
                // createCaptureIntent filters by the current acceptType, and the result returns
                // under the given request code.
                Intent i = new Intent(Intent.ACTION_CHOOSER);
                i.putExtra(Intent.EXTRA_INTENT, createCaptureIntent());
                webviewPanel.mHostActivity.startActivityForResult(i, requestCode);
            }
        }
    }

    private void toStartGalleryForAndroid13() {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        try {
            webviewPanel.mHostActivity.startActivityForResult(intent, 200004);
        } catch (Exception e) {
            ErrorReporter.printStackTrace(e);
        }
    }

    /**
     * Storage permission is requested only below Android Q and with needPermission true; the 10010
     * handler resumes with false. The chooser always returns under request 200005.
     */
    private void toFileChooser(boolean needPermission) {
        if (needPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this.webviewPanel.mHostActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final Activity hostActivity = getHostActivityForMixUI();
            final View decorView = hostActivity.getWindow().getDecorView();
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filePermissionPopup = TipPopup.showTip(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE));
                }
            });
            ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10010);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            webviewPanel.mHostActivity.startActivityForResult(Intent.createChooser(intent, "文件选择"), 200005);
        }
    }

    private void toVideoFile(boolean haveMaxLimit) {
        dismissChooseVideoPopWindow();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (haveMaxLimit) {
            intent.setType("*/*");
            String[] mimeTypes = {"image/*", "video/*"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            intent.setType("video/*");
        }

        webviewPanel.mHostActivity.startActivityForResult(intent, 6428);
    }

    /**
     * Sets the camera-facing extra from cameraFacing ("1" means 1, otherwise 0) and points
     * EXTRA_OUTPUT at a provider Uri for the temp file.
     */
    protected Intent createVideoIntent() {
        Intent mRecordVideoIntent = new Intent();
        mRecordVideoIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        if ("1".equals(cameraFacing)) {
            mRecordVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        } else {
            mRecordVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        }

        mRecordVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, MAX_VIDEO_SIZE); //录像最大为100m
        mRecordVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //视频质量为高

        // A fixed file name, so each recording overwrites the previous temp video until request
        // 6426 renames it.
        File tempPath = new File(tempRootFile, "TEMP_.mp4");

        mRecordVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForPath(webviewPanel.mHostActivity.getApplicationContext(), tempPath.getPath()));

        tempVideoPath = tempPath.getPath();

        return mRecordVideoIntent;
    }

    /**
     * Rear-camera capture to the fixed TEMP_.jpg; it also records tempImagePath, which
     * onActivityResult uses to detect the capture.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempPath = new File(tempRootFile, "TEMP_.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForPath(webviewPanel.mHostActivity.getApplicationContext(), tempPath.getPath()));
        tempImagePath = tempPath.getPath();
        return cameraIntent;
    }

    /**
     * Same output handling as createCameraIntent, with the extra asking for the front camera.
     */
    private Intent createPreCameraIntent() {
        Intent preCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempPath = new File(tempRootFile, "TEMP_.jpg");
        preCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForPath(webviewPanel.mHostActivity.getApplicationContext(), tempPath.getPath()));
        tempImagePath = tempPath.getPath();
        preCameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1); //default: front camera
        return preCameraIntent;
    }

    private Intent createCaptureIntent() {
        Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        captureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        captureIntent.setType(acceptType);
        return captureIntent;
    }

    /**
     * Read only by createVideoIntent; "1" asks for the front camera.
     */
    private String cameraFacing = "1";

    //upload base64 file
    private void uploadFile(String path, final String fileType) {
        // Logged in MiB: bytes / 1024 / 1024 in float.
        WebLog.verbose(TAG, "file size = ", String.valueOf(new File(path).length() / (float) 1024 / 1024));
        long fileSize = new File(path).length();
        if (fileSize > 2 * 1024 * 1024) {
            ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), webviewPanel.mHostActivity.getApplicationContext().getString(StringIds.file_too_large));
            return;
        }
        byte[] buffer = new byte[1024];
        int len;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            fileInputStream = new FileInputStream(new File(path));
            // read returns -1 at end of file, which ends the loop.
            while ((len = fileInputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            updateBase64File(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP), fileType);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(fileInputStream);
            closeObject(byteArrayOutputStream);
        }
    }

    //upload base64 image
    private void uploadNormalPicture(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int option = 100;
            if (bitmap != null) {
                // lower the quality until the image is at most 200 KB
                do {
                    // reset discards the previous attempt so only the last compression remains in
                    // the buffer.
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, option, out);
                    option -= 10;
                } while ((out.toByteArray().length / 1024 > 200) && option > 0);
                out.flush();
                out.close();
                updateBase64File(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), "jpg");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                // Recycled in finally so the native pixel memory is freed even when compression
                // throws.
                bitmap.recycle();
            }
        }
    }

    /**
     * Calls the page's onupload handler with an object holding the Base64 content and type.
     * NO_WRAP keeps newlines out of the URL, and the Base64 alphabet contains no quote characters
     * that would end the single-quoted literal.
     */
    private void updateBase64File(String content, String type) {
        String url = "javascript:IqiyiUploader.onupload({\"_content\":'" + content + "',\"_type\":\"" + type + "\"})";
        WebLog.verbose(TAG, url);
        if (webviewPanel != null) {
            webviewPanel.loadUrlWithOutFilter(url);
        }
    }

    //InSampleSize
    private int calculateInSampleSize(int width, int height) {
        int inSampleSize = 1;

        int reqWidth = 480;             //this is default value
        int reqHeight = 800;

        if (width > reqWidth || height > reqHeight) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    //获取文件
    @SuppressLint("NewApi")
    private Uri getFileUri(
            Context context,
            Uri uri) {
        int id = 0;

        if (uri == null) return null;
        //DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            //ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equals(type)) {
                    File externalStorageDir = StorageManager.getStorageRoot(context, "");
                    if (externalStorageDir != null) {
                        String path = externalStorageDir.getAbsolutePath() + "/" + split[1];
                        uri = Uri.parse("file://" + path);
                    }
                }
            }
            //DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id_ = DocumentsContract.getDocumentId(uri);
                // Only all-digit download ids map to the public_downloads content Uri; others fall
                // through to the generic handling below.
                if (!TextUtils.isEmpty(id_) && TextUtils.isDigitsOnly(id_)) {
                    return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), StringUtils2.parseLong(id_, 0L));
                }
            }
            //MediaProvider
            else if ("com.android.providers.media.documents".equals(authority)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = UriStubs.externalImagesUri(null);
                } else if ("video".equals(type)) {
                    contentUri = UriStubs.externalVideoUri(null);
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                long selectionArgs = Long.parseLong(split[1]);
                return ContentUris.withAppendedId(contentUri, selectionArgs);
            }
        }

        String path = Uri.decode(uri.getPath());

        // Only file-scheme image paths are looked up in MediaStore; every other Uri is returned
        // unchanged.
        if (StringUtils2.isEmpty(uri.getScheme()) || !uri.getScheme().equals("file") || !isImage(path)) {
            return uri;
        }

        ContentResolver resolver = context.getContentResolver();

        StringBuffer sb = new StringBuffer();
        sb.append("(" + "_data")
                .append("=")
                .append("?")
                .append(")");

        Cursor c = resolver.query(UriStubs.externalImagesUri(null), new String[]{"_id"}, sb.toString(), new String[]{path}, null);

        // If several rows match the path, the id of the last row wins.
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                id = c.getInt(c.getColumnIndex("_id"));
                c.moveToNext();
            }
            c.close();
        }

        //if the uri is external uri, change it to content uri
        if (id > 0) {

            Uri uri_temp = Uri.parse("content://media/external/images/media/" + id);
            WebLog.verbose(TAG, "uri_temp is ", uri_temp);

            if (uri_temp != null) {
                uri = uri_temp;
            }
        }

        return uri;

    }

    /**
     * Answers any pending multi-Uri callback with null and clears the params and pending callback,
     * so the next onShowFileChooser starts clean.
     */
    private void onShowFileChooserFailed() {
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
        }
        uploadCallbackArray = null;
        fileChooserParams = null;
        pendingFilePathCallback = null;
    }

    @SuppressLint("NewApi")
    private void onShowFileChooserTemp() {
        uploadCallbackArray = pendingFilePathCallback;
        String[] acceptTypes = null;
        try {
            if (fileChooserParams != null) {
                acceptTypes = fileChooserParams.getAcceptTypes();
            }
        }catch (Throwable e) {
            WebLog.warn(TAG, "cant find getAcceptTypes method " + e.getMessage());
            ErrorReporter.report(e);
        }
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }

        startActivityForResult(6426, acceptTypes);
    }

    //get the real path
    private String queryAbsolutePath(Context context, Uri uri) {
        if (uri == null) return null;
        String[] projection = {"_data"};
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException e) {
            WebLog.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        return null;

    }

    /**
     * Same lookup as queryAbsolutePath; getRenameFileUri picks it when isPicture is false.
     */
    private String queryAbsoluteVideoPath(Context context, Uri uri) {
        if (uri == null) return null;
        String[] projection = {"_data"};
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException e) {
            WebLog.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        return null;

    }

    //copy the file into the temp dir under a timestamped name
    private Uri getRenameFileUri(Context context, Uri uri, boolean isPicture) {
        if (uri == null) return null;

        String path = isPicture ? queryAbsolutePath(context, uri) : queryAbsoluteVideoPath(context, uri);

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String suffix = "";

        int suffixIndex = path.lastIndexOf('.');

        if (suffixIndex != -1) {
            suffix = path.substring(suffixIndex);
        }

        //rename + package path
        SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        String fileName = sdf.format(new Date(System.currentTimeMillis())) + suffix;
        File sourceFile = new File(path);
        File targetFile = new File(tempRootFile, fileName);
        copyFile(sourceFile, targetFile);
        path = targetFile.getAbsolutePath();
        WebLog.verbose(TAG, "path = ", path);
        return Uri.parse("file://" + Uri.decode(path));
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270; any other value, or a failure to read the
     * file, gives 0.
     */
    private int getPictureDegree(String path) {
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;

    }

    /**
     * For pictures it only computes a name, inserting the timestamp before ".jpg" (".../TEMP_.jpg"
     * becomes ".../TEMP_WEBVIEW_<digits>.jpg"), and the caller writes that file. For videos it
     * renames on disk and returns the source if renameTo fails.
     */
    private File getRenameFile(String path, boolean isPicture) {
        //rename + package path
        SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
        String fileName = sdf.format(new Date(System.currentTimeMillis()));
        if (isPicture) {
            return new File(path.replace(".jpg", fileName + ".jpg"));
        } else {
            File targetFile = new File(path.replace(".mp4", fileName + ".mp4"));
            File sourceFile = new File(path);
            if (sourceFile.renameTo(targetFile)) {
                WebLog.verbose(TAG, "rename video file success");
                return targetFile;
            } else {
                return sourceFile;
            }
        }

    }

    /**
     * Decodes tempImagePath at inSampleSize 2, half width and half height, and rotates it upright
     * by the EXIF degree. It writes JPEG quality 80 to the timestamped sibling from getRenameFile;
     * callers then delete the original temp file.
     */
    private File getRenamePicture() {

        Bitmap originBitmap = null;
        int degree = 0;

        BufferedOutputStream bos = null;
        File bitmapFile = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inSampleSize = 2; //图片压缩成1/4

            originBitmap = BitmapFactory.decodeFile(tempImagePath, options);

            degree = getPictureDegree(tempImagePath);
            //旋转图片
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(degree);
                // createBitmap returns a new rotated bitmap with swapped width and height for 90
                // or 270 degrees; the filter flag smooths the resampling.
                originBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);//返回新生成的图片
            }

            bitmapFile = getRenameFile(tempImagePath, true);

            // 保存图片
            bos = new BufferedOutputStream(new FileOutputStream(bitmapFile));
            originBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmapFile;

    }

    /**
     * Copies the whole file with one FileChannel.transferTo from position 0; errors are printed,
     * and the streams and channels are closed in finally.
     */
    private void copyFile(File sourceFile, File targetFile) {
        FileInputStream input = null;
        FileOutputStream output = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            inputChannel = input.getChannel();
            outputChannel = output.getChannel();

            inputChannel.transferTo(0, inputChannel.size(), outputChannel);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeObject(input);
            closeObject(inputChannel);
            closeObject(output);
            closeObject(outputChannel);
        }
    }

    /**
     * Null-tolerant close that prints and swallows IOException, so cleanup in finally blocks never
     * throws.
     */
    private void closeObject(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers StorageManager's "app/download" directory and falls back to the app cache dir; the
     * "webview" subdirectory is created on first use.
     */
    private void initTempRootFile() {
        File root = StorageManager.getStorageDir(webviewPanel.mHostActivity.getApplicationContext(), "app/download");
        if (null == root) {
            root = webviewPanel.mHostActivity.getApplicationContext().getCacheDir();
        }

        if (null != root) {
            File webviewRootFile = new File(root, "webview");
            if (!webviewRootFile.exists()) {
                webviewRootFile.mkdirs();
                WebLog.verbose(TAG, "webview path = ", webviewRootFile.getAbsolutePath());
            }
            tempRootFile = webviewRootFile;
        } else {
            WebLog.verbose(TAG, "webview path = null");
        }
    }

    public File getTempFile() {
        return tempRootFile;
    }

    /**
     * Calls fullScreen first to flip the orientation back from onShowCustomView's flip, then
     * notifies the WebView. It restores the web view and clears whichever full-screen container is
     * in use.
     */
    @Override
    public void onHideCustomView() {
        fullScreen();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (webviewPanel == null || webviewPanel.mHostActivity == null) {
            return;
        }
        if (webviewPanel.mHostActivity instanceof QYWebContainer) {
            if (((QYWebContainer) webviewPanel.mHostActivity).customViewFrame == null) {
                return;
            }

            if (webviewPanel.getWebview() != null) {
                webviewPanel.getWebview().setVisibility(View.VISIBLE);
            }

            ((QYWebContainer) webviewPanel.mHostActivity).customViewFrame.setKeepScreenOn(false);
            ((QYWebContainer) webviewPanel.mHostActivity).customViewFrame.removeAllViews();
            ((QYWebContainer) webviewPanel.mHostActivity).customViewFrame.setVisibility(View.GONE);
            if (((QYWebContainer) webviewPanel.mHostActivity).contentLayout != null) {
                ((QYWebContainer) webviewPanel.mHostActivity).contentLayout.setVisibility(View.VISIBLE);
            }

        } else if (webviewPanel.getmFullScreenVideoLayout() != null) {

            if (webviewPanel.getWebview() != null) {
                webviewPanel.getWebview().setVisibility(View.VISIBLE);
            }

            webviewPanel.getmFullScreenVideoLayout().setKeepScreenOn(false);
            webviewPanel.getmFullScreenVideoLayout().removeAllViews();
            webviewPanel.getmFullScreenVideoLayout().setVisibility(View.GONE);
        }

        super.onHideCustomView();
    }

    /**
     * The code passed through is 5 or 10008 and decides what the grant handler does next: start
     * recording, or go on to ask for audio.
     */
    private void requestCameraPermissionForRecordAudio(final int code) {
        if (webviewPanel == null || webviewPanel.mHostActivity == null) {
            return;
        }

        final Activity hostActivity = getHostActivityForMixUI();
        final View decorView = hostActivity.getWindow().getDecorView();
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraPermissionPopup = TipPopup.showTip(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(hostActivity, Manifest.permission.CAMERA), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(hostActivity, Manifest.permission.CAMERA));
            }
        });

        ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA}, code);
    }

    /**
     * Uses code 10007, whose grant handler starts the recorder with needPermission false.
     */
    private void requestAudioPermissionForRecordAudio() {
        if (webviewPanel == null || webviewPanel.mHostActivity == null) {
            return;
        }

        final Activity hostActivity = getHostActivityForMixUI();
        final View decorView = hostActivity.getWindow().getDecorView();
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioPermissionPopup = TipPopup.showTip(decorView, PermissionNotificationManager.getInstance().getPermissionNotificationTitle(hostActivity, Manifest.permission.RECORD_AUDIO), PermissionNotificationManager.getInstance().getPermissionNotificationMessage(hostActivity, Manifest.permission.RECORD_AUDIO));
            }
        });
        ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 10007);
    }

    /**
     * Returns the container activity when the host activity is wrapped by mixui,
     * otherwise the host activity itself.
     */
    private Activity getHostActivityForMixUI() {
        WrappedActivityHost wrappedActivityHost;
        Activity hostActivity = webviewPanel.mHostActivity;
        if (PopWrapLauncher.isMixUiMode()
                && hostActivity instanceof WrappedActivityHost
                && (wrappedActivityHost = (WrappedActivityHost) hostActivity).isWrapped()) {
            hostActivity = wrappedActivityHost.getContainerActivity();
        }
        return hostActivity;
    }


    /**
     * Public entry the host must forward. Each case first dismisses its tip popup on the main
     * looper. A grant re-enters the flow with pendingRequestCode and returns; a denial shows a
     * toast and breaks to onShowFileChooserFailed. Cases 5, 10007, 10008 and 10010 return quietly
     * on an empty result array, while 101 and 102 treat it as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraPermissionPopup != null) {
                            cameraPermissionPopup.dismiss();
                        }
                    }
                });

                if (grantResults.length > 0) {
                    // 0 equals PackageManager.PERMISSION_GRANTED.
                    if (grantResults[0] == 0) {
                        if (webviewPanel == null) {
                            return;
                        }
                        // Code 5 is used only when audio was already granted, so resuming without
                        // a check is enough.
                        toVideoCapture(false, pendingRequestCode);
                        return;
                    } else {
                        ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), "因相机权限未开启，该功能尚无法使用，去设置中开启。");
                    }
                } else {
                    return;
                }
                break;
            case 101:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraPermissionPopup != null) {
                            cameraPermissionPopup.dismiss();
                        }
                    }
                });

                if (grantResults.length > 0 && grantResults[0] == 0) {
                    toCamera(pendingRequestCode);
                    return;
                } else {
                    ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), webviewPanel.mHostActivity.getApplicationContext().getString(StringIds.grant_camera_failure));
                }
                break;
            case 102:

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (galleryPermissionPopup != null) {
                            galleryPermissionPopup.dismiss();
                        }
                    }
                });

                if (grantResults.length > 0 && grantResults[0] == 0) {
                    toGallery(pendingRequestCode);
                    return;
                } else {
                    ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), webviewPanel.mHostActivity.getApplicationContext().getString(StringIds.grant_storage_failure));
                }
                break;
            case 10007: //允许录音
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPermissionPopup != null) {
                            audioPermissionPopup.dismiss();
                            audioPermissionPopup = null;
                        }
                    }
                });

                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (webviewPanel != null) {
                            // Final step of the camera-then-audio chain; both permissions are now
                            // held, so the recorder starts directly.
                            toVideoCapture(false, pendingRequestCode);
                        }
                        return;
                    } else {
                        ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), "因录音权限未开启，该功能尚无法使用，去设置中开启。");
                    }

                } else {
                    return;
                }

                break;
            case 10008: //允许相机
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraPermissionPopup != null) {
                            cameraPermissionPopup.dismiss();
                            cameraPermissionPopup = null;
                        }
                    }
                });

                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Camera granted in the 10008 chain; audio is asked next, and its 10007
                        // result starts the recorder.
                        requestAudioPermissionForRecordAudio();
                        return;
                    } else {
                        ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), "因相机权限未开启，该功能尚无法使用，去设置中开启。");
                    }
                } else {
                    return;
                }
                break;
            case 10010:

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePermissionPopup != null) {
                            filePermissionPopup.dismiss();
                            filePermissionPopup = null;
                        }
                    }
                });

                if (grantResults.length > 0) {
                    if (grantResults[0] == 0) {
                        // Resumes with needPermission false so the chooser opens without asking
                        // again.
                        toFileChooser(false);
                        return;
                    } else {
                        ToastHelper.show(webviewPanel.mHostActivity.getApplicationContext(), webviewPanel.mHostActivity.getApplicationContext().getString(StringIds.grant_storage_failure));
                    }
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Shared exit for every denial: the pending WebView callback answers null.
        onShowFileChooserFailed();
    }

    /**
     * Deletes each direct entry of tempRootFile on a background thread; files are deleted one by
     * one without recursing into subdirectories.
     */
    public void onDestroy() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!tempRootFile.exists()) {
                    return;
                }
                File[] files = tempRootFile.listFiles();
                if (files == null) return;
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    WebLog.verbose(TAG, "delete file ", files[i].getName());
                    files[i].delete();

                }
            }
        }, "delteFile").start();
    }

    /**
     * Toggles the host activity between portrait and landscape orientation.
     */
    private void fullScreen() {
        // Called by both onShowCustomView and onHideCustomView, so the second call flips back to
        // the orientation the first one left.
        Context activity = webviewPanel.mHostActivity;
        if (activity == null) return;
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            webviewPanel.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            webviewPanel.mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //dismiss choose image pop view
    private void dismissChooseImagePopWindow() {
        // The camera and gallery paths call this too, so choosing an option closes the popup.
        if (imagePopWindow != null && imagePopWindow.isShowing()) {
            imagePopWindow.dismiss();
        }

    }

    private void dismissChooseVideoPopWindow() {
        if (videoPopWindow != null && videoPopWindow.isShowing()) {
            videoPopWindow.dismiss();
        }

    }
    //pick chosen
    private boolean pickerChosen = false;
    /**
     * Request code carried across popup clicks and permission round trips; it defaults to 6426,
     * the onShowFileChooser result code.
     */
    private int pendingRequestCode = 6426;
    // show choose pop view
    private void showChooseImagePopWindow(int requestCode) {
        if (webviewPanel == null) {
            return;
        }

        pendingRequestCode = requestCode;
        if (imagePopWindow == null) {
            View contentView = LayoutInflater.from(webviewPanel.mHostActivity).inflate(LayoutIds.choose_pop_view, null);
            imagePopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            contentView.findViewById(ViewIds.take_photo_from_camera).setOnClickListener(chooseImageClickListener);
            contentView.findViewById(ViewIds.take_photo_from_gallery).setOnClickListener(chooseImageClickListener);
            contentView.findViewById(ViewIds.cancel_take_photo).setOnClickListener(chooseImageClickListener);
            imagePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!pickerChosen) {
                        onShowFileChooserFailed();
                    }
                }
            });
        }
        // Reset on every show so a choice made with an earlier popup does not suppress this one's
        // cancel handling.
        pickerChosen = false;
        imagePopWindow.showAtLocation(webviewPanel, Gravity.CENTER, 0, 0);
    }

    //show choose video type
    private void showChooseVideoPopWindow(int requestCode) {
        if (webviewPanel == null) {
            return;
        }
        pendingRequestCode = requestCode;
        if (videoPopWindow == null) {
            View contentView = LayoutInflater.from(webviewPanel.mHostActivity).inflate(LayoutIds.choose_pop_view, null);
            videoPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            TextView videoText = (TextView) contentView.findViewById(ViewIds.take_photo_from_camera);
            videoText.setText(StringIds.take_video);
            contentView.findViewById(ViewIds.take_photo_from_camera).setOnClickListener(chooseVideoClickListener);
            contentView.findViewById(ViewIds.take_photo_from_gallery).setOnClickListener(chooseVideoClickListener);
            contentView.findViewById(ViewIds.cancel_take_photo).setOnClickListener(chooseVideoClickListener);
            videoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!pickerChosen) {
                        onShowFileChooserFailed();
                    }
                }
            });
        }
        pickerChosen = false;
        videoPopWindow.showAtLocation(webviewPanel, Gravity.CENTER, 0, 0);
    }

    //handle choose click listener
    private View.OnClickListener chooseImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.take_photo_from_camera) {
                pickerChosen = true;
                toCamera(pendingRequestCode);
            } else if (v.getId() == ViewIds.take_photo_from_gallery) {
                pickerChosen = true;
                toGallery(pendingRequestCode);
            } else if (v.getId() == ViewIds.cancel_take_photo) {
                dismissChooseImagePopWindow();
            }
        }
    };

    //choose video listener
    private View.OnClickListener chooseVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.take_photo_from_camera) {
                pickerChosen = true;
                toVideoCapture(true, pendingRequestCode);
            } else if (v.getId() == ViewIds.take_photo_from_gallery) {
                pickerChosen = true;
                toVideoFile(false);
            } else if (v.getId() == ViewIds.cancel_take_photo) {
                dismissChooseVideoPopWindow();
            }
        }
    };

    /**
     * Forwards the geolocation prompt to the container manager's provider when one is installed.
     */
    @Override
    protected void onGeolocationPermissionRequested(boolean show) {
        super.onGeolocationPermissionRequested(show);
        if (WebContainerManager.getInstance().provider != null) {
            WebContainerManager.getInstance().provider.onGeolocationRequested();
        }
    }

    /**
     * Treats error codes, a not-found page title, URL-like text and script or page file names as
     * non-titles. Example: "  404 Not Found" trims to a title starting with "404", so it is
     * replaced by an empty string.
     */
    private boolean isErrorTitle(String title) {
        if (title != null) {
            title = title.trim();
            return (title.startsWith("502") || title.startsWith("404") || title.startsWith("找不到网页")
                    || title.startsWith("http://") || title.startsWith("https://") || title.endsWith(".js") || title.contains(".html")
            );
        }
        return false;
    }

    /**
     * The filtered title goes both to the base client and to the panel.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (isErrorTitle(title)) {
            title = "";
        }
        super.onReceivedTitle(webView, title);
        webviewPanel.onTitleChange(title);
    }

    /**
     * Result code 6427 sends the file to the page as Base64 rather than through a WebView
     * callback; the capture argument is not used.
     */
    public void openCustomFileChooser(String type, String capture) {
        this.acceptType = type;
        if (webviewPanel.mHostActivity.getApplicationContext() == null) {
            return;
        }

        startActivityForResult(6427);
    }

    /**
     * Only acts with a panel, host activity and web view. The orientation is flipped, the web view
     * hidden and the given view attached either to the container activity's customViewFrame or to
     * the panel's full-screen video layout, with the screen kept on.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webviewPanel != null && webviewPanel.mHostActivity != null && webviewPanel.getWebview() != null) {
            fullScreen();
            if (webviewPanel.mHostActivity instanceof QYWebContainer) {
                webviewPanel.getWebview().setVisibility(View.GONE);
                if (((QYWebContainer) webviewPanel.mHostActivity).customViewFrame == null) {
                    return;
                }
                ((QYWebContainer) webviewPanel.mHostActivity).customViewFrame.setVisibility(View.VISIBLE);

                if (((QYWebContainer) webviewPanel.mHostActivity).contentLayout != null) {
                    ((QYWebContainer) webviewPanel.mHostActivity).contentLayout.setVisibility(View.GONE);
                }
                ((QYWebContainer) webviewPanel.mHostActivity).customViewFrame.addView(view);
                ((QYWebContainer) webviewPanel.mHostActivity).customViewFrame.setKeepScreenOn(true);
            } else if (webviewPanel.getmFullScreenVideoLayout() != null) {
                //< support HTML5 video
                webviewPanel.getWebview().setVisibility(View.GONE);
                webviewPanel.getmFullScreenVideoLayout().setVisibility(View.VISIBLE);
                webviewPanel.getmFullScreenVideoLayout().addView(view);
                webviewPanel.getmFullScreenVideoLayout().setKeepScreenOn(true);
            }

            customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * Passes the request to the base client only for origins accepted by
     * PageUrlHelper.isTrustedUrl or requests allowed by the whitelist with the face-verify flag;
     * every other request is denied.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (PageUrlHelper.isTrustedUrl(request.getOrigin().toString()) || PermissionWhitelist.isWhitelisted(supportWBH5FaceVerify(), request)) {
            super.onPermissionRequest(request);
        } else {
            request.deny();
        }
    }

    /**
     * Returns an empty full-size frame as the video loading view.
     */
    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout loadingView = new FrameLayout(webviewPanel.mHostActivity.getApplicationContext());
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return loadingView;
    }

    //h5 face verification, permission control
    private boolean supportWBH5FaceVerify() {
        if (webviewPanel != null && webviewPanel.getWebViewConfiguration() != null) {
            return webviewPanel.getWebViewConfiguration().wbH5FaceVerify;
        }
        return false;
    }

    /**
     * Sets the bridge flag to 1 and then checks it. Returning true in both cases tells the WebView
     * this client owns the callback.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        WebLog.verbose(TAG, "onShowFileChooser");
        uploadBridge.setIsSupportUpload(1);
        if (!uploadBridge.isSupport()) {
            return true;
        }

        // Both fields must be set before onShowFileChooserTemp, which reads them to route the
        // request.
        this.fileChooserParams = fileChooserParams;
        this.pendingFilePathCallback = filePathCallback;

        onShowFileChooserTemp();

        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }

}

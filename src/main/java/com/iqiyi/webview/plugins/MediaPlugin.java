/*
 * Backs web page requests for saving images, picking or shooting photos, and streaming speech
 * recognition events. All three features share one pendingCall slot, which each entry point
 * overwrites; the permission and activity result handlers, keyed by the request codes at the end
 * of the class, resume each flow and resolve or reject that call. Photo selection copies or
 * captures an image into a file at tempFilePath and may send it to a system crop activity that
 * writes a new temp file. resolveCompressedImage then decodes that path, compresses it and returns
 * base64, while the crop and size options from selectImage wait in fields until the result
 * arrives.
 */
package com.iqiyi.webview.plugins;


import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import phone.ImageFileUtils;
import app.popup.TipPopup;
import app.error.ErrorReporter;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import com.iqiyi.webview.webcore.utils.BitmapUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.io.FileUtils;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.api.search.IVoiceAsrCallback;
import org.velreren.video.module.v2.ModuleManager;

@WebViewPlugin(
        name = "Media",
        requestCodes = {
                MediaPlugin.REQ_SELECT_STORAGE,
                MediaPlugin.REQ_SELECT_CAMERA,
                MediaPlugin.REQ_SAVE_STORAGE,
                MediaPlugin.REQ_RECORD_AUDIO,
                MediaPlugin.REQ_TAKE_PHOTO,
                MediaPlugin.REQ_SELECT_IMAGE,
                MediaPlugin.REQ_CROP_IMAGE
        }
)
public class MediaPlugin extends Plugin {

    // The single call awaiting an answer; a new request replaces it without answering the old one,
    // and most paths set it to null once it is resolved or rejected.
    private PluginCall pendingCall = null;
    // Set on each selectImage call from forbidCrop; true skips the crop step after gallery or
    // camera.
    private boolean cropForbidden = false;
    // Size limit handed to ImageFileUtils.compress when the final image is encoded.
    private int compressedMaxSize = 100;
    // Path of the image the next step reads: the capture target, the gallery copy or the crop
    // output, each made by createTempImagePath.
    private String tempFilePath = "";
    private PopupWindow permissionPopup;
    // The url and base64 inputs of saveImageToGallery, kept until permission is granted; the save
    // job nulls whichever one it used.
    private String pendingUrl = "";
    private String pendingBase64 = "";


    @PluginMethod
    public void saveImageToGallery(PluginCall call) {
        // A url is used ahead of base64 when both are given.
        pendingUrl = call.getData().optString("url");
        pendingBase64 = call.getData().optString("base64");

        if (StringUtils2.isEmpty(pendingUrl) && StringUtils2.isEmpty(pendingBase64)) {
            call.reject("url或者base64不能同时为空");
            return;
        }
        pendingCall = call;

        // From API 33 (TIRAMISU) the write permission is not requested at all; below it, a missing
        // grant defers saving to the REQ_SAVE_STORAGE result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                        getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQ_SAVE_STORAGE
            );
        } else {
            saveImageToAlbum();
        }
    }

    @PluginMethod
    public void selectImage(PluginCall call) {
        pendingCall = call;

        // 当前是否禁止裁剪
        cropForbidden = call.getData().optInt("forbidCrop", 0) == 1;
        // 压缩后图片大小，最大 5120
        compressedMaxSize = call.getData().optInt("compressedMaxSize", 100);
        // Values up to 100, including 0 or negatives, pass through unchanged and larger ones are
        // capped, e.g. 300 stays 300 and 8000 becomes 5120.
        if (compressedMaxSize > 100) {
            compressedMaxSize = Math.min(compressedMaxSize, 5120);
        }

        // optInt without a default gives 0 when mode is absent, so the gallery is the default; any
        // other value uses the camera.
        int mode = call.getData().optInt("mode");
        if (mode == 0) {
            selectFromGallery();
        } else {
            requestCameraPermission();
        }
    }

    private void saveImageToAlbum() {
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                // 图片Url
                if (StringUtils2.isNotEmpty(pendingUrl)) {
                    // The boolean from saveImageFromUrl decides between resolve and the failure
                    // reject.
                    boolean result = BitmapUtil.saveImageFromUrl(
                            getContext(), pendingUrl
                    );

                    if (null != pendingCall) {
                        if (result) {
                            pendingCall.resolve();
                        } else {
                            pendingCall.reject("图片保存失败");
                        }
                    }

                    // The base64 branch below only runs when no url was given.
                    pendingUrl = null;
                }

                // Base64
                else if (StringUtils2.isNotEmpty(pendingBase64)) {
                    // The decoded bitmap is saved through the application context.
                    Bitmap bitmap = BitmapUtil.base64ToBitmap(pendingBase64);
                    boolean result = BitmapUtil.saveBitmapToAlbum(
                            QyContext.getAppContext(), bitmap
                    );
                    if (null != pendingCall) {
                        if (result) {
                            pendingCall.resolve();
                        } else {
                            pendingCall.reject("图片保存失败");
                        }
                    }

                    pendingBase64 = null;
                }

                // Cleared even when neither input was set by now, so each save answers at most
                // once.
                pendingCall = null;
            }
        }, "saveImageToGallery");
    }

    private void resolveCompressedImage() {
        // SERIAL_EXECUTOR runs these tasks one at a time off the calling thread, keeping decoding
        // and compression out of the activity result callback.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = ImageFileUtils.decodeBitmap(getActivity(),tempFilePath);
                    if (bitmap != null) {

                        if (pendingCall != null) {
                            // Only the compressed copy is encoded; the decoded original is
                            // recycled afterwards whether or not a call was waiting.
                            Bitmap zoomBitmap = ImageFileUtils.compress(bitmap, compressedMaxSize);
                            String base64 = BitmapUtil.bitmapToBase64(zoomBitmap);
                            JSObject ret = new JSObject();
                            ret.put("image", base64);
                            pendingCall.resolve(ret);
                        }

                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                // Reached after success, a null bitmap or a caught exception alike, so the slot is
                // emptied in each of these cases.
                pendingCall = null;
            }
        });
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);

        // Only the three activity request codes are handled here; permission codes arrive through
        // handleRequestPermissionsResult.
        switch (requestCode) {
            case REQ_SELECT_IMAGE:
                handleGalleryResult(resultCode, data);
                break;
            case REQ_CROP_IMAGE:
                handleCropResult(resultCode);
                break;
            case REQ_TAKE_PHOTO:
                handleCameraResult(resultCode);
                break;
            default:
                break;
        }
    }

    private boolean isExistingNonEmptyFile(Uri uri) {
        // Treats the Uri's path as a file path; true only when that file exists and has a non-zero
        // size.
        return new File(uri.getPath()).exists() && FileUtils.getFileSize(uri.getPath()) != 0;
    }

    private void startCrop(Uri sourceUri) {
        // Asks a crop activity for a 1:1 region scaled to 200 by 200 pixels, written as JPEG to a
        // fresh temp file instead of being returned inside the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);

        // tempFilePath moves to the crop output before the activity starts, so handleCropResult
        // compresses the cropped file, not the source.
        tempFilePath = createTempImagePath();
        Uri outputUri = FileUtils.getUriForPath(getActivity(), tempFilePath);
        // Without an output Uri the crop is not started and a toast asks for a memory card.
        if (outputUri == null) {
            org.velreren.basecore.widget.ToastUtils.defaultToast(getActivity(), "请插入内存卡后重试", 1);
            return;
        }

        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Read and write grants let the crop activity read the source and write to the output Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            getActivity().startActivityForResult(intent, REQ_CROP_IMAGE);
        } catch (Exception e) {
            ErrorReporter.report(e);
            rejectPendingCall("裁剪照片失败");
        }
        FileUtils.grantUriPermissions(getActivity(), intent, outputUri);
    }

    private String createTempImagePath() {
        Date date = new Date(System.currentTimeMillis());
        // Names are IMG_ plus date and time to the second, ending in .jpg; two calls in the same
        // second produce the same name, which launchCamera handles by deleting an existing file.
        String photoName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg";
        File tempFileDir;
        // Prefers an h5_temp_file_path folder under external pictures storage, otherwise under the
        // cache directory; if that folder is missing and cannot be created, the cache directory
        // itself is used.
        if (isExternalStorageMounted()) {
            tempFileDir = new File(StorageManager.getExternalStorageDir(getActivity(), Environment.DIRECTORY_PICTURES), "h5_temp_file_path");
        } else {
            tempFileDir = new File(getActivity().getCacheDir(), "h5_temp_file_path");
        }
        if (!tempFileDir.exists() && !tempFileDir.mkdirs()) {
            tempFileDir = getActivity().getCacheDir();
        }
        return new File(tempFileDir, photoName).getPath();
    }

    private void handleCameraResult(int resultCode) {
        // -1 is Activity.RESULT_OK; any other code, such as a cancel, rejects the call.
        if (resultCode != -1) {
            rejectPendingCall("取消拍照");
            return;
        }
        // The captured file at tempFilePath is prepared before either compression or cropping
        // reads it.
        ImageFileUtils.prepareCapturedImage(tempFilePath);
        if (cropForbidden) {
            resolveCompressedImage();
        } else {
            Uri sourceUri = FileUtils.getUriForPath(getActivity(), tempFilePath);
            startCrop(sourceUri);
        }
    }

    private void handleCropResult(int resultCode) {
        if (resultCode != -1) {
            rejectPendingCall("取消裁剪照片");
            return;
        }
        resolveCompressedImage();
    }

    private void handleGalleryResult(int resultCode, Intent data) {
        if (resultCode != -1) {
            rejectPendingCall("取消选择照片");
            return;
        }
        // The picked Uri is resolved to a file path first through getPathFromUri, then by a
        // content query; a missing Uri or an empty path after both tries rejects the call.
        String filePath = ImageFileUtils.getPathFromUri(getActivity().getContentResolver(), data.getData());
        if (StringUtils2.isEmpty(filePath)) {
            if (data.getData() != null) {
                filePath = ImageFileUtils.queryPath(getActivity().getContentResolver(), data.getData());
            }
            if (StringUtils2.isEmpty(filePath)) {
                rejectPendingCall("照片不存在");
                return;
            }
        }
        File file = new File(filePath);
        if (!file.exists()) {
            rejectPendingCall("照片不存在");
            return;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // The picked file is copied into a temp file so cropping and compression work on a
            // private copy that tempFilePath points at.
            tempFilePath = createTempImagePath();
            ImageFileUtils.copyToFile(tempFilePath, is);

            if (cropForbidden) {
                resolveCompressedImage();
            } else {
                startCrop(FileUtils.getUriForPath(getActivity(), tempFilePath));
            }
        } catch (FileNotFoundException e) {
            rejectPendingCall("照片不存在");
            ErrorReporter.report(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void showPermissionPopup() {
        permissionPopup = TipPopup.showTip(
                getActivity().getWindow().getDecorView(),
                PermissionNotificationManager.getInstance().getPermissionNotificationTitle(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE),
                PermissionNotificationManager.getInstance().getPermissionNotificationMessage(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
        );
    }

    private void dismissPermissionPopup() {
        permissionPopup.dismiss();
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, returns without touching
        // pendingCall.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case REQ_SELECT_STORAGE:
                if (null != getActivity() && null != permissionPopup) {
                    // The storage tip shown by selectFromGallery is dismissed on the UI thread
                    // whatever the outcome.
                    getActivity().runOnUiThread(() -> dismissPermissionPopup());
                }

                // 0 is PackageManager.PERMISSION_GRANTED; only the first entry is checked because
                // each request asks for a single permission.
                if (grantResults[0] == 0) {
                    openGallery();
                } else {
                    // When no rationale would be shown after a denial, a toast points the user to
                    // settings; the call is rejected with code "0" in either case.
                    boolean isCanAskPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (!isCanAskPermission) {
                        org.velreren.basecore.widget.ToastUtils.defaultToast(getActivity(), "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。", 1);
                    }
                    if (pendingCall != null) {
                        pendingCall.reject("存储空间权限未开启", "0");
                        pendingCall = null;
                    }
                }
                break;
            case REQ_SELECT_CAMERA:
                if (grantResults[0] == 0) {
                    launchCamera();
                } else {
                    // Same handling as storage: a settings toast when no rationale is possible,
                    // then a reject with code "0".
                    boolean isCanAskPermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                    if (!isCanAskPermission) {
                        org.velreren.basecore.widget.ToastUtils.defaultToast(getActivity(), "因相机权限未开启，该功能尚无法使用，去设置中开启。", 1);
                    }
                    if (pendingCall != null) {
                        pendingCall.reject("相机权限未开启", "0");
                        pendingCall = null;
                    }
                }
                break;
            case REQ_SAVE_STORAGE:
                // A granted write permission resumes the save with the url or base64 kept by
                // saveImageToGallery.
                if (grantResults[0] == 0) {
                    saveImageToAlbum();
                } else {
                    if (pendingCall != null) {
                        pendingCall.reject("写入权限未开启", "0");
                    }
                    pendingCall = null;
                }
                break;
            case REQ_RECORD_AUDIO:
                if (grantResults[0] == 0) {
                    // Starts recognition for the call stored by openVoiceSearch; a denial rejects
                    // that call instead.
                    startVoiceRecognition();
                } else {
                    if (pendingCall != null) {
                        pendingCall.reject("录音权限未开启");
                    }
                    pendingCall = null;
                }

            default:
                break;
        }
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // Clearing the call turns any later recognizer callbacks into no-ops before the search
        // module's recognizer is released.
        pendingCall = null;
        IQYSearchApi searchBusiness = ModuleManager.getModule("search", IQYSearchApi.class);
        searchBusiness.releaseRecognizer();
    }

    private void requestCameraPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        // perms stays null when the camera is already granted, so the camera launches at once;
        // otherwise it starts from the REQ_SELECT_CAMERA result.
        String[] perms = null;
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            perms = new String[]{Manifest.permission.CAMERA};
        }
        if (perms != null) {
            ActivityCompat.requestPermissions(getActivity(), perms, REQ_SELECT_CAMERA);
        } else {
            launchCamera();
        }
    }

    private void selectFromGallery() {
        // From API 33 the system photo picker is used without any storage permission; older
        // versions need READ_EXTERNAL_STORAGE and show an explanatory tip while asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openPhotoPicker();
        } else {
            int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            String[] perms = null;
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            if (perms != null) {
                if (null != getActivity()) {
                    getActivity().runOnUiThread(() -> showPermissionPopup());
                }
                ActivityCompat.requestPermissions(getActivity(), perms, REQ_SELECT_STORAGE);
            } else {
                openGallery();
            }
        }
    }

    private void launchCamera() {
        // A new temp path becomes the capture target, and a non-empty file already there is
        // deleted first so an older image is not mistaken for the new one.
        tempFilePath = createTempImagePath();
        Uri photoUri = FileUtils.getUriForPath(getActivity(), tempFilePath);
        if (photoUri != null && isExistingNonEmptyFile(photoUri)) {
            new File(photoUri.getPath()).delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to photoUri, which handleCameraResult
        // later reads through tempFilePath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            getActivity().startActivityForResult(intent, REQ_TAKE_PHOTO);
        } catch (Exception e) {
            rejectPendingCall("打开相机失败");
        }
        FileUtils.grantUriPermissions(getActivity(), intent, photoUri);
    }

    private void openGallery() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the choice to openable images; the result
        // arrives as REQ_SELECT_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            getActivity().startActivityForResult(intent, REQ_SELECT_IMAGE);
        } catch (Exception e) {
            rejectPendingCall("打开相册失败");
        }
    }

    private void openPhotoPicker() {
        // The photo picker shares REQ_SELECT_IMAGE, so handleGalleryResult processes both sources.
        Intent intent = new Intent("android.provider.action.PICK_IMAGES");
        intent.setType("image/*");
        try {
            getActivity().startActivityForResult(intent, REQ_SELECT_IMAGE);
        } catch (Exception e) {
            rejectPendingCall("打开相册失败");
        }
    }

    // Shared reject for the image flows; when pendingCall is null, e.g. after stopVoiceSearch or
    // destroy, it does nothing.
    private void rejectPendingCall(String message) {
        if (pendingCall != null) {
            pendingCall.reject(message);
            pendingCall = null;
        }
    }


    @PluginMethod
    public void openVoiceSearch(PluginCall call) {
        int permission = ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.RECORD_AUDIO
        );
        // The call is stored before the permission check so both the direct start and the
        // REQ_RECORD_AUDIO result can use it.
        this.pendingCall = call;
        if (permission == PackageManager.PERMISSION_GRANTED) {
            startVoiceRecognition();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQ_RECORD_AUDIO);
        }
    }

    @PluginMethod
    public void stopVoiceSearch(PluginCall call) {
        // Clearing the call first turns any callbacks that still arrive into no-ops before the
        // recognizer is told to stop.
        this.pendingCall = null;
        IQYSearchApi searchBusiness = ModuleManager.getModule("search", IQYSearchApi.class);
        searchBusiness.stopListening();
        call.resolve();
    }

    private void startVoiceRecognition() {
        IQYSearchApi searchBusiness = ModuleManager.getModule("search", IQYSearchApi.class);


        // Every recognizer event is forwarded as a resolve of the same pendingCall, tagged with a
        // msg naming the event, and bundle events are converted to JSON first. The call is never
        // cleared here, so it keeps receiving events until stopVoiceSearch or destroy.
        IVoiceAsrCallback callback = new IVoiceAsrCallback() {
            @Override
            public void onError(int i) {
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("error", i);
                    ret.put("msg", "onError");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onBeginningOfSpeech() {
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("msg", "onBeginningOfSpeech");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onResults(Bundle bundle) {
                if (pendingCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            JSObject.bundleToJson(bundle)
                    );
                    ret.put("msg", "onResults");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onReadyForSpeech(Bundle bundle) {
                if (pendingCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            JSObject.bundleToJson(bundle)
                    );
                    ret.put("msg", "onReadyForSpeech");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onRmsChanged(float v) {
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("value", v);
                    ret.put("msg", "onRmsChanged");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                if (pendingCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            JSObject.bundleToJson(bundle)
                    );
                    ret.put("msg", "onPartialResults");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onIntent(String s) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {
                // eventKey is added to the bundle before the null check, so it is set even when no
                // call is waiting.
                bundle.putInt("eventKey", i);
                if (pendingCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            JSObject.bundleToJson(bundle)
                    );
                    ret.put("msg", "onEvent");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onEndOfSpeech() {
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("msg", "onEndOfSpeech");
                    pendingCall.resolve(ret);
                }
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
                if (pendingCall != null) {
                    JSObject ret = new JSObject();
                    ret.put("value", bytes);
                    ret.put("msg", "onBufferReceived");
                    pendingCall.resolve(ret);
                }
            }
        };

        searchBusiness.voiceRecognition(getActivity(), callback, true);
    }

    // Codes listed in the annotation above; the first four tag permission requests and the last
    // three tag activity results.
    static final int REQ_SELECT_CAMERA = 10001;
    static final int REQ_SELECT_STORAGE = 10002;
    static final int REQ_SAVE_STORAGE = 10004;
    static final int REQ_RECORD_AUDIO = 10005;
    static final int REQ_TAKE_PHOTO = 20000;
    static final int REQ_SELECT_IMAGE = 200001;
    static final int REQ_CROP_IMAGE = 200002;
}

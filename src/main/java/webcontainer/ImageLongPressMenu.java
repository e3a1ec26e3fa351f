/*
 * Shows a bottom sheet for a long-pressed image in a web panel. The sheet offers save and share
 * buttons, each revealed only when the panel's long-press arguments allow it. Save may first show
 * a storage permission tip and request the permission; otherwise it reports the URL to the host
 * delegate, shows a toast and answers the page's callback. Share builds a share item from an
 * inline data URL, a GIF link or a plain image link and hands it to the panel. The static
 * sharePopup links showStoragePermissionTip, which opens the tip, with dismissSharePopup, which
 * closes it.
 */
package webcontainer;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

import app.popup.TipPopup;
import webshare.ShareItem;
import device.Base64Utils;
import app.util2.PermissionUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import app.webview.log.WebLog;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

public class ImageLongPressMenu {
    /**
     * Holds the tip popup opened by showStoragePermissionTip so dismissSharePopup can close it;
     * both touch it only on the main thread.
     */
    private static PopupWindow sharePopup;

    public static void saveBitmapToAlbum(boolean isSaved, final QYWebviewCorePanel corePanel, final String url) {
        // Below Android 13 a save needs WRITE_EXTERNAL_STORAGE; without it the tip is shown, the
        // permission is requested with request code 105, and the page gets no response. From
        // Android 13 on, the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (isSaved && !PermissionUtils.hasPermission(corePanel.mHostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 如果没有存储权限，给出提示
                ImageLongPressMenu.showStoragePermissionTip(
                        corePanel.mHostActivity);
                ActivityCompat.requestPermissions(corePanel.mHostActivity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
                return;
            }
        }
        reportSave(url);
        ToastUtils.defaultToast(QyContext.getAppContext(), Strings.imageSaved);
        // The page is answered once: the JS callback is preferred; otherwise the core callback
        // gets the url under data with result 1, or result 0 if putting the url throws.
        if (corePanel.getJSCallBack() != null) {
            JSObject object = new JSObject();
            object.put("url", url);
            corePanel.getJSCallBack().respond(object, true);
        } else if (corePanel.getQYWebviewCoreCallback() != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("url", url);
                int status = 1;
                corePanel.getQYWebviewCoreCallback().respond(buildResult(object, status), true);
            } catch (JSONException e) {
                WebLog.info("SaveBitmap2Album", e);
                int status1 = 0;
                corePanel.getQYWebviewCoreCallback().respond(buildResult(object, status1), true);
            }
        }
    }

    private static JSONObject buildResult(JSONObject object, int status) {

        // The key list and value list are given in matching order: data with the payload object,
        // result with the status.
        return JsonOptUtils.buildJson(Arrays.asList("data", "result"), Arrays.asList(new Object[]{object, status}));

    }

    public static void dismissSharePopup() {
        // Posts to the main looper so callers on any thread can use it; clearing the field makes a
        // second call do nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sharePopup != null) {
                    sharePopup.dismiss();
                    sharePopup = null;
                }
            }
        });
    }

    // 保存时上报
    private static void reportSave(String url) {
        if (WebContainerManager.getInstance().provider != null) {
            WebContainerManager.getInstance().provider.setPageUrl(url);
        }
    }

    public static void showLongPressMenu(
            final QYWebviewCorePanel panel, final String url) {
        if (panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            return;

        }
        View contentView = LayoutInflater.from(panel.mHostActivity).inflate(
                Layouts.longPressMenu, null);

        // Full-screen and focusable, with a background set so outside touches can dismiss it; a
        // tap on the root view below also dismisses it.
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x7f000000));

        contentView.findViewById(Ids.menuRoot)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                    }
                });

        popup.setAnimationStyle(Styles.menuAnimation);

        // Shown at the bottom of the window that holds the panel's progress bar before the buttons
        // are set up; the later visibility and listener changes apply to the shown view.
        popup.showAtLocation(panel.getProgressBar(), Gravity.BOTTOM, 0, 0);

        // Save stays hidden unless the long-press arguments exist and carry a value other than 1:
        // {"isHideSave":0} shows it, while a missing key defaults to 1 and keeps it hidden.
        if (panel.getLongPressedEventArguments() != null && panel.getLongPressedEventArguments().optInt("isHideSave", 1) != 1) {
            TextView tvSave = (TextView) contentView
                    .findViewById(Ids.saveButton);
            contentView.findViewById(Ids.saveDivider)
                    .setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSaved = true;
                    saveBitmapToAlbum(isSaved, panel, url);
                    popup.dismiss();
                }
            });

        }

        // Same rule as save, keyed by isHideShare.
        if (panel.getLongPressedEventArguments() != null && panel.getLongPressedEventArguments().optInt("isHideShare", 1) != 1) {
            contentView.findViewById(Ids.shareDivider)
                    .setVisibility(View.VISIBLE);
            TextView tvShare = (TextView) contentView
                    .findViewById(Ids.shareButton);
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(panel, url);
                    popup.dismiss();
                }
            });

        }

        contentView.findViewById(Ids.cancelButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });

    }

    //分享
    private static void shareImage(final QYWebviewCorePanel corePanel, String url) {
        final ShareItem shareItem = new ShareItem();
        shareItem.setTitle(QyContext.getAppContext().getString(Strings.shareImage));
        shareItem.setDesc(QyContext.getAppContext().getString(Strings.shareImage));
        shareItem.setShareType(3);
        // Data URLs carry the image inline: for "data:image/png;base64,AAAA" the second
        // comma-separated segment, "AAAA", is decoded with flag 0 into bytes. Other URLs ending in
        // .gif change the share type from 3 to 4 and pass as a GIF link; the rest pass as an image
        // link.
        if (url.startsWith("data:") && url.contains(";base64,")) {
            int flag = 0;
            byte[] decodeByte = Base64Utils.decode(url.split(",")[1], flag);
            shareItem.setImageBytes(decodeByte);
        } else if (url.endsWith(".gif")) {
            shareItem.setGifUrl(url);
            shareItem.setShareType(4);
        } else {
            shareItem.setImgUrl(url);
        }
        corePanel.setWebViewShareItem(shareItem);
        corePanel.shareToThirdParty("undefinition_block");

    }

    /**
     * 弹出存储权限提示
     */
    public static void showStoragePermissionTip(final Activity activity) {
        // The decor view is read before posting; the tip's title and message are the
        // READ_EXTERNAL_STORAGE notification texts, and the returned popup is kept in sharePopup.
        final View decorView = activity.getWindow().getDecorView();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                sharePopup = TipPopup.showTip(decorView,
                        PermissionNotificationManager.getInstance()
                                .getPermissionNotificationTitle(activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE),
                        PermissionNotificationManager.getInstance()
                                .getPermissionNotificationMessage(activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE));

            }
        });

    }
}

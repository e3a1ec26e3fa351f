/*
 * Lets a page place and move one native cover image over the web view, under the fixed id
 * custom-cover-image. Each method reads a box from the call data, posts the widget work to the
 * main thread and resolves the call at once. A resolved call therefore does not mean the widget
 * has been created or moved yet.
 */
package com.iqiyi.webview.plugins;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.webcontainer.nativewidget.NativeWidgetAttributes;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

@WebViewPlugin(
        name = "CoverImage"
)

public class CoverImagePlugin extends Plugin {

    private final QYWebviewCorePanel panel;

    public CoverImagePlugin(QYWebviewCorePanel panel){
        this.panel = panel;
    }

    @PluginMethod
    public void createImage(PluginCall call){
        // optInt yields 0 for any missing or non-numeric field, so an empty payload gives a
        // zero-sized box at top 0, left 0.
        int width = call.getData().optInt("width");
        int height = call.getData().optInt("height");
        int top = call.getData().optInt("top");
        int left = call.getData().optInt("left");

        // Widget work touches Android views, so it runs on the main looper; the full call data
        // travels along with the four numbers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                panel.createOrUpdateNativeWidget("custom-cover-image",NativeWidgetAttributes.of(width, height, top, left, call.getData()));
            }
        });

        JSObject object = new JSObject();
        object.put("result", "success");
        call.resolve();
    }

    @PluginMethod
    public void updateImagePosition(PluginCall call){
        int width = call.getData().optInt("width");
        int height = call.getData().optInt("height");
        int top = call.getData().optInt("top");
        int left = call.getData().optInt("left");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the same id as createImage, so it moves the widget that createImage made.
                panel.updateNativeWidgetPosition("custom-cover-image",NativeWidgetAttributes.of(width, height, top, left, call.getData()));

            }
        });

        JSObject object = new JSObject();
        object.put("result", "success");
        call.resolve();
    }
}

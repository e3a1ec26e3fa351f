/*
 * Lets a page create and reposition one native cover view, under the fixed id custom-cover-view,
 * from a box given in the call data. Both methods read width, height, top and left with optInt, so
 * missing values become 0. They then post the panel work to the main looper and resolve
 * immediately, before that work runs. When the panel returns a WebCoverTextView, the plugin call
 * is handed to it.
 */
package com.iqiyi.webview.plugins;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.iqiyi.webcontainer.nativewidget.NativeWidgetAttributes;
import com.iqiyi.webcontainer.nativewidget.text.WebCoverTextView;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

@WebViewPlugin(
        name = "CoverView"
)

public class CoverViewPlugin extends Plugin {

    private final QYWebviewCorePanel panel;

    public CoverViewPlugin(QYWebviewCorePanel panel){
        this.panel = panel;
    }

    @PluginMethod
    public void createView(PluginCall call){
        int width = call.getData().optInt("width");
        int height = call.getData().optInt("height");
        int top = call.getData().optInt("top");
        int left = call.getData().optInt("left");

        // Posting is required because the panel creates views, which Android allows only on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeWidget view = panel.createOrUpdateNativeWidget("custom-cover-view", NativeWidgetAttributes.of(width, height, top, left, call.getData()));
                // Only a text cover view receives the call and keeps a reference to it; other
                // widget types returned by the panel get nothing.
                if (view instanceof WebCoverTextView) {
                    ((WebCoverTextView) view).setPluginCall(call);
                }
            }
        });

        JSObject object = new JSObject();
        object.put("result", "success");
        call.resolve();
    }

    @PluginMethod
    public void updateViewPosition(PluginCall call){
        int width = call.getData().optInt("width");
        int height = call.getData().optInt("height");
        int top = call.getData().optInt("top");
        int left = call.getData().optInt("left");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Repositions the widget under the same id createView used; the attributes carry
                // the whole call data, not just the box.
                panel.updateNativeWidgetPosition("custom-cover-view", NativeWidgetAttributes.of(width, height, top, left, call.getData()));
            }
        });

        JSObject object = new JSObject();
        object.put("result", "success");
        call.resolve();
    }
}

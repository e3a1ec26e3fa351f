/*
 * Builds native widgets for the page tags custom-qy-video, custom-cover-image and
 * custom-cover-view, and maps the same tags to view names. One shared instance, created lazily,
 * serves both; install hands it to QYWebviewCorePanel as its widget factory.
 */
package com.iqiyi.webcontainer.nativewidget;

import android.content.Context;

import com.iqiyi.webcontainer.nativewidget.image.WebCoverImageView;
import com.iqiyi.webcontainer.nativewidget.text.WebCoverTextView;
import com.iqiyi.webcontainer.nativewidget.video.WebQiyiVideoView;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.util.HashMap;

public class NativeWidgetManager implements QYWebviewCorePanel.NativeWidgetFactory {

    /**
     * A double-brace initializer, which creates an anonymous HashMap subclass. Its tag strings
     * must match those in createWidget, so a new tag has to be added in both places.
     */
    private final HashMap<String, String> viewNameMap = new HashMap<String, String>()  {{
        put("custom-qy-video", "web_native_video_view");
        put("custom-cover-view", "web_native_cover_view");
        put("custom-cover-image", "web_native_cover_image");
    }};

    private static volatile NativeWidgetManager instance;
    public static NativeWidgetManager getInstance() {
        // Double-checked locking: volatile ensures other threads see a fully built instance once
        // the field is non-null.
        if (instance == null) {
            synchronized (NativeWidgetManager.class) {
                if (instance == null) {
                    instance = new NativeWidgetManager();
                }
            }
        }
        return instance;
    }

    /** Makes the web panels build their native widgets with this manager. */
    public static void install() {
        QYWebviewCorePanel.setNativeWidgetFactory(getInstance());
    }

    @Override
    public NativeWidget createWidget(Context context, String tagName, int widgetIndex) {
        if ("custom-qy-video".equals(tagName)) {
            return new WebQiyiVideoView(context, widgetIndex);
        } else if ("custom-cover-image".equals(tagName)) {
            return new WebCoverImageView(context, widgetIndex);
        } else if ("custom-cover-view".equals(tagName)) {
            return new WebCoverTextView(context, widgetIndex);
        }
        // An unknown tag gives null. A null tagName gives null too, without throwing, because
        // equals is called on the string literal.
        return null;
    }

    public String getViewName(String tagName) {
        // Null for any tag not in the map.
        return viewNameMap.get(tagName);
    }

}

/*
 * Contract for a native Android view placed over a web page. It reports its view, id and index,
 * and receives size, attribute, visibility and activity lifecycle changes.
 */
package com.iqiyi.webcontainer.nativewidget;

import android.content.res.Configuration;
import android.view.View;

import org.json.JSONObject;

public interface NativeWidget {

    View getNativeView();

    String getViewId();

    int getWidgetIndex();

    /**
     * 同步View大小
     */
    void setSize(int width, int height);

    /**
     * 属性变更通知
     */
    void updateAttributes(JSONObject attributes);

    /**
     * 组件显示
     */
    void show();

    /**
     * 组件隐藏
     */
    void hide();

    /**
     * 生命周期通知
     */
    void onResume();
    void onPause();
    void onDestroy();
    void onConfigurationChanged(Configuration newConfig);
}

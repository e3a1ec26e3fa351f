package com.iqiyi.webview.core;

import android.view.View;

/**
 * Told each time a web core scrolls.
 */
public interface IScrollChangeListener {

    void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}

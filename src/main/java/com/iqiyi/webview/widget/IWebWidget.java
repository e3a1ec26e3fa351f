package com.iqiyi.webview.widget;

import android.view.View;

import com.iqiyi.webview.Bridge;

/**
 * A native view a web page shows (error page, loading view): init binds it to the page's bridge
 * and returns the view to add.
 */
public interface IWebWidget {
    View init(Bridge bridge);
}

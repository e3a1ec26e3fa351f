package com.iqiyi.webview.widget;

/**
 * The error page of a web page.
 */
public interface IWebErrorView {
    void setErrorCallback(IErrorCallback errorCallback);
}

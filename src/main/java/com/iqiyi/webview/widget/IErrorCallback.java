package com.iqiyi.webview.widget;

/**
 * What a web error page reports back to its host; the hosts here pass none, so it carries no
 * events yet.
 */
public interface IErrorCallback {
}

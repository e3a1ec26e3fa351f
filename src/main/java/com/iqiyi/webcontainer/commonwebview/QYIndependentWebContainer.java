/*
 * Sets up process-wide WebView state once, when the class is first loaded, before any instance of
 * this container exists. It gives WebView data its own directory suffix, installs a delegate
 * provider and starts a bridge agent.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

import app.webview.log.WebLog;
import app.error.ErrorReporter;
import webcontainer.WebContainerManager;
import webview.delegate.WebDependentDelegateImpl;
import app.webclient.WebViewCoreBridgeAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class QYIndependentWebContainer extends QYWebContainer {
    private static String TAG = "QYIndependentWebContainer";

    static {
        // setDataDirectorySuffix only works before any WebView is used in the process and throws
        // otherwise. Such a failure is reported, and setup still goes on.
        try {
            WebLog.debug(TAG, "begin setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));
            WebView.setDataDirectorySuffix("independentwebview");
        } catch (Exception e) {
            ErrorReporter.report("QYIndependentWebContainer", e);
        }
        WebLog.debug(TAG, "end setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));

        // Runs even if the suffix call failed, so the provider and bridge are always set up.
        WebContainerManager.getInstance().setProvider(new WebDependentDelegateImpl());
        WebViewCoreBridgeAgent.getInstance().start7();
    }
}

package com.iqiyi.webview.webcore.deletate;

/**
 * Holds the delegate through which the host app customises the web core. Until the app sets
 * one, a plain QYWebCoreDelegate with its default answers is used.
 */
public final class QYWebCoreDelegateUtil {

    private static final QYWebCoreDelegateUtil INSTANCE = new QYWebCoreDelegateUtil();

    private volatile QYWebCoreDelegate delegate;

    private QYWebCoreDelegateUtil() {
    }

    public static QYWebCoreDelegateUtil getInstance() {
        return INSTANCE;
    }

    public QYWebCoreDelegate getQYWebCoreDelegate() {
        QYWebCoreDelegate d = delegate;
        if (d == null) {
            synchronized (this) {
                if (delegate == null) {
                    delegate = new QYWebCoreDelegate();
                }
                d = delegate;
            }
        }
        return d;
    }
}

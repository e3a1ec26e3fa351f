package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

/**
 * Tells a page whether this web view can upload files (the Android 4.4 web view could not open a
 * file chooser). Installed as "CheckSupportUploadContainer"; the chooser updates the flag each
 * time a page asks for a file.
 */
public class UploadSupportBridge {

    private final WebChromeFileChooser chromeClient;

    /** 1 while uploads work, 0 when not. */
    private volatile int supportUpload = 1;

    public UploadSupportBridge(WebChromeFileChooser chromeClient) {
        this.chromeClient = chromeClient;
    }

    public void setIsSupportUpload(int supportUpload) {
        this.supportUpload = supportUpload;
    }

    public boolean isSupport() {
        return supportUpload == 1;
    }

    /** For the page: 1 when uploading works here. */
    @JavascriptInterface
    public int isSupportUpload() {
        return supportUpload;
    }
}

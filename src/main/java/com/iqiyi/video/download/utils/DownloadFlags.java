package com.iqiyi.video.download.utils;

/**
 * Process-wide flag of the download service: set when a download failed because the server
 * refused the member rights it needs (error DA00000-707), so the rights are checked again before
 * the next member download. Reading clears nothing; the setter does.
 */
public final class DownloadFlags {

    private static volatile boolean flag;

    private DownloadFlags() {
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean isFlag() {
        return flag;
    }
}

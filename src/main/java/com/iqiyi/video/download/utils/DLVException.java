package com.iqiyi.video.download.utils;

/**
 * A download object that cannot be used (null, or without a tvId), reported to the bug
 * reporter by the download helpers.
 */
public class DLVException extends RuntimeException {

    public DLVException(String message) {
        super(message);
    }
}

package com.norlelor.download.model;

/**
 * A download that did not deliver its file: bad request parameters, or every attempt failed.
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}

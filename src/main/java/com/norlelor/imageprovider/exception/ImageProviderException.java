/*
 * Wraps an image-loading failure with an optional integer code; constructors that take a code also
 * put it in front of the message, and static helpers build cancel and no-op instances.
 */
package com.norlelor.imageprovider.exception;

import androidx.annotation.Keep;

@Keep
public class ImageProviderException extends Exception {
    /**
     * Stays 0 when a constructor without a code is used, and 0 matches none of the constants
     * below.
     */
    private int code;
    public static final int CODE_CANCELED = 100;
    public static final int CODE_HTTP_ERROR = 101;
    public static final int CODE_DECODE_ERROR = 102;
    public static final int CODE_PARAM_INVALID = 103;
    public static final int CODE_NO_OP = 104;
    public ImageProviderException(String message) {
        super(message);
    }

    public ImageProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImageProviderException(int code) {
        super("" + code);
        this.code = code;
    }

    public ImageProviderException(int code, String message) {
        // The message is the code, a space, then the text: code 101 with "timeout" gives "101
        // timeout".
        super(code + " " + message);
        this.code = code;
    }

    public ImageProviderException(int code, String message, Throwable cause) {
        super(code + " " + message, cause);
        this.code = code;
    }

    public ImageProviderException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    /**
     * The message records the url and the point at which loading stopped, under CODE_CANCELED.
     */
    public static ImageProviderException createCancelException(String url, String when) {
        String message = "url = " + url + ", cancel load image by usr, when " + when;
        return new ImageProviderException(CODE_CANCELED, message);
    }

    public static ImageProviderException getCanceledException() {
        return new ImageProviderException(CODE_CANCELED);
    }
    public static ImageProviderException getCanceledNoOp() {
        return new ImageProviderException(CODE_NO_OP);
    }
}

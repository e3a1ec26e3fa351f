package com.norlelor.imageprovider.engine.fetcher;

import java.io.IOException;

/**
 * Thrown when a downloaded file is larger than the size limit of its request.
 */
public class FileTooLargeException extends IOException {
    private final int mFileSize;
    private final int mSizeLimit;

    public FileTooLargeException(String url, int fileSize, int sizeLimit) {
        super("file too large, size = " + fileSize + ", limit = " + sizeLimit + ", url = " + url);
        mFileSize = fileSize;
        mSizeLimit = sizeLimit;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public int getSizeLimit() {
        return mSizeLimit;
    }
}

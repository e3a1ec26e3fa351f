/*
 * Holds the parameters of one file download, filled through RequestBuilder. The constructor copies
 * the url, retry count, file name and directory from the builder. getFilePath stays null until the
 * downloader calls setStartPos with a non-negative offset.
 */
package download2;

import java.io.File;

public class DownloadRequest {

    /**
     * 目录
     */
    private File fileDir = null;
    /**
     * 文件名称
     */
    private String fileName = "";
    private String url = "";
    // 开始坐标
    private long startPos = -1;
    // 文件路径
    private String filePath = null;

    /**
     * The constructor always overwrites this with the builder's value, so a request built without
     * setRetryCount gets 0.
     */
    private int retryCount = 3;

    private DownloadRequest(RequestBuilder builder) {
        this.url = builder.url;
        this.retryCount = builder.retryCount;
        int type = builder.type;
        boolean resumable = builder.resumable;
        this.fileName = builder.fileName;
        this.fileDir = builder.directory;
    }

    public static RequestBuilder builder() {
        return new RequestBuilder();
    }

    /**
     * Returns null while startPos is negative (initially -1). After that the path is built once
     * and cached, so a later setFileName does not change it.
     */
    public String getFilePath() {
        if (startPos < 0) {
            return null;
        }
        if (filePath != null) {
            return filePath;
        }
        // On Android the separator is "/", so a directory "dir" and name "a.apk" give "dir/a.apk".
        filePath = fileDir + File.separator + fileName;
        return filePath;
    }

    void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    /**
     * Package-private, so only this package can rename the file; the rename has no effect on a
     * path that getFilePath has already cached.
     */
    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    int getRetryCount() {
        return this.retryCount;
    }

    File getDirectory() {
        return fileDir;
    }

    public String getUrl() {
        return url;
    }

    public final static class RequestBuilder {
        private String url;
        private File directory;
        private String fileName;
        private boolean resumable;
        private int type;
        /**
         * Fields left unset keep Java defaults: null for the url, directory and name, false for
         * resumable, and 0 for the type and retry count.
         */
        private int retryCount;

        private RequestBuilder() {
        }

        public RequestBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public RequestBuilder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        public RequestBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public RequestBuilder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }

        public RequestBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}

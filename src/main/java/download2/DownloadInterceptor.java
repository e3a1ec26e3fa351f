package download2;

/**
 * 下载拦截处理
 */
public interface DownloadInterceptor {

    /**
     * 是否接收处理此下载任务
     */
    boolean accept(DownloadConfig config);

    /**
     * 解析对应入参的下载任务
     */
    CheckResult resolve(DownloadConfig config);

    /**
     * 检查下载结果是否可用
     */
    boolean check(CheckResult ret);

    /**
     * A public-field holder returned by resolve and passed back to check.
     */
    class CheckResult {

        public String url;
        public String fileName;
        public String path;
        public boolean valid;
        public String reason;
        /** The app or store to open, or the browser that takes the link. */
        public String packageName;
        /** The package name of the app the ad downloads. */
        public String apkName;
        public String deepLink;
        /** Whether this strategy can take the download; set by resolve. */
        public boolean available;
    }
}

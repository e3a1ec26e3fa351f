package ad.info;

/**
 * One splash creative to prefetch (SplashAdProvider builds them into an AdBatch, AdDownloadManager
 * downloads them): its url, its render type ("image", "video" or "html"), the order's start and end
 * time, and what the download manager files it under: the file type (the cache folder and whether
 * the download is unzipped) and the expire time written into the cached file's name.
 */
public class CreativeItem {
    public String url;
    public String renderType;
    public String fileType;
    public long startTime;
    public long endTime;
    public long expireTime;

    @Override
    public String toString() {
        return "CreativeItem{url=" + url + ", renderType=" + renderType + ", fileType=" + fileType
                + ", startTime=" + startTime + ", endTime=" + endTime + ", expireTime=" + expireTime + "}";
    }
}

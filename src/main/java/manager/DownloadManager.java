package manager;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The download service's set of downloaders, one per bean type (videos, cube files). The service
 * registers them, prepares and initializes them together, and stops them together.
 */
public interface DownloadManager {

    /** Registers the downloader of one bean type; a later one for the same type replaces it. */
    <B extends XTaskBean> void register(Class<B> type, app.downloader.DownloadManager<B> downloader);

    /** The downloader of the bean type, or null. */
    <B extends XTaskBean> app.downloader.DownloadManager<B> getDownloader(Class<B> type);

    /** Before init: the downloaders start nothing by themselves. */
    void prepare();

    /** Reads every downloader's saved tasks; a later call tells the listeners again. */
    void init();

    /** Stops what every downloader runs now. */
    void stopAll();

    /** Stops everything and forgets the downloaders. */
    void destroy();
}

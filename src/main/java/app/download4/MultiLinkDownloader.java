/*
 * Downloads an item over one HttpURLConnection, which may be bound to an extra network obtained
 * from TurboNetworkManager. download() builds the URL and decides from the item's business type,
 * the MultiLinkConfig switch and retryCount whether to use such a network. It then opens a
 * resumable GET through openConnection and hands the response to the inherited logResponseCode and
 * handleResponseCode, or any exception to handleError. retryCount is instance state shared by
 * download and retryDownload: download raises it on every call and retryDownload lowers it first,
 * so a retry through retryDownload leaves the count unchanged.
 */
package app.download4;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import app.download9.FileDownloadAgent;
import app.download9.UserAgentUtils;
import app.multinet.TurboNetworkManager;
import app.net3.TurboNetwork;
import com.velreren.baselib.net.NetWorkTypeUtils;
import download.listener.ItemCallback;
import app.logging.Logger2;
import qos.MultiLinkConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadItem;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class MultiLinkDownloader<B extends DownloadItem> extends AbstractDownloader<B> {
    private static final String TAG = AbstractDownloader.TAG + "_MultiLink";

    // 下载重试次数
    private int retryCount = -1;

    public MultiLinkDownloader(Context context) {
        super(context);
    }

    /**
     * 判断该下载对象的业务类型是否启用多路连接
     */
    private boolean isMultiLinkBiz(B item) {
        // Only FileDownloadObject items carry a business type, so any other item type is reported
        // as not using multiple links.
        boolean isMultiLinkBiz = false;
        if (item instanceof FileDownloadObject) {
            FileDownloadObject fileItem = (FileDownloadObject) item;
            isMultiLinkBiz = MultiLinkConfig.isSupportedBiz(fileItem.getBizType());
        }
        Logger2.info(TAG, getTag(item), " isMultiLinkBiz:", isMultiLinkBiz);
        return isMultiLinkBiz;
    }

    /**
     * 根据所用网络的类型设置推荐类型
     */
    private void applyRecomType(B item, TurboNetwork turboNetwork) {
        // Example: net type 1 gives 4 and net type 2 gives 3. Any other type keeps -1. A null
        // network or a non-FileDownloadObject item gives 5.
        int recomType = -1;
        if (item instanceof FileDownloadObject && turboNetwork != null) {
            switch (turboNetwork.getNetType()) {
                case 1:
                    recomType = 4;
                    break;
                case 2:
                    recomType = 3;
                    break;
                default:
                    break;
            }

        } else {
            recomType = 5;
        }
        ((FileDownloadObject) item).setRecomType(recomType);
        Logger2.info(TAG, getTag(item), " recomType:" + recomType);
    }

    protected HttpURLConnection openConnection(B item, Network network, URL url) throws IOException {
        HttpURLConnection httpConnection = null;
        // The resume point is the size of the partial file on disk: a 1000-byte file yields
        // "bytes=1000-", an open-ended request for the rest.
        long downloadedLength = new File(item.getDownloadingPath()).length();
        boolean isMultiLinked = true;
        String propertyRange = "bytes=" + downloadedLength + "-";
        // Without a network the default route is used, and isMultiLinked becomes false for the
        // traffic headers added at the end.
        if (network == null) {
            httpConnection = (HttpURLConnection) url.openConnection();
            Logger2.debug(TAG, "cur network open connection...");
            isMultiLinked = false;
        } else {
            httpConnection = (HttpURLConnection) network.openConnection(url);
            Logger2.debug(TAG, "multi network open connection...");
        }
        httpConnection.setRequestMethod("GET");
        httpConnection.addRequestProperty("Connection", "Keep-Alive");
        String userAgent = resolveUserAgent(item);
        // An item-specific user agent is preferred; the default from UserAgentUtils is used only
        // when resolveUserAgent returns null or an empty string.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = UserAgentUtils.getUserAgent(context);
        }
        httpConnection.setRequestProperty("User-Agent", userAgent);
        httpConnection.addRequestProperty("Range", propertyRange);
        String qyid = QyContext.getQiyiId(context);
        httpConnection.addRequestProperty("qyid", qyid);

        String netType = NetWorkTypeUtils.getNetworkType(context);
        httpConnection.addRequestProperty("NetType", netType);

        httpConnection.setConnectTimeout(30 * 1000);
        httpConnection.setReadTimeout(30 * 1000);

        // Redirects are not followed here, so 3xx responses reach handleResponseCode as they are.
        httpConnection.setInstanceFollowRedirects(false);

        // 添加流量相关的参数
        FileDownloadAgent.addTrafficHeader(context, httpConnection, isMultiLinked);
        return httpConnection;
    }

    @Override
    public int download(B item, long offset, ItemCallback<B> callback) {
        // Counted before any check, so a call that ends with 1001 for a null URL still advances
        // the counter.
        retryCount++;
        Logger2.info(TAG, getTag(item), "download file by multilink***");
        this.startTime = System.currentTimeMillis();
        this.startOffset = offset;
        this.callback = callback;

        int state = -1;

        URL url = buildUrl(item);
        if (url == null) {
            return 1001;
        }
        try {
            Network network = null;
            if (isMultiLinkBiz(item)) {
                // 多路复用只有重试才生效
                if (MultiLinkConfig.isEnabled()) {
                    if (retryCount >= 1) {
                        Logger2.warn(TAG, getTag(item), " enable multilink,retry time:" + retryCount);
                        // Only on the first multi-link attempt is the download URL replaced by the
                        // item id and the URL rebuilt; later attempts keep that replaced URL.
                        if (retryCount == 1) {
                            item.setDownloadUrl(item.getId());
                            url = buildUrl(item);
                        }
                        // acquire may return null, in which case the request goes over the default
                        // route and applyRecomType records 5.
                        TurboNetwork turboNetwork = TurboNetworkManager.getInstance().acquire();
                        if (turboNetwork != null) {
                            network = turboNetwork.getNetwork();
                        }
                        applyRecomType(item, turboNetwork);
                    }
                }
            }
            HttpURLConnection httpConnection = openConnection(item, network, url);
            state = logResponseCode(item, httpConnection);
            return handleResponseCode(item, httpConnection, state);
        } catch (Exception e) {
            return handleError(item, e);
        }
    }

    /**
     * 公共方法打印log
     */
    @Override
    public void logCommonDownload(String result) {
        Logger2.info(TAG, "multilink file download:", result);
    }

    @Override
    int retryDownload(B item, long offset, ItemCallback<B> callback) {
        // Cancels the increment at the top of download, so the retry makes the same multi-link
        // decision as the attempt it repeats.
        retryCount--;
        return download(item, offset, callback);
    }
}

/*
 * Fallback that always succeeds. Its accept skips resolve, check and the base class's DAO
 * bookkeeping, stamps its type as realDt and hands the config to DownloadManager.toggleDownload.
 */
package download2;

import com.norvabex.sspsdk.download.DownloadManager;

/**
 * 兜底方案：进入应用内下载
 */
public class InAppDownloadStrategy extends DownloadStrategyBase {

    protected InAppDownloadStrategy(int downloadType) {
        super(downloadType);
    }

    @Override
    public boolean check(CheckResult result) {
        return true;
    }

    @Override
    public CheckResult resolve(DownloadConfig config) {
        return new CheckResult();
    }

    @Override
    public boolean accept(DownloadConfig config) {
        config.setRealDt(downloadType);
        DownloadManager.getInstance().toggleDownload(config);
        return true;
    }
}

/*
 * Shared accept flow for the strategies. The subclass's resolve produces a CheckResult. Only when
 * that result is available does the base record the download in DownloadDao, report a download
 * event and call the subclass's check to launch. The context is read from AppContext when the
 * strategy is created.
 */
package download2;

import android.content.Context;

import java.util.HashMap;

import ad.event.AdEventManager;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ExtraKey;
import app.context.AppContext;
import app.logging.Logger2;

abstract class DownloadStrategyBase implements DownloadInterceptor {

    protected int downloadType;
    protected Context context = AppContext.getContext();

    protected DownloadStrategyBase(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public boolean accept(DownloadConfig config) {
        CheckResult check = resolve(config);
        if (check.available) {
            boolean effective = false;
            // realDt is stamped first, so a fresh insert stores this strategy's type and the
            // comparison below sees it.
            config.setRealDt(downloadType);
            int downloadType = this.downloadType;
            // Stored rows are looked up by apk name.
            DownloadConfig config1 = DownloadDao.getInstance(context).queryByKey(config.getApkName());
            HashMap<ExtraKey, Object> map = new HashMap<>();
            map.put(ExtraKey.KEY_DOWNLOAD_TYPE, downloadType);
            // With no stored row, the config is inserted and reported. A row with event type 0 or
            // 5 is moved to 9 and reported again. Any other row only has its realDt updated when
            // it differs, with no event.
            if (config1 == null) {
                DownloadDao.getInstance(context).insert(config);
                AdEventManager.getInstance().onAdEvent(config.getDownloadKey(), config.getDownloadExtraJson(),
                        AdEvent2.AD_EVENT_DOWNLOAD, map);
            } else if (config1.getDbEventType() == 0
                    || config1.getDbEventType() == 5) {
                config1.setDbEventType(9);
                DownloadDao.getInstance(context).update(config1);
                AdEventManager.getInstance().onAdEvent(config.getDownloadKey(), config.getDownloadExtraJson(),
                        AdEvent2.AD_EVENT_DOWNLOAD, map);
            } else if (config1.getRealDt() != config.getRealDt()) {
                config1.setRealDt(config.getRealDt());
                DownloadDao.getInstance(context).update(config1);
            }
            // The result reflects check alone; the DAO write and event have already happened even
            // if launching fails.
            effective = check(check);
            Logger2.info("ssp_download", "adapter method effective:" + effective, ",config:" + config.toDebugString());
            return effective;
        } else {
            return false;
        }
    }
}

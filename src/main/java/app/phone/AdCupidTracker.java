package app.phone;

import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.webview.log.WebLog;

/**
 * AD Cupid 追踪工具类，用于记录和持久化广告投放的效果标识。
 * 当接收到广告 FV 时，调用 {@link #recordFv(String)} 进行存储。
 */
public final class AdCupidTracker {


    /**
     * 保存的 AD Cupid fv。
     */
    private static volatile String adFv;

    /**
     * 保存 fv 对应的时间戳（毫秒）。
     */
    private static long adFvTimestamp = 0L;

    /**
     * 记录 fv 及其时间戳，并持久化到 SharedPreferences；fv 为空时不做处理。
     *
     * @param fv 投放的效果追踪标识
     */
    public static void recordFv(String fv) {
        // An empty fv returns early, so the last stored fv and its timestamp stay as they were.
        if (TextUtils.isEmpty(fv)) {
            return;
        }
        adFv = fv;
        adFvTimestamp = System.currentTimeMillis();
        // The time is taken when the fv is recorded, in epoch milliseconds, and stored next to the
        // fv under fixed keys.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_FV", adFv);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "AD_CUPID_TIMESTAMP", adFvTimestamp);
        WebLog.info("AdCupidTrackingUtils", "fv: ", adFv, "   timestamp:", adFvTimestamp);
    }

}

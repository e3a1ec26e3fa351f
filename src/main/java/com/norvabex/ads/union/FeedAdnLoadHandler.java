/*
 * Loads an ADN ad for one ad item synchronously. The constructor builds an AdnCode from the item
 * with ad type 2 and sends the request. It then parks the calling thread until the error callback
 * unparks it or the timeout passes. Callers then read the outcome through the getters, as
 * AdnManager.loadAd does.
 */
package com.norvabex.ads.union;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.Logger;
import ads.model.AdItem;
import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.NativeAd;

import java.util.concurrent.locks.LockSupport;

class FeedAdnLoadHandler {
    private final long timeoutMillis;
    private boolean loaded = false;
    private long useTime;
    private final int adId;
    private String errMsg;
    private int errCode;
    private final AdnCode adnConfig;
    private NativeAd unionAd;

    FeedAdnLoadHandler(AdItem adItem, long timeoutMillis) {
        this.adnConfig = new AdnCode(adItem.getOrderItemType(), adItem.getAdnCodeId(), adItem.getAdm());
        this.adnConfig.adnAdType = 2;
        this.adId = adItem.getIndex();
        this.timeoutMillis = timeoutMillis;
        // requestAdn blocks, so constructing this object can stall the caller for up to
        // timeoutMillis. Read the getters only after the constructor returns.
        requestAdn();
    }



    private void requestAdn() {
        Logger.info("FeedAdnLoadHandler noticeAdnServerAdm(): adId: " + adId);
        // 加载广告
        AdLoader loader = AdUtils2.createClient(adnConfig.adnType, AdsClient._context);
        final long startTime = System.currentTimeMillis();
        AdRequest request =
                new AdRequest.Builder()
                        .setAdType(adnConfig.adnAdType)
                        .setSlotId(adnConfig.codeId)
                        .setAppId(adnConfig.admToken)
                        .setSourceType(1)
                        .build();
        // The timeout is narrowed to int here; the 5000L passed by loadAd stays 5000 ms.
        request.setTimeoutMillis((int) timeoutMillis);

        // The thread is captured so the callback, which may run on another thread, wakes this
        // thread and not another.
        final Thread callingThread = Thread.currentThread();
        // After this call the thread parks for up to timeoutMillis in nanoseconds, so 5000 ms
        // becomes 5,000,000,000 ns. An unpark that arrives before the park makes it return at
        // once.
        loader.loadVideoAd(
                request,
                new AdLoader.ErrorCallback() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Elapsed time is measured from just before the request was sent.
                        useTime = System.currentTimeMillis() - startTime;
                        FeedAdnLoadHandler.this.errCode = errCode;
                        FeedAdnLoadHandler.this.errMsg = errMsg;
                        Logger.info("FeedAdnLoadHandler(): is error." + adId + "," + errCode + "," + errMsg+";use time:" + useTime);
                        // 出错时唤醒等待的线程
                        LockSupport.unpark(callingThread);
                    }
                });

        // 等待广告加载完成的回调。
        LockSupport.parkNanos(timeoutMillis * 1000 * 1000);
    }

    public AdnCode getAdnConfig() {
        return adnConfig;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public NativeAd getUnionAd() {
        return unionAd;
    }

    public long getUseTime() {
        return useTime;
    }

    public boolean isLoaded() {
        return loaded;
    }
}

/*
 * Runs a splash ad request under a deadline. requestAd starts a timeout task and asks
 * SplashAdProvider for ads, and onSuccess renders the first ad as an InteractiveNativeAd. The
 * listener then receives either that rendered ad or an error. The finished flag allows one outcome
 * only: whichever of timeout, error or render-ready comes first is reported, and the later ones
 * are dropped.
 */
package ad.nativead;

import android.content.Context;
import android.os.Handler;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ad.info.AdInfo;
import ad.info.AdResponse;
import ad.provider.SplashAdProvider;
import ads.thread.ThreadManager;

/**
 * 开屏广告流程
 * 
 */
final class SplashAdLoader extends AbstractNativeAd {

    private final Handler handler2 = new Handler(ThreadManager.getMainLooper());
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            SplashAdLoader.this.onError(11, "splash time out.");
        }
    };

    @Override
    public void onError(int code, String error) {
        // Only the first outcome gets through, so a render that finishes after the timeout is not
        // reported. Code 11 is the timeout code, and it skips the pre-request.
        if (finished.compareAndSet(false, true)) {
            if (listener != null) {
                handler.post(new ErrorCallback(this, code, error));
            }

            // 非超时错误时，若开发者开启了预请求，则预请求开屏广告
            if (code != 11 && slot.isSupportPreRequest()) {
                SplashAdProvider.preRequestAd(slot, 100);
            }
        }
    }

    @Override
    public void onSuccess(AdResponse response) {
        final List<AdInfo> adList = response.getAdInfoList();
        if (adList == null) {
            return;
        }
        if (adList.isEmpty()) {
            SplashAdLoader.this.onError(9, "splash ad list is empty.");
            return;
        }

        // Only the first ad is used. It is reported only after its creative renders, and a render
        // failure is reported as code 9.
        final InteractiveNativeAd hint = new InteractiveNativeAd(context, slot, adList.get(0));
        hint.renderCreative(new InteractiveNativeAd.RenderHost() {
            @Override
            public void onError(String error) {
                SplashAdLoader.this.onError(9, error);
            }

            @Override
            public void onReady() {
                if (finished.compareAndSet(false, true)) {
                    final List<IQyNativeAd> adList = new ArrayList<>();

                    adList.add(hint);

                    if (listener != null) {
                        handler.post(new NativeAdCallback(SplashAdLoader.this, adList));
                    }
                }
            }
        });
    }

    void requestAd() {
        // 开屏广告增加一个超时回调，超时时间至少为1380ms
        int timeout = slot.getTimeOut();
        // For example, a slot timeout of 800 waits 1380 ms, while a timeout of 3000 stays 3000.
        timeout = Math.max(timeout, 1380);
        handler2.postDelayed(timeoutTask, timeout);

        final SplashAdProvider provider = new SplashAdProvider();
        provider.requestAd(slot, 100, this);
    }

    SplashAdLoader(Context context, QyAdSlot slot, IQYNative.QYNativeAdListener listener) {
        super(context, slot, listener);
    }
}

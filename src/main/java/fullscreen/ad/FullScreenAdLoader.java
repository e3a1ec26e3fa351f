/*
 * Picks how a full-screen ad is loaded from the first AdInfo of a response: special order types go
 * through AdnLoader and the union SDK, all others through FullScreenAdWrapper and its views.
 * Neither route calls the listener directly; each posts the final listener call onto
 * ThreadManager's default runner. On the wrapper route, the wrapper itself is handed to the
 * listener once its view reports success.
 */
package fullscreen.ad;

import android.app.Activity;
import android.content.Context;

import ad.info.AdInfo;
import ad.info.AdResponse;
import app.adn.AdnConfigManager;
import ads.thread.ThreadManager;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;

public class FullScreenAdLoader {

    public static void load(final QyAdSlot slot,
                            final AdResponse response,
                            final Context context,
                            final IQYNative.FullScreenAdListener listener) {

        // Only the first AdInfo is used, and the response must contain at least one.
        final AdInfo adInfo = response.getAdInfos().get(0);

        if (adInfo.isSpecialOrderType()) {

            // This is checked before any request is made, so a non-Activity context fails
            // synchronously with IllegalArgumentException instead of through the listener.
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("For full-screen ads, when " +
                        "calling QyClient.createAdNative to get IQYNative, the context parameter needs to use activity");
            }
            //根据代码位id以及下发的渠道代码位匹配对应渠道类型
            int adType = AdnConfigManager.getInstance().getAdnType(slot.getCodeId(), adInfo.getAdnCodeId(), 2);
            new AdnLoader(adType, adInfo, slot, context, new LoadCallback(listener));
        } else {
            final FullScreenAdWrapper wrapper = new FullScreenAdWrapper(adInfo, slot, context, new AdEventHandler(adInfo));
            wrapper.createView(new WrapperCallback(listener, wrapper));
        }
    }

    static class LoadCallback implements AdLoadCallback<IQyFullScreenAd> {
        final IQYNative.FullScreenAdListener listener;

        LoadCallback(IQYNative.FullScreenAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(IQyFullScreenAd iQyFullScreenAd) {
            ThreadManager.getDefaultRunner().post(new AdLoadedRunnable(this, iQyFullScreenAd));
        }

        @Override
        public void onError(final int code, final String errMsg) {
            // Errors take the same posted route as successes.
            ThreadManager.getDefaultRunner().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, errMsg);
                }
            });
        }
    }

    static class WrapperCallback implements AdLoadCallback<Boolean> {
        final IQYNative.FullScreenAdListener listener;
        /**
         * The wrapper is known at construction, so onSuccess ignores its Boolean and delivers this
         * object.
         */
        final IQyFullScreenAd loaded;

        WrapperCallback(IQYNative.FullScreenAdListener listener, IQyFullScreenAd loaded) {
            this.listener = listener;
            this.loaded = loaded;
        }

        @Override
        public void onSuccess(Boolean aBoolean) {
            ThreadManager.getDefaultRunner().post(new LoadCallbackRunnable(this));
        }

        @Override
        public void onError(final int code, final String errMsg) {
            ThreadManager.getDefaultRunner().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, errMsg);
                }
            });
        }
    }

}

/*
 * Adapts a union SDK VideoAd to the public full-screen ad interface. Showing and destroying go
 * straight to the VideoAd, and extras come from the AdInfo.
 */
package fullscreen.ad;

import android.app.Activity;

import ad.info.AdInfo;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.unionsdk.VideoAd;

import java.util.Map;

class UnionFullScreenAd implements IQyFullScreenAd {

    private IQyFullScreenAd.AdInteractionListener listener;
    private VideoAd unionAd;
    private final AdInfo ad;

    UnionFullScreenAd(AdInfo ad, VideoAd ad2) {
        this.ad = ad;
        this.unionAd = ad2;
        this.unionAd.setVideoErrorListener(new VideoAd.VideoErrorListener() {
            @Override
            public void onVideoError(int errCode, String errMsg) {

                // The listener is read when the error arrives, so one set after construction still
                // receives it. Errors that arrive before any listener is set are dropped.
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public Map<String, String> getAdExtra() {
        return ad.getThirdPartyParams();
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener adInteractionListener) {
        this.listener = adInteractionListener;
    }

    @Override
    public void showAd(Activity activity) {
        unionAd.showVideo(activity);
    }

    @Override
    public void destroy() {
        if (unionAd != null) {
            unionAd.destroy();
            // Clearing the reference makes a second destroy a no-op.
            unionAd = null;
        }
    }
}

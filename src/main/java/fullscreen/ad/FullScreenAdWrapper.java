/*
 * Implements the public full-screen ad object for self-rendered ads, holding the view, its
 * AdEventHandler and the ad data. createView must run before showAd, which shows the view at most
 * once; destroy tears the view down.
 */
package fullscreen.ad;

import android.app.Activity;
import android.content.Context;

import ad.info.AdInfo;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.Map;

/**
 * @Description 负责创建不同类型的View
 */
class FullScreenAdWrapper implements IQyFullScreenAd {

    protected FullScreenAdView view;
    protected AdEventHandler eventHandler;
    private boolean shown = false;
    protected final Context context;
    protected final AdInfo ad;
    protected final QyAdSlot slot;

    FullScreenAdWrapper(AdInfo ad, QyAdSlot slot, Context context, AdEventHandler eventHandler) {
        this.context = context;
        this.ad = ad;
        this.eventHandler = eventHandler;
        this.slot = slot;
    }

    void createView(AdLoadCallback<Boolean> callback) {
        // Ads with playable video get the video view; all others get the image view.
        if (ad.hasPlayableVideo()) {
            view = new VideoFullScreenAdView(context, ad, slot, eventHandler, callback);
        } else {
            view = new FullScreenAdView(context, ad, slot, eventHandler, callback);
        }
    }

    @Override
    public Map<String, String> getAdExtra() {
        return ad.getThirdPartyParams();
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener adInteractionListener) {
        eventHandler.setListener(adInteractionListener);
    }

    @Override
    public void showAd(Activity activity) {
        // A second showAd call reports an error instead of showing again.
        if (shown) {
            eventHandler.notifyError("has been exposed");
            return;
        }
        if (view == null) {
            eventHandler.notifyError("view is null");
            return;
        }
        // The flag is set before showing, so a failed show still blocks later calls.
        shown = true;
        view.show(activity);
    }

    @Override
    public void destroy() {
        try {
            if (view != null) {
                // Exceptions from dismissing are swallowed here.
                view.dismiss();
            }
        } catch (Exception e){
        }
    }
}

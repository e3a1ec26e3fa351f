/*
 * Routes ad-module callbacks to whichever page listener is registered for their kind. Each of the
 * five typed listeners sits in its own volatile field. Private lookups return that field or, when
 * it is null, the default listener, which the assignments require to implement all five
 * interfaces. Dispatch methods read the lookup once into a local and call it; when no listener is
 * found they do nothing or return a fixed fallback (false, 0, null, 1.0, or true for pause-ad
 * requests). Setters may run at any time and on any thread, and take effect on the next dispatch.
 */
package hc;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The page listeners the ad module talks to, one of each kind: business events (type 2), clicks
 * (3), common parameters (4), interactive ads (5) and portrait video ads (6). A default listener
 * (type 1) stands in for every kind that has no listener of its own. A setter called with
 * replace replaces the listener of its kind; without replace it only fills an empty place, so
 * the first page to register keeps it.
 */
public class AdListenerManager {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_BUSINESS = 2;
    public static final int TYPE_CLICKED = 3;
    public static final int TYPE_COMMON_PARAMETER = 4;
    public static final int TYPE_INTERACT = 5;
    public static final int TYPE_PORTRAIT_VIDEO = 6;

    /**
     * Volatile so a listener set on one thread is seen by dispatches on another without locking.
     */
    private volatile AdDefaultListener defaultListener;
    private volatile IAdBusinessListener businessListener;
    private volatile IAdClickedListener clickedListener;
    private volatile IAdCommonParameterFetcher commonParameterFetcher;
    private volatile IInteractADListener interactListener;
    private volatile IAdPortraitVideoListener portraitVideoListener;

    /**
     * With replace, a null listener clears the place; without replace, a null leaves an empty
     * place empty and an occupied place keeps its listener. Example: page A sets without replace,
     * then page B sets without replace, and A stays; when B then sets with replace, B wins.
     */
    public void setAdDefaultListener(AdDefaultListener listener, boolean replace) {
        if (replace || defaultListener == null) {
            defaultListener = listener;
        }
    }

    public void setAdBusinessListener(IAdBusinessListener listener, boolean replace) {
        if (replace || businessListener == null) {
            businessListener = listener;
        }
    }

    public void setAdClickedListener(IAdClickedListener listener, boolean replace) {
        if (replace || clickedListener == null) {
            clickedListener = listener;
        }
    }

    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean replace) {
        if (replace || commonParameterFetcher == null) {
            commonParameterFetcher = fetcher;
        }
    }

    public void setInteractAdListener(IInteractADListener listener, boolean replace) {
        if (replace || interactListener == null) {
            interactListener = listener;
        }
    }

    public void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean replace) {
        if (replace || portraitVideoListener == null) {
            portraitVideoListener = listener;
        }
    }

    /** Whether a listener (its own or the default one) takes events of the type. */
    public boolean hasValidListener(int type) {
        // TYPE_DEFAULT looks only at the default listener, while the other types count it as a
        // fallback, so after only setAdDefaultListener every known type answers true; unknown
        // types answer false.
        switch (type) {
            case TYPE_DEFAULT:
                return defaultListener != null;
            case TYPE_BUSINESS:
                return business() != null;
            case TYPE_CLICKED:
                return clicked() != null;
            case TYPE_COMMON_PARAMETER:
                return fetcher() != null;
            case TYPE_INTERACT:
                return interact() != null;
            case TYPE_PORTRAIT_VIDEO:
                return portrait() != null;
            default:
                return false;
        }
    }

    /**
     * This ternary compiles only because AdDefaultListener is a subtype of each listener
     * interface; the four lookups below follow the same rule.
     */
    private IAdBusinessListener business() {
        return businessListener != null ? businessListener : defaultListener;
    }

    private IAdClickedListener clicked() {
        return clickedListener != null ? clickedListener : defaultListener;
    }

    private IAdCommonParameterFetcher fetcher() {
        return commonParameterFetcher != null ? commonParameterFetcher : defaultListener;
    }

    private IInteractADListener interact() {
        return interactListener != null ? interactListener : defaultListener;
    }

    private IAdPortraitVideoListener portrait() {
        return portraitVideoListener != null ? portraitVideoListener : defaultListener;
    }

    // Business events.

    public void onAdCallBack(int eventCode, String data) {
        // The lookup result is held in a local so a setter running between the null check and the
        // call cannot swap in null.
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onAdsCallback(eventCode, data);
        }
    }

    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onAdDataSourceReady(dataSource);
        }
    }

    public void onAdReqBack(int showPolicy, String adStrategyType) {
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onAdReqBack(showPolicy, adStrategyType);
        }
    }

    /**
     * The pingback type and value are forwarded unchanged; nothing here filters or counts them.
     */
    public void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType pingbackType, int value) {
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onOutsiteAdPingbackEvent(pingbackType, value);
        }
    }

    public void onPauseAdAudioPlayStart() {
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onPauseAdAudioPlayStart();
        }
    }

    public void onPauseAdAudioPlayEnd(boolean success) {
        IAdBusinessListener listener = business();
        if (listener != null) {
            listener.onPauseAdAudioPlayEnd(success);
        }
    }

    // Clicks.

    public boolean onAdClicked(PlayerCupidAdParams params) {
        // False both when no listener exists and when the listener declines, so callers cannot
        // tell the two apart.
        IAdClickedListener listener = clicked();
        return listener != null && listener.onAdClicked(params);
    }

    public boolean onAdUIEvent(int type, PlayerCupidAdParams params) {
        IAdClickedListener listener = clicked();
        return listener != null && listener.onAdUIEvent(type, params);
    }

    public boolean onAdUIEventWithMapParams(int type, Map<String, Object> params) {
        IAdClickedListener listener = clicked();
        return listener != null && listener.onAdUIEventWithMapParams(type, params);
    }

    // Common parameters of the page.

    public Activity getActivity() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null ? listener.getActivity() : null;
    }

    /**
     * Falls back to 0 when no page supplies the value; getPixelForPercent and getSplitType fall
     * back the same way.
     */
    public int getAdShowPolicy() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null ? listener.getAdShowPolicy() : 0;
    }

    public View getAnchorAdTopLayer() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null ? listener.getAnchorAdTopLayer() : null;
    }

    public int getPixelForPercent(int percent) {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null ? listener.getPixelForPercent(percent) : 0;
    }

    public int getSplitType() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null ? listener.getSplitType() : 0;
    }

    public boolean isFoldPlayer() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null && listener.isFoldPlayer();
    }

    /**
     * Falls back to 1.0 rather than 0, unlike the int getters.
     */
    public double splitRatio() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null ? listener.splitRatio() : 1d;
    }

    public boolean isLandscapeForVertical() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener != null && listener.isLandscapeForVertical();
    }

    /** Whether pause ads are to be requested; true when no page says otherwise. */
    public boolean isNeedRequestPauseAds() {
        IAdCommonParameterFetcher listener = fetcher();
        return listener == null || listener.isNeedRequestPauseAds();
    }

    // Portrait video ads.

    public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        // Null when no listener is found, so callers must handle a null map.
        IAdPortraitVideoListener listener = portrait();
        return listener != null ? listener.getPageInfoFormPortraitVideoByAd() : null;
    }

    /**
     * Passes the caller's containerData to the listener's getPortraitAdContainerData; with no
     * listener the data is left as it was.
     */
    public void updatePortraitAdContainerData(AdContainerData containerData) {
        IAdPortraitVideoListener listener = portrait();
        if (listener != null) {
            listener.getPortraitAdContainerData(containerData);
        }
    }

    // Interactive ads.

    public void onIVGAdPlayEnd() {
        // Interactive-ad events go to the interact listener or the default one; with neither they
        // are dropped without notice.
        IInteractADListener listener = interact();
        if (listener != null) {
            listener.onIVGAdPlayEnd();
        }
    }

    /**
     * tvId and progress are forwarded unchanged, and no order between show, progress, change and
     * end events is enforced here.
     */
    public void onIVGAdProgressChanged(String tvId, long progress) {
        IInteractADListener listener = interact();
        if (listener != null) {
            listener.onIVGAdProgressChanged(tvId, progress);
        }
    }

    public void onIVGAdShow(String tvId) {
        IInteractADListener listener = interact();
        if (listener != null) {
            listener.onIVGAdShow(tvId);
        }
    }

    public void onIVGAdVideoChanged(String tvId) {
        IInteractADListener listener = interact();
        if (listener != null) {
            listener.onIVGAdVideoChanged(tvId);
        }
    }
}

/*
 * Ad view contract for outside ads: it is given a parent view and container size, receives the
 * current ad with orientation state and a type, registers or unregisters sensor listeners, closes
 * by OutsideAdType and follows player PIP switches.
 */
package app.ad2;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;

public interface OutsideAdView extends AdViewCallback {
    void updateParentView(ViewGroup parent);

    void updateAdContainerSize(int adWidth, int adHeight);

    void updateAdModel(boolean isFullScreen, boolean isVertical, CupidAD<AdDisplayInfo> currentAd, int type);

    void registerSensorListenerIfNeed();

    void unRegisterSensorListenerIfNeed();

    void closeOutsideAd(CupidConstants.OutsideAdType type);

    void switchToPip(boolean playerInPIP);

    boolean needInterceptGravity(boolean isFullScreen);

    void setAdPresenter(CupidAdHost nAdPresenter);
}

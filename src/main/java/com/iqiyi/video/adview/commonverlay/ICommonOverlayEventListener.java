/*
 * Callback contract through which a common overlay reports its destruction, a pause request and a
 * click on its web-view ad.
 */
package com.iqiyi.video.adview.commonverlay;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface ICommonOverlayEventListener {

    void onCommonOverlayViewDestroy();

    void notifyPause();

    void onWebviewAdClicked(CupidAD<AdDisplayInfo> cupidAD);
}

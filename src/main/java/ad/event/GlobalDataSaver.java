/*
 * A runnable, run on the IO scheduler for mini-drama impressions, that passes an ad's tunnel data
 * to Cupid.saveGlobalData and logs any Throwable instead of letting it escape.
 */
package ad.event;

import com.norvabex.cupid.Cupid;

import app.logging.Logger2;
import ad.info.AdInfo;

final class GlobalDataSaver implements Runnable {

    final AdInfo adInfo;

    GlobalDataSaver(AdInfo info) {
        adInfo = info;
    }

    @Override
    public void run() {
        try {
            Cupid.saveGlobalData(1, adInfo.getAdTunnelData());
        } catch (Throwable e) {
            Logger2.e("ssp_sdk", "saveGlobalData: ", e);
        }
    }
}

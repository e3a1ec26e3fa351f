/*
 * Ad view contract for view-point ads: it takes ads grouped in a map keyed by integer, shows a
 * view per ViewPointType and updates its location.
 */
package app.ad2;

import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;

import java.util.ArrayList;
import java.util.HashMap;

public interface ViewPointAdView extends AdViewCallback {
    void showView(ViewPointType type);

    void switchToPip(boolean playerInPIP);

    void updateViewLocation(int type);

    void updateAdModel(HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> adMap, int itemIndex);
}

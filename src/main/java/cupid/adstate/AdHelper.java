package cupid.adstate;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

/**
 * Fills the ad fields that every ad landing page reads into the data handed to the web container,
 * after the caller has set its own: the ad id, the click-through type and url where still unset,
 * and for an ad with a cloud game its game fields.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /** From the click parameters of a player ad. */
    public static void fillTransmitData(PlayerCupidAdParams ad, CupidTransmitData data) {
        if (ad == null || data == null) {
            return;
        }
        data.setAdId(ad.mAdId);
        data.setClickThroughType(ad.mCupidClickThroughType);
        if (data.getUrl() == null) {
            data.setUrl(ad.mCupidClickThroughUrl);
        }
        data.isAd = true;
    }

    /** From an ad of the ad engine; a cloud game ad also gets its game entry and button. */
    public static <T> void fillTransmitData(CupidAD<T> ad, CupidTransmitData data) {
        if (ad == null || data == null) {
            return;
        }
        data.isAd = true;
        data.setCloudGaming(ad.getCloudGaming());
        data.setCloudGameRegis(ad.getCloudGameRegis());
        data.setShowCloudGameBtn(ad.getCloudGaming() == 1);
    }
}

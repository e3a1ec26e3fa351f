/*
 * Deprecated contract that stores and returns the older ad client, named by OLD_AD_SERVICE.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.ad.ICardAdsClient;

@Deprecated
public interface ICardOldAdService extends ConfigMarker {
    String OLD_AD_SERVICE = "card_oldad_serivce";
    /**
     * Returns the old ad client
     */
    ICardAdsClient getCardAdsClient();

    /**
     * 设置广告client
     */
    void setCardAdsClient(ICardAdsClient adsClient);
}

package com.iqiyi.video.qyplayersdk.cupid.data;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

/**
 * Answer of CupidAdRepository once it has parsed the ad JSON of one slot. T is the creative type
 * the caller expects in the CupidAD of the data source; the repository calls back only when it
 * found an ad.
 */
public interface AdDataCallback<T> {

    /**
     * @param dataSource the ad type and the parsed ad (a CupidAD, a list or a map, by type)
     */
    void onAdDataReady(QYAdDataSource dataSource);
}

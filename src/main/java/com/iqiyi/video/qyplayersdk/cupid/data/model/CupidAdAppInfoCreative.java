package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of an ad that presents an app (name, icon, package, detail page), as the common
 * creative fields hold it.
 */
public class CupidAdAppInfoCreative extends CupidAdBaseCreative {
}

package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of an ad that offers an app download; what it carries beyond the common creative
 * fields (the app's name, icon and package) comes with the download button of the ad view.
 */
public class CupidAdDownloadCreative extends CupidAdBaseCreative {
}

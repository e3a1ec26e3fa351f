package com.norvabex.sspsdk;

/**
 * What the media decides for the ssp: which device ids it may read itself (and the values to use
 * instead when it may not), the user and channel sent with requests, the ad switches, a location,
 * and whether it opens some click URLs itself. The media subclasses it and hands it over in
 * QySdkConfig; the defaults here let the ssp read no device id, send no user and no location,
 * and leave every click to the ssp.
 */
public abstract class QyCustomMade {

    public boolean isCanUsePhoneAndroidId() {
        return false;
    }

    public String getDevAndroidId() {
        return "";
    }

    public boolean isCanUsePhoneIMEI() {
        return false;
    }

    public String getDevImei() {
        return "";
    }

    public boolean isCanUsePhoneMacAddress() {
        return false;
    }

    public String getDevMac() {
        return "";
    }

    public boolean isCanUsePhoneWifiSSID() {
        return false;
    }

    public String getWifiSSID() {
        return "";
    }

    /** Whether download progress may be shown as a notification. */
    public boolean canUseNotification() {
        return true;
    }

    public String getOaid() {
        return null;
    }

    public String getQyid() {
        return null;
    }

    public String getIqid() {
        return null;
    }

    public String getDeviceFingerprint() {
        return null;
    }

    /** The media's channel (ADN platform) sent as "l". */
    public String getChannelId() {
        return null;
    }

    /** The user's kind; empty means not logged in. */
    public String getUserType() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserCookie() {
        return null;
    }

    /** The app's mode, sent with requests; 0 by default. */
    public int getAppMode() {
        return 0;
    }

    /** "1" allows personalised ads; null sends the default "0". */
    public String getPersonalAdSwitch() {
        return null;
    }

    /** "1" allows ads from the exchange; null sends the default "1". */
    public String getAdxAdSwitch() {
        return null;
    }

    public QyLocation getQyLocation() {
        return null;
    }

    /**
     * Offers a click URL to the media before the ssp handles it.
     *
     * @return true when the media opened it itself
     */
    public boolean registration(String clickUrl) {
        return false;
    }
}

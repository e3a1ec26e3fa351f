package com.norvabex.ads;

/**
 * An app the ad SDK reminds the user to install or open (the remind popup): the downloaded app's
 * package, name, icon and popup texts, the ad's tunnel data, when it was recorded and how often
 * the popup showed. The remind popup's store, fetcher and manager use it under this name.
 */
public class ColorAlpha {

    /** The app's package name. */
    public String apkName;
    public String appName;
    /** The app icon's URL. */
    public String appIcon;
    public String popTitle;
    public String popSubTitle;
    /** The ad's tunnel data, sent back with the popup's events. */
    public String tunnelData;
    /** Whether the record came from an ad's tunnel data rather than the server's list. */
    public boolean fromTunnel;
    /** How many times the popup showed for the app. */
    public int showCount;
    /** When the app was recorded (or installed), ms. */
    public long createTime;

    @Override
    public String toString() {
        return "RemindApp{" + apkName + ", " + appName + ", shown " + showCount + ", created " + createTime
                + (fromTunnel ? ", from tunnel" : "") + "}";
    }
}

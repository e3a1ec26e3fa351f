package org.velreren.android.corejar.model;

/**
 * An app to download, as the web pages and ads hand it to the ad-app download module: where the
 * package comes from, its name, icon and package name, and the ad's tunnel data for the
 * download's statistics.
 */
public class Game {

    public String appDownloadUrl;
    public String tunnelData;
    public String appName;
    public String appImgaeUrl;
    public String appPackageName;
}

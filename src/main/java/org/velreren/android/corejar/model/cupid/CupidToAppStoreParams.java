package org.velreren.android.corejar.model.cupid;

/**
 * What an ad hands to the app store or the download module when the user taps a download ad:
 * the link to the package, the ad's type and tunnel, and the app's name, icon, package name and
 * deep link.
 */
public class CupidToAppStoreParams {

    /** Link of the package to download (or the store page). */
    public String ad_link;
    /** Cupid ad type, 4103 for the download button of a roll ad. */
    public int type;
    /** Name of the advertised app. */
    public String ad_name;
    /** Icon url of the advertised app. */
    public String list_logo;
    /** Package name of the advertised app; may be empty. */
    public String pack_name;
    /** The ad's tunnel data, passed on untouched. */
    public String tunnel;
    /** Deep link that opens the app when it is installed. */
    public String deeplink;

    @Override
    public String toString() {
        return "CupidToAppStoreParams{ad_link=" + ad_link + ", type=" + type + ", ad_name=" + ad_name
                + ", pack_name=" + pack_name + "}";
    }
}

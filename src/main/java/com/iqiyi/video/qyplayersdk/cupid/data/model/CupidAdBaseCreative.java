/*
 * Holds the creative fields that every creative class in this package inherits. The fields are
 * protected, so subclasses can read them directly as well as through the getters, and every value
 * is stored as given, with no checks.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What every ad creative of the ad engine carries: the creative's url, its title, and the app it
 * may advertise (name, icon, package name, deep link, detail page).
 */
public class CupidAdBaseCreative {

    /**
     * Each field starts as an empty string, so a value the parser never sets reads as "" rather
     * than null; a setter can still store null.
     */
    protected String url = "";
    protected String title = "";
    protected String appName = "";
    protected String appIcon = "";
    protected String packageName = "";
    protected String deeplink = "";
    protected String detailPage = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }
}

package com.norvabex.sspsdk.component.webview;

import java.io.Serializable;

import ad.info.AdInfo;

/**
 * What an ssp web page opens with: its URL, whether it is the ad's own landing page, and how it
 * shows (embedded in an ad card or full page, with or without title and progress bars). It
 * travels as the "dataBean" extra of the landing page activity, so it keeps plain values only:
 * for an ad's page, the ad's position, app name, package and download tunnel data.
 */
public class QyWebViewDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url = "";
    private boolean flag;
    private boolean embedded;
    private boolean showTitleBar = true;
    private boolean showProgress = true;
    private int adPosition = -1;
    private String appName = "";
    private String apkName = "";
    private String adTunnelData = "";

    /** The landing page of an ad. */
    public static QyWebViewDataBean create(String url, AdInfo adInfo) {
        QyWebViewDataBean bean = new QyWebViewDataBean();
        bean.setUrl(url);
        bean.setFlag(true);
        if (adInfo != null) {
            bean.adPosition = adInfo.getPosition();
            bean.appName = nonNull(adInfo.getAppName());
            bean.apkName = nonNull(adInfo.getCreativeObjectOrEmpty().optString("apkName"));
            bean.adTunnelData = nonNull(adInfo.getAdTunnelData());
        }
        return bean;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = nonNull(url);
    }

    /**
     * Whether the page is the ad's own landing page (its downloads and tracking belong to the ad);
     * false for plain pages such as an app's privacy or permission links.
     */
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** Whether the page sits inside an ad card rather than filling its own activity. */
    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** The position of the ad the page belongs to; -1 for none. */
    public int getAdPosition() {
        return adPosition;
    }

    public String getAppName() {
        return appName;
    }

    public String getApkName() {
        return apkName;
    }

    public String getAdTunnelData() {
        return adTunnelData;
    }
}

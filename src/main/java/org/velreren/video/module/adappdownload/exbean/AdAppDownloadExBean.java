package org.velreren.video.module.adappdownload.exbean;

/**
 * A request to the ad app download module: which app (download URL, package, name) and where the
 * download was started from; answers carry the status and progress as AdAppDownloadBean does.
 */
public class AdAppDownloadExBean extends AdAppDownloadBean {

    private static final long serialVersionUID = 1L;

    private String appName;
    private int installFromSource;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getInstallFromSource() {
        return installFromSource;
    }

    public void setInstallFromSource(int installFromSource) {
        this.installFromSource = installFromSource;
    }
}

/*
 * Holds what is known about one installed package: its name, label, version name and first-install
 * and last-update times, all as strings. The source and extra-info text are filled in later
 * through setters. The five package facts have no setters, so they stay fixed once the object is
 * built.
 */
package app.scanner;

class AppInfo {

    private String packageName;
    private String appLabel;
    private String versionName;
    private String extraInfo;
    private String source;
    private String lastUpdateTime;
    private String firstInstallTime;

    public AppInfo() {
    }

    /**
     * The times arrive already as text; DeviceInfo.getAppInfo passes the millisecond values from
     * PackageInfo through String.valueOf.
     */
    public AppInfo(String packageName, String appLabel,
                   String firstInstallTime, String lastUpdateTime, String versionName) {
        this.packageName = packageName;
        this.appLabel = appLabel;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.versionName = versionName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSource() {
        return source;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
}

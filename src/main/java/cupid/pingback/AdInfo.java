/*
 * Holds the fields that describe one ad (URL, creative name, landing page, extras, sign, types,
 * app name and click URL) as a plain mutable bean of getters and setters. Every field except
 * screenType can be changed after construction.
 */
package cupid.pingback;

import playerstate.PlayerContext;

public class AdInfo {
    private String adUrl;
    private String creativeName;
    private String landingPage;
    /**
     * Read from the PlayerContext singleton when the instance is created, so an AdInfo keeps the
     * screen type of that moment even if the player changes it later. There is no setter to
     * refresh it.
     */
    private int screenType = PlayerContext.getInstance().getScreenType().getValue();
    private String extras;
    private String sign;
    private int adType;
    /**
     * Starts at 0 until setEnforceType is called. adType also starts at 0, by Java default.
     */
    private int enforceType = 0;
    private String appName;
    private String clickUrl;

    public String getAdUrl() {
        return adUrl;
    }

    public String getCreativeName() {
        return creativeName;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getExtras() {
        return this.extras;
    }

    public String getSign() {
        return sign;
    }

    public int getAdType() { return adType; }

    public int getEnforceType() { return enforceType; }

    public String getAppName() { return appName; }

    public String getClickUrl() { return clickUrl; }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setCreativeName(String creativeName) {
        this.creativeName = creativeName;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAdType(int adType) { this.adType = adType; }

    public void setEnforceType(int enforceType) { this.enforceType = enforceType; }

    public void setAppName(String appName) { this.appName = appName; }

    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
}

package org.velreren.android.corejar.strategy;

/**
 * Values a third-party partner build carries (platform, version, security codes). This build
 * is no partner build (the player module answers isThirdPartner() with false), so every value
 * is empty.
 */
public final class ThirdPartnerConfig {

    /** The partner build's version; "" in this build. */
    public static String thirdPartnerVersion = "";

    private static String platform = "";
    private static String securityCodeOne = "";
    private static String securityCodeTwo = "";

    private ThirdPartnerConfig() {
    }

    public static String getThirdPartnerPlatform() {
        return platform;
    }

    public static String getThirdPartnerSecurityCodeOne() {
        return securityCodeOne;
    }

    public static String getThirdPartnerSecurityCodeTwo() {
        return securityCodeTwo;
    }
}

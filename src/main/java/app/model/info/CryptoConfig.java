/*
 * Process-wide holder of six string values, set once in a static block and exposed through
 * INSTANCE. Getters exist for appId, secretKey and iv only.
 */
package app.model.info;

import org.jetbrains.annotations.NotNull;

public final class CryptoConfig {

    @NotNull
    public static final CryptoConfig INSTANCE;

    static {
        CryptoConfig config = new CryptoConfig();
        INSTANCE = config;
        appId = "YOUR_APP_ID";
        iv = "IV";
        secretKey = "YOUR_SECRET_KEY";
        platformId = "1036";
        fallbackIv = "IV";
        fallbackKey = "YOUR_FALLBACK_KEY";
    }

    private CryptoConfig() {}

    @NotNull
    public final String getAppId() {
        return appId;
    }

    @NotNull
    public final String getSecretKey() {
        return secretKey;
    }

    @NotNull
    public final String getIv() {
        return iv;
    }

    @NotNull
    private static String appId;

    @NotNull
    private static String iv;

    @NotNull
    private static String secretKey;

    @NotNull
    private static String platformId;

    @NotNull
    private static String fallbackIv;

    @NotNull
    private static String fallbackKey;
}

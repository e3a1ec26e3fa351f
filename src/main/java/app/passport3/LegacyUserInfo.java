package app.passport3;

/**
 * Every accessor here is deprecated, so each use draws a deprecation warning at compile time.
 */
public interface LegacyUserInfo {
    @Deprecated
    String getPlatform();

    @Deprecated
    String getChannel();

    @Deprecated
    String getRegion();

    @Deprecated
    String getClientVersion();

    @Deprecated
    String getUserName();

    @Deprecated
    String getAvatarUrl();

    @Deprecated
    String getLoginType();

    @Deprecated
    String getDeviceName();

    @Deprecated
    String getCookie();

    @Deprecated
    String getLanguage();
}

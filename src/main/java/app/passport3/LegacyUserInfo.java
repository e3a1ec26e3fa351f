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

    /*
     * Colours the host gives the passport pages, as colour text such as "#FF00C1AA". Empty keeps
     * the page's own default, which is what every caller falls back to.
     */

    /** Colour of highlighted text (links in agreements). */
    default String getHighlightColor() {
        return "";
    }

    /** Text colour of the first (strongest) level. */
    default String getLevel1Color() {
        return "";
    }

    default String getLevel2Color() {
        return "";
    }

    default String getLevel3Color() {
        return "";
    }

    default String getLevel4Color() {
        return "";
    }

    default String getLevel5Color() {
        return "";
    }

    /** Colour of the top bar. */
    default String getTopBarColor() {
        return "";
    }

    /** Background of the first level. */
    default String getBackgroundOverride1() {
        return "";
    }

    default String getBackgroundOverride2() {
        return "";
    }

    default String getBackgroundOverride3() {
        return "";
    }
}

/*
 * Switches for CSS handling: incremental updates, version and theme handling, local layout,
 * device-level flags with a default, and QoS pingback enablement and sampling.
 */
package app.common;

public interface CssConfig {
    boolean isCloseCssIncrementUpdate();

    void setCssIncrementUpdate(boolean enabled);

    boolean isEnableVersionModify();

    boolean renameBuildInTheme();

    boolean isEnableLocalCssLayout();

    boolean deviceConfig(String group, String key, boolean defaultValue);

    boolean enableCssQosPingback();

    boolean enableCssQosPingbackV2();

    float cssQosPingbackSamplingRate();
}

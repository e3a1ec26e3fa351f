package me.jessyan.autosize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * AutoSize对于屏幕方向、尺寸动态变化支持接口
 */
public interface AutoSizeChangeSupport {

    /**
     * 配置发生变化之前调用，此时系统Configuration未被更新，您可以从{@link Resources}对象中获取以前的配置
     *
     * @param appResources app的 {@link Resources}
     */
    void beforeChange(Resources appResources);

    /**
     * 配置发生变化之后调用，此时系统Configuration已经被更新完毕，您可以从{@link Resources}对象中获取最新配置
     *
     * @param appResources              app的 {@link Resources}
     * @param oldDisplayMetrics         旧 {@link Resources#getDisplayMetrics()}
     * @param oldConfiguration          旧 {@link Resources#getConfiguration()}
     * @param activityDisplayMetrics    新 {@link Resources#getDisplayMetrics()}
     * @param activityConfiguration     新 {@link Resources#getConfiguration()}
     */
    void onChanged(Resources appResources, DisplayMetrics oldDisplayMetrics, Configuration oldConfiguration,
                   DisplayMetrics activityDisplayMetrics, Configuration activityConfiguration);
}

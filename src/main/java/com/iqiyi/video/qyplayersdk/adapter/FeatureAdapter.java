package com.iqiyi.video.qyplayersdk.adapter;

/**
 * 播放器支持特性开关
 */
public interface FeatureAdapter {
    /**
     * 判断特性是否支持
     * @param feature    特性信息
     * @return 支持当前特性true；不支持当前特性false
     */
    boolean isFeatureSupported(int feature);
}

package com.iqiyi.video.qyplayersdk.adapter;

/**
 * 播放器字符串数组适配接口
 */
public interface StringArrayAdapter {

    /**
     * 获取字符串数组
     */
    String[] getStringArray();
    
}

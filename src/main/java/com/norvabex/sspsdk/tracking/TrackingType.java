/*
 * Lists the tracking event kinds, each with a distinct single-bit flag, a string code and a name
 * such as "impression".
 */
package com.norvabex.sspsdk.tracking;

public  enum TrackingType {
    /**
     * 广告展示
     */
    TRACKING_IMPRESSION(1, "0", "impression"),
    /**
     * 广告点击
     */
    TRACKING_CLICK(1 << 1, "1", "click"),
    /**
     * 真实曝光
     */
    TRACKING_TRUEVIEW(1 << 2, "3", "trueview"),
    /**
     * 点击关闭广告
     */
    TRACKING_CLOSE(1 << 3, "4", "close"),
    /**
     * 开始播放
     */
    TRACKING_START(1 << 4, "10", "start"),
    /**
     * 第一个1/4 宣传片
     */
    TRACKING_1Q(1 << 5, "11", "firstQuartile"),
    /**
     * 播放中点
     */
    TRACKING_MID(1 << 6, "12", "midpoint"),
    /**
     * 第三个1/4 宣传片
     */
    TRACKING_3Q(1 << 7, "13", "thirdQuartile"),
    /**
     * 播放结束
     */
    TRACKING_COMPLETE(1 << 8, "14", "complete"),
    /**
     * 发起下载
     */
    TRACKING_DOWNLOAD(1 << 9, "20", "downloadStart"),
    /**
     * 下载完成
     */
    TRACKING_DOWNLOADED(1 << 10, "21", "downloaded"),
    /**
     * App 完成安装
     */
    TRACKING_INSTALLED(1 << 11, "22", "installed"),
    /**
     * 转化点
     */
    TRACKING_CONVERSION(1 << 12, "23", "conversion"),
    /**
     *  互动任务
     */
    TRACKING_INCENTIVETASK(1 << 14, "27", "incentiveTask");

    private final String name;

    /**
     * The code is separate from the bit: TRACKING_CLICK has bit 2 but code "1".
     */
    private final String code;

    /**
     * Each value is a single bit, so types combine into an int mask: IMPRESSION | CLICK = 1 | 2 =
     * 3. No constant uses 1 << 13, and INCENTIVETASK is 1 << 14 = 16384.
     */
    private final int bit;

    /**
     * The parameter order is bit, code, name, while the fields are declared with name first.
     */
    TrackingType(int value, String code, String name){
        this.bit = value;
        this.name = name;
        this.code = code;
    }

    public String getName(){
        return name;
    }

    public String getCode(){
        return code;
    }

    public int getBit(){
        return bit;
    }
}

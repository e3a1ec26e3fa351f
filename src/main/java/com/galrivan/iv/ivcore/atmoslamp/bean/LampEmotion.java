/*
 * Carries one lamp effect request: an effect name, color, brightness and fade arrays, a flash
 * interval and an execution time, where -1 in an int field means the value is unset.
 */
package com.galrivan.iv.ivcore.atmoslamp.bean;

import java.util.Arrays;

/**
 * Describe 灯光情绪值
 */
public class LampEmotion extends BaseEmotion {

    /**自定义显示类型 */
    public String showType = "";

    /**色值 */
    public int[] color;

    /**亮度 */
    public int[] bright;

    /**间隔时间 */
    public int interval = -1;

    /**渐变时间 */
    public int[] fade;

    /**执行时间 */
    public int executeTime = -1;

    public LampEmotion() {

    }

    /**
     * The arrays are stored by reference, so later changes to them show up here. The flash
     * argument becomes fade, and executeTime is always reset to -1.
     */
    public LampEmotion(String effect, int[] colors, int[] brightness, int[] flash, int interval) {
        this.showType = effect;
        this.color = colors;
        this.bright = brightness;
        this.fade = flash;
        this.executeTime = -1;
        this.interval = interval;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for any array that was never set.
        return "LampEmotion{" +
                "showType='" + showType + '\'' +
                ", color=" + Arrays.toString(color) +
                ", bright=" + Arrays.toString(bright) +
                ", fade=" + Arrays.toString(fade) +
                ", interval=" + interval +
                ", executeTime=" + executeTime +
                '}';
    }
}

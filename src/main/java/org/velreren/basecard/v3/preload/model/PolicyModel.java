package org.velreren.basecard.v3.preload.model;

import java.util.Arrays;

/**
 * The video preload settings read from the switch "page_video_preload_check_param" (JSON): which
 * policies run ({@link #getName()}, names joined by "|", e.g. "percent|weight") and their
 * figures. A figure left out of the JSON keeps its unset value (-1, 0 or null), and the policies
 * then use the defaults in
 * {@link org.velreren.basecard.v3.preload.constants.VideoPreloadConstants}.
 */
public class PolicyModel {

    private String id;
    private String name;
    /** Hours that must pass after the last click (interval policy). */
    private long interval = -1;
    /** How many recent play entries the percent policy counts. */
    private int clickTimes = -1;
    /** The same for the feed page. */
    private int feedClickTimes = -1;
    /** Click percentage at or above which the video is preloaded. */
    private int clickPercentHighLevel = -1;
    /** Click percentage below which the video is not preloaded. */
    private int clickPercentLowLevel = -1;
    /** Weights of the recent clicks, newest first (weight policy). */
    private float[] clickWeightArray;
    /** Weighted sum from which the video is preloaded (weight policy). */
    private float clickWeightThreshold = -1f;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public int getFeedClickTimes() {
        return feedClickTimes;
    }

    public void setFeedClickTimes(int feedClickTimes) {
        this.feedClickTimes = feedClickTimes;
    }

    public int getClickPercentHighLevel() {
        return clickPercentHighLevel;
    }

    public void setClickPercentHighLevel(int clickPercentHighLevel) {
        this.clickPercentHighLevel = clickPercentHighLevel;
    }

    public int getClickPercentLowLevel() {
        return clickPercentLowLevel;
    }

    public void setClickPercentLowLevel(int clickPercentLowLevel) {
        this.clickPercentLowLevel = clickPercentLowLevel;
    }

    public float[] getClickWeightArray() {
        return clickWeightArray;
    }

    public void setClickWeightArray(float[] clickWeightArray) {
        this.clickWeightArray = clickWeightArray;
    }

    public float getClickWeightThreshold() {
        return clickWeightThreshold;
    }

    public void setClickWeightThreshold(float clickWeightThreshold) {
        this.clickWeightThreshold = clickWeightThreshold;
    }

    @Override
    public String toString() {
        return "PolicyModel{id=" + id + ", name=" + name + ", interval=" + interval
                + ", clickTimes=" + clickTimes + ", feedClickTimes=" + feedClickTimes
                + ", clickPercentHighLevel=" + clickPercentHighLevel
                + ", clickPercentLowLevel=" + clickPercentLowLevel
                + ", clickWeightArray=" + Arrays.toString(clickWeightArray)
                + ", clickWeightThreshold=" + clickWeightThreshold + "}";
    }
}

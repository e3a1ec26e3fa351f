/*
 * One timed effect entry, with beginTime and endTime in whole playback seconds plus emotion names;
 * toString reports only the lamp emotion.
 */
package com.galrivan.iv.ivcore.atmoslamp;

public class AtmosTime {
    public int beginTime = 0;
    public int endTime = 0;
    public String lampEmotion = "";
    public String seatEmotion = "";
    public String airEmotion = "";

    @Override
    public String toString() {
        return "Lamp{" +
                "beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", emotion='" + lampEmotion + '\'' +
                '}';
    }
}

/*
 * Defines gesture codes and callbacks for a player panel. The codes group by value: volume 1–2,
 * brightness 11–12, seek 21–22, taps 31–32, custom directions 33–34 and long press 35. The methods
 * report taps, long presses, scrolling state, and progress while a seek, volume or brightness
 * scroll runs and when it stops.
 */
package com.iqiyi.videoview.playerpresenter;

public interface IPanelGestureOperator {
    int OPERATOR_VOLUME_UP = 1;
    int OPERATOR_VOLUME_DOWN = 2;
    int OPERATOR_FAST_FORWARD = 21;
    int OPERATOR_FAST_BACKFORWARD = 22;
    int OPERATOR_BRIGHTNESS_UP = 11;
    int OPERATOR_BRIGHTNESS_DOWN = 12;
    int OPERATOR_SINGLE_TAP = 31;
    int OPERATOR_DOUBLE_TAP = 32;
    int OPERATOR_LONG_PRESS = 35;

    int CUSTOM_GESTURE_HORIZONTAL = 33;
    int CUSTOM_GESTURE_VERTICAL = 34;

    void onGestureSingleTap();

    void onGestureDoubleTap();

    void onGestureSeekScroll(int curPos, int progress);

    void onGestureVolumeScroll(int curVolume, float progress);

    void onGestureBrightnessScroll(int curBrightness, float progress);

    void onStopSeekScroll(int curPos, int progress);

    void onStopVolumeScroll(int curVolume, float progress);

    void onStopBrightnessScroll(int curVolume, float progress);

    void onLongPress();

    void onLongPressCancel();

    void isOnScrolling(boolean isScrolling);
}

package org.teldetix.video.tools;

/**
 * Gives ScreenGestureDetectorListener the sizes of the view it reads gestures on.
 */
public interface IGestureDetectorParamsFetcher {

    /**
     * @return {vertical step, horizontal step, view width} in pixels: a drag must pass a step
     * before it counts, and the width scales horizontal drags
     */
    int[] fetchGestureDetectorParams();
}

/*
 * Carries the view to test and the thresholds `ImpressionChecker` applies. On a successful check
 * it also holds the results the checker writes back: check time, view tag, width and height.
 * `ImpressionView` reads `delay` as the polling interval. `Builder` supplies the defaults: a
 * 100-pixel minimum side, 50 percent visible and a 1000 ms delay.
 */
package com.norvabex.sspsdk.impression;

import android.view.View;

public class ImpressionParams {
    View view;

    /**
     * Compared against the view's width and height in pixels; both sides must reach it.
     */
    int minSize;
    /**
     * A percentage from 0 to 100 of the view's area that must be on screen.
     */
    int minVisibleRatio;
    long checkTime = -1;
    String tag;
    int width = -1;
    int height = -1;
    /**
     * Milliseconds between repeated checks while a view is not yet seen.
     */
    long delay = 1000;

    public String getTag() {
        return this.tag;
    }

    public long getCheckTime() {
        return this.checkTime;
    }

    /**
     * Gives "-1_-1" until a successful check has recorded the size.
     */
    public String getSizeKey() {
        return this.width + "_" + this.height;
    }

    public static final class Builder {
        long delay = 1000;
        int minHeight = 100;
        int minSize = 100;
        int minVisibleRatio = 50;
        View view;

        public Builder setView(View view2) {
            this.view = view2;
            return this;
        }

        public ImpressionParams build() {
            ImpressionParams params = new ImpressionParams();
            params.view = this.view;
            params.minSize = this.minSize;
            params.minVisibleRatio = this.minVisibleRatio;
            params.delay = this.delay;
            return params;
        }
    }
}

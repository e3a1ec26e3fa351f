/*
 * Maps the screen width to a level from 1 to 4, and each level to one of two fixed width/height
 * pairs.
 */
package app.device;

import android.content.Context;

public class ScreenUtils2 {

    public static int getScreenLevel(Context context) {
        int screenSize = app.screen.ScreenUtils2.getScreenWidth(context);
        // For example, width 1080 gives 3 and 720 gives 1. A width of 0 or less gives 3, the same
        // level as wide screens.
        if (screenSize > 1080) {
            return 4;
        } else if (screenSize > 828) {
            return 3;
        } else if (screenSize > 720) {
            return 2;
        } else if (screenSize > 0) {
            return 1;
        } else {
            return 3;
        }
    }

    public static ScreenUtils2.Dimensions getDimensions(Context context) {
        Dimensions dimensions = new Dimensions();
        // getScreenLevel only returns 1 to 4, so every call gets 480×270 or 284×160; the default
        // branch would leave 0×0.
        switch (ScreenUtils2.getScreenLevel(context)) {

            case 3:
            case 4:
                dimensions.width = 480;
                dimensions.height = 270;
                return dimensions;
            case 1:
            case 2:
                dimensions.width = 284;
                dimensions.height = 160;
                return dimensions;
            default:
        }
        return dimensions;
    }

    public static class Dimensions {
        public int width;
        public int height;
    }

}

/*
 * Picks the Context used to draw on a display, based on the Android user the app runs as. For user
 * 0 the given context is returned unchanged. For other users a display context is created once
 * from the first context passed in. It is cached in static fields along with the DisplayManager,
 * so later calls return it whatever context they pass. Any exception falls back to the given
 * context.
 */
package app.util5;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

public class MultiScreenUtil {
    static String tag;
    private static DisplayManager displayManager;
    private static Context displayContext;

    static {
        MultiScreenUtil.tag = "MultiScreenUtil";
    }

    public MultiScreenUtil() {
        super();
    }

    public static Context getDisplayContext(Context context) {
        boolean isNull = true;
        int displayId = 1;
        try {
            // Example: uid 10123 gives user 0, so no display context is built and only a log line
            // records whether context was null.
            if(MultiScreenUtil.getUserId() == 0) {
                String logTag = MultiScreenUtil.tag;
                StringBuilder message = new StringBuilder();
                message.append("user0 :");
                if(context == null) {
                }
                else {
                    isNull = false;
                }

                message.append(isNull);
                Log.i(logTag, message.toString());
                return context;
            }

            if(MultiScreenUtil.displayManager == null) {
                // A null context throws here, and the catch returns that null context.
                MultiScreenUtil.displayManager = ((DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE));
            }

            if(MultiScreenUtil.displayContext == null) {
                if(MultiScreenUtil.getUserId() == 0) {
                    displayId = 0;
                }
                else if(Settings.Global.getInt(context.getContentResolver(), "secondary_displayid", 1) != 1) {
                    displayId = Settings.Global.getInt(context.getContentResolver(), "secondary_displayid", 1);
                }

                Display display = MultiScreenUtil.displayManager.getDisplay(displayId);
                // If creating the display or its context throws, displayContext stays null, so the
                // next call tries again.
                MultiScreenUtil.displayContext = context.createDisplayContext(display);
            }

            String logTag = MultiScreenUtil.tag;
            StringBuilder message = new StringBuilder();
            message.append("user :");
            message.append(MultiScreenUtil.getUserId());
            message.append(":");
            if(MultiScreenUtil.displayContext == null) {
            }
            else {
                isNull = false;
            }

            message.append(isNull);
            Log.i(logTag, message.toString());
            return MultiScreenUtil.displayContext;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return context;
    }

    // Android user id derived from the app uid
    public static int getUserId() {
        // Android gives each user a uid range of 100000, so uid 1010123 yields user 10.
        return android.os.Process.myUid() / 100000;
    }
}

/*
 * Shows short toasts on the screen ArcMultiScreenManager reports, building a context for that
 * display when it is not display 0. The toast is posted through the current activity's UI thread.
 */
package app.arc2;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.widget.Toast;

import app.multiscreen.ArcMultiScreenManager;

public class ToastHelper {
    /**
     * Created on the first call for a non-zero display, then reused by every later call, even if
     * the display id changes.
     */
    private static Context displayContext;
    private static DisplayManager displayManager;

    private static void showToast(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }

    public static void showToastOnDisplay(Context context, String message) {
        try {
            Context useContext = context;
            if (ArcMultiScreenManager.getInstance().getDisplayId() != 0) {
                if (displayManager == null) {
                    displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                }
                if (displayContext == null) {
                    Display display = displayManager.getDisplay(ArcMultiScreenManager.getInstance().getDisplayId());
                    displayContext = context.createDisplayContext(display);
                }
                useContext = displayContext;
            }
            showToastOnUiThread(useContext, message, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastOnUiThread(Context context, String message, int length) {
        // The activity only supplies the UI thread; the toast uses the context passed in. Called
        // directly with no current activity, this throws NullPointerException.
        Activity activity = ArcActivityHelper.getInstance().getCurrentActivity();
        activity.runOnUiThread(() -> {
            showToast(context, message, length);
        });
    }
}

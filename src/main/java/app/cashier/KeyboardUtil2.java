/*
 * Hides an activity's soft keyboard by asking InputMethodManager to close input for the window of
 * the currently focused view.
 */
package app.cashier;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

/**
 *
 * 键盘工具类
 *
 */
public class KeyboardUtil2 {

    /**
     * 收起键盘
     */
    public static void hideKeyboard(Activity activity) {
        // The focused view supplies the window token, so with no activity or no focus the call
        // returns early.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}

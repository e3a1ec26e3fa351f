/*
 * Hides the soft keyboard from a view's window through the system input method service, returning
 * silently when the view or the service is null.
 */
package com.velreren.baselib.utils.device;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.ConcurrentHashMap;

public final class KeyboardUtils {
    private final static ConcurrentHashMap<String, Integer> stringIntCache = new ConcurrentHashMap<>();

    public static void hideSoftInput(View payEditText) {
        if (payEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) payEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Flags 0 asks for the hide with neither the implicit-only nor the not-always restriction.
        imm.hideSoftInputFromWindow(payEditText.getWindowToken(), 0);
    }
}

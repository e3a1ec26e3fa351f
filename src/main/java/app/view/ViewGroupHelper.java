/*
 * applyDefaults has an empty body, leaving the given ViewGroup unchanged.
 */
package app.view;

import android.view.ViewGroup;

public class ViewGroupHelper {

    public static void applyDefaults(ViewGroup vg) {
    }
}

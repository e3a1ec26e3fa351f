/*
 * Single-method test that gives a boolean answer for a given Android Context.
 */
package app.check;

import android.content.Context;

public interface ContextChecker {
    boolean check(Context context);
}

/*
 * Declares how an Intent is handled: full screen, in place, in a split or as a replacement, plus
 * applying it.
 */
package ui.split;

import android.content.Intent;

public interface IntentRouter {
    void applyIntent(Intent intent);

    boolean shouldOpenFullScreen(Intent intent);

    boolean shouldOpenInPlace(Intent intent);

    boolean shouldOpenSplit(Intent intent);

    boolean shouldReplace(Intent intent);
}

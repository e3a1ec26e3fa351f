/*
 * ViewHelper that ViewHelperLocator hands out by default, ignoring mode and orientation changes.
 */
package systemui.helper;

import android.view.View;

public class CompatViewHelper extends ViewHelper {

    public CompatViewHelper(View root) {
        super(root);
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setOrientation(int orientation) {

    }
}

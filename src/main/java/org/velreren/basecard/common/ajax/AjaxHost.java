/*
 * Gives a request a Handler to post its callbacks on, plus a destroyed flag.
 */
package org.velreren.basecard.common.ajax;

import android.os.Handler;

public interface AjaxHost {

    Handler getUIHandler();

    public boolean isDestroyed();
}

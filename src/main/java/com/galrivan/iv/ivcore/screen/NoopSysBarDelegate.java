/*
 * A delegate that does nothing on init; SysBarManager uses it unless createDelegate is overridden.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Application;

public class NoopSysBarDelegate implements SysBarDelegate {
    @Override
    public void init(Application application) {
    }
}

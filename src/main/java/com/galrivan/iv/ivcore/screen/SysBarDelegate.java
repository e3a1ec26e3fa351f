/*
 * Single hook for handing the Application to a system-bar delegate.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Application;

public interface SysBarDelegate {
    void init(Application application);
}

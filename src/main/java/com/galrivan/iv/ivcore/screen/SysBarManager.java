/*
 * Service-located owner of the system-bar delegate, which is created lazily on the first
 * getDelegate call using double-checked locking on the volatile field.
 */
package com.galrivan.iv.ivcore.screen;

import app.locator.ServiceManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/core/sysBar")
public class SysBarManager {
    private volatile SysBarDelegate delegate;

    /**
     * The second null check inside the lock stops two threads from both creating a delegate.
     */
    private SysBarDelegate lazyDelegate() {
        if (delegate == null) {
            synchronized (this) {
                if (delegate == null) {
                    delegate = createDelegate();
                }
            }
        }
        return delegate;
    }

    public static SysBarManager getInstance() {
        return ServiceManager.getService(SysBarManager.class);
    }

    public static SysBarDelegate getDelegate() {
        return getInstance().lazyDelegate();
    }

    /**
     * Subclasses can return their own delegate; the default does nothing.
     */
    protected SysBarDelegate createDelegate() {
        return new NoopSysBarDelegate();
    }
}

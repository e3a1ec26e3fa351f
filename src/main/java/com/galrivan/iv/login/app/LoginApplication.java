/*
 * Declares the login component's application class under the ServiceRegistration key
 * "iv/login/app". Each lifecycle override only calls the BaseComponentApp version and adds no work
 * of its own.
 */
package com.galrivan.iv.login.app;

import android.content.Context;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/login/app")
public class LoginApplication extends BaseComponentApp {

    public LoginApplication() {
        super();
    }

    /**
     * Keep each super call, since dropping one would skip the base class's own step for that
     * lifecycle event.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    @Override
    protected void onCreated() {
        super.onCreated();
    }


}

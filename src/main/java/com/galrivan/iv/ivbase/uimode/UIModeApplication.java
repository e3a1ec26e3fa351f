package com.galrivan.iv.ivbase.uimode;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;

/**
 * The night mode module's application. Once created it sets up the night mode controller, which
 * applies the stored mode and registers with this application for configuration changes; the
 * host application passes those on to it.
 */
@ServiceRegistration("iv/core/uimode/app")
public class UIModeApplication extends BaseComponentApp {

    @Override
    protected void onCreated() {
        super.onCreated();
        NightMode.getInstance().setup();
    }
}

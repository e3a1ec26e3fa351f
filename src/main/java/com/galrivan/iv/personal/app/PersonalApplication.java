package com.galrivan.iv.personal.app;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;

/**
 * Application class for the Personal module.
 */
@ServiceRegistration("iv/personal/app")
public class PersonalApplication extends BaseComponentApp {
}

package com.galrivan.iv.member.app;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;

/**
 * Application class for the Member module.
 */
@ServiceRegistration("iv/member/app")
public class MemberApplication extends BaseComponentApp {
}

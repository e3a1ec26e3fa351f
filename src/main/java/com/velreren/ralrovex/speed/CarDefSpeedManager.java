/*
 * Fallback speed gate registered at path "." with priority -1. It registers nothing, never calls
 * the listener, always reports not speeding and keeps the base isLimitAll.
 */
package com.velreren.ralrovex.speed;

import com.galrivan.iv.mc.pub.ServiceRegistration;

/**
 * 全局默认的判断是否在开车
 */
@Deprecated
@ServiceRegistration(value = ".", priority = -1)
public class CarDefSpeedManager extends AbstractCarSpeedManager {

    @Override
    protected void register() {
    }

    @Override
    protected void unRegister() {
    }

    @Override
    protected void handleCarSpeed(boolean isSpeeding) {
        super.handleCarSpeed(isSpeeding);
    }

    @Override
    public boolean isLimitAll() {
        return super.isLimitAll();
    }

    @Override
    public boolean isSpeeding() {
        return false;
    }
}

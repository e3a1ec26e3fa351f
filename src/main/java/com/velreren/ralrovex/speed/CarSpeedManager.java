package com.velreren.ralrovex.speed;

public class CarSpeedManager extends AbstractCarSpeedManager{
    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }

    /**
     * Always false, and register and unRegister are empty, so no speed change is ever reported.
     */
    @Override
    public boolean isSpeeding() {
        return false;
    }
}

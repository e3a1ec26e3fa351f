/*
 * Ties the base timeline player to DemoFactory.GESILA and adds a fixed fragrance 10 schedule ahead
 * of the shared timeline handling.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;

public class GeSiLa extends BaseDemoModle {
    public GeSiLa(XiaoPengAtmosModle atmosMol) {
        super(atmosMol);
    }


    @Override
    public String getQPID() {
        return DemoFactory.GESILA;
    }


    @Override
    public void initAtmos(IAtmosInitCallback iCallback) {
        super.initAtmos(iCallback);
    }


    @Override
    public void onProgressChange(long currentTime) {

        //可以增加 动感设备服务连接状态的判断

        if (getModel() != null) {
            // The on/off pairs fall at 54 to 174, 1222 to 1318 and 6274 to 6778 seconds. Each
            // matches only on that exact second and only while not force-closed.
            if (currentTime == timeChange(0, 0, 54)) {
            getModel().showFragrance(10);
        }
            if (currentTime == timeChange(0, 2, 54)) {
            getModel().closeFragrance();
        }
            if (currentTime == timeChange(0, 20, 22)) {
            getModel().showFragrance(10);
        }
            if (currentTime == timeChange(0, 21, 58)) {
            getModel().closeFragrance();
        }
            if (currentTime == timeChange(1, 44, 34)) {
            getModel().showFragrance(10);
        }
            if (currentTime == timeChange(1, 52, 58)) {
            getModel().closeFragrance();

        }
    }
        autoProgressChange(currentTime);
}
}

/*
 * Ties the base timeline player to DemoFactory.DAYU and adds a fixed fragrance schedule on top of
 * the shared timeline. initAtmos only delegates to the base class.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;

public class DaYu extends BaseDemoModle{
    public DaYu(XiaoPengAtmosModle atmosMol) {
        super(atmosMol);
    }


    @Override
    public String getQPID() {
        return DemoFactory.DAYU;
    }

    @Override
    public void initAtmos(IAtmosInitCallback iCallback) {
        super.initAtmos(iCallback);
    }


    @Override
    public void onProgressChange(long currentTime) {

        //可以增加 动感设备服务连接状态的判断

        if (getModel() != null) {
            // Each check fires only on the exact second. For example, timeChange(0,2,14) = 134
            // turns fragrance 9 on and timeChange(0,2,42) = 162 turns it off. The last pair runs
            // from 5400 to 5457.
            if (currentTime == timeChange(0,2,14)) {
                getModel().showFragrance(9);
            }
            if (currentTime == timeChange(0,2,42)) {
                getModel().closeFragrance();
            }
            if (currentTime == timeChange(0,4,43)) {
                getModel().showFragrance(9);
            }
            if (currentTime == timeChange(0,5,24)) {
                getModel().closeFragrance();
            }
            if (currentTime == timeChange(0,8,43)) {
                getModel().showFragrance(9);
            }
            if (currentTime == timeChange(0,11,5)) {
                getModel().closeFragrance();
            }
            if (currentTime == timeChange(0,11,52)) {
                getModel().showFragrance(9);
            }
            if (currentTime == timeChange(0,13,54)) {
                getModel().closeFragrance();
            }
            if (currentTime == timeChange(1,30,0)) {
                getModel().showFragrance(9);
            }
            if (currentTime == timeChange(1,30,57)) {
                getModel().closeFragrance();
            }
        }
            // Runs even while force-closed, so the timeline's end-second tracking keeps advancing.
            // The device calls inside it are still gated.
            autoProgressChange(currentTime);
       }
}

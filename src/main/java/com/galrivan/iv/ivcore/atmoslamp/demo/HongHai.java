/*
 * Ties the base timeline player to DemoFactory.HONGHAI and passes each progress tick unchanged to
 * the shared exact-second timeline handling.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import com.galrivan.iv.ivcore.atmoslamp.IAtmosInitCallback;
import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;

public class HongHai extends BaseDemoModle{
    public HongHai(XiaoPengAtmosModle atmosMol) {
        super(atmosMol);
    }


    @Override
    public String getQPID() {
        return DemoFactory.HONGHAI;
    }


    @Override
    public void initAtmos(IAtmosInitCallback iCallback) {
        super.initAtmos(iCallback);
    }


    @Override
    public void onProgressChange(long currentTime) {

        //可以增加 动感设备服务连接状态的判断

        autoProgressChange(currentTime);
    }
}

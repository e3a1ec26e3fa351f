/*
 * Describes SpeedVideoMaskManager to the service manager: the same path string as the class
 * annotation, the class itself, no interfaces and priority zero. Each create call returns a new
 * instance.
 */
package com.iqiyi.videoview.player.speed;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class SpeedVideoMaskManager__MCFactory implements ServiceFactory{
    @Override
    public Object create() {
        return new SpeedVideoMaskManager();
    }

    @Override
    public String getPath() {
        return "iv/QyVideoView/VideMaskManager";
    }

    @Override
    public Class<?> getServiceClass() {
        return SpeedVideoMaskManager.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        // An empty array, so the service is reported under no interface, only under the classes
        // given here.
        return new Class[0];
    }

    public Class<?>[] getMultiAccesses() {
        return new Class[]{SpeedVideoMaskManager.class};
    }

    @Override
    public int getPriority() {
        return 0;
    }
}

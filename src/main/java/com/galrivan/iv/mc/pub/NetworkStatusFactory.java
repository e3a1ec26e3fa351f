package com.galrivan.iv.mc.pub;

/**
 * Registers NetworkStatus2 under "iv/core/network/status". It holds no state, so each create
 * call may build a new one.
 */
public class NetworkStatusFactory implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/core/network/status";
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return NetworkStatus2.class;
    }

    @Override
    public Object create() {
        return new NetworkStatus2();
    }
}

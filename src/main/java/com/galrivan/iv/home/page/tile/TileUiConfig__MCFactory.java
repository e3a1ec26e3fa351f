/*
 * Factory that a service registry can use to build TileUiConfig. It lets the service be looked up
 * as either TileUiConfig or TileConfig, declares no extra interfaces, and registers it under
 * "iv/home/tile/config" with priority -1, the same as the annotation on TileUiConfig.
 */
package com.galrivan.iv.home.page.tile;

import com.galrivan.iv.home.pub.TileConfig;
import com.galrivan.iv.mc.pub.ServiceFactory;

public class TileUiConfig__MCFactory implements ServiceFactory {


    @Override
    public Class<?> getServiceClass() {
        return com.galrivan.iv.home.page.tile.TileUiConfig.class;
    }


    public Class<?>[] getMultiAccesses() {
        return new Class[]{com.galrivan.iv.home.page.tile.TileUiConfig.class, TileConfig.class};
    }


    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{};
    }

    @Override
    public Object create() {
        return new com.galrivan.iv.home.page.tile.TileUiConfig();
    }

    @Override
    public String getPath() {
        return "iv/home/tile/config";
    }

    @Override
    public int getPriority() {
        return -1;
    }
}

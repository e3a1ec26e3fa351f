package org.teldetix.video.qimo.businessdata;

import androidx.annotation.Keep;

/**
 * One cast target as IQimoService lists it: its uuid (what connectByUUID takes), its shown name,
 * its device type, the category group it belongs to (Qimo's category constants, for
 * getDeviceListByCategory) and whether it is the connected one.
 */
@Keep
public class QimoDevicesDesc {

    public String uuid;
    public String name;
    public int type;
    public int categoryGroup;
    public boolean connected;

    public QimoDevicesDesc() {
    }

    public QimoDevicesDesc(String uuid, String name, int type, int categoryGroup, boolean connected) {
        this.uuid = uuid;
        this.name = name;
        this.type = type;
        this.categoryGroup = categoryGroup;
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "QimoDevicesDesc{uuid=" + uuid + ", name=" + name + ", type=" + type
                + ", categoryGroup=" + categoryGroup + ", connected=" + connected + "}";
    }
}

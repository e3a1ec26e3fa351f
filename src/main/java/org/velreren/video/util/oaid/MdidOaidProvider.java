package org.velreren.video.util.oaid;

import android.content.Context;

import com.bun.miitmdid.provider.huawei.HWProvider;

/**
 * The OAID SDK binding OaidManager reads: the phone maker's id provider of the OAID SDK, whose
 * answer becomes the record (support, ids, the time of the read).
 */
public class MdidOaidProvider implements OaidManager.Provider {

    @Override
    public String getSdkVersion() {
        return HWProvider.SDK_VERSION;
    }

    @Override
    public OaidInfo read(Context context) {
        HWProvider provider = new HWProvider(context);
        OaidInfo info = new OaidInfo();
        info.isSupport = provider.isSupported();
        info.oaid = provider.getOAID();
        info.vaid = provider.getVAID();
        info.aaid = provider.getAAID();
        info.timeStamp = System.currentTimeMillis();
        return info;
    }
}

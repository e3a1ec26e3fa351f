/*
 * Adds the standard device, user and app parameters to a pingback at send time, using a lazily
 * created singleton. Every value goes through addParamIfNotContains, so keys the pingback already
 * carries are left in place.
 */
package pingback2;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;

import app.config3.AppConfig2;
import ralrovex.service.RalroVexService;
import org.velreren.speaker.SpeakerLog;
import pingback.NetworkInfoHolder;
import params.ParamDelegate;
import app.pingback2.DeviceParams;

public class DefaultPingbackSender extends AbstractPingbackSender {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DefaultPingbackSender INSTANCE;

    private DefaultPingbackSender() {
    }

    public static DefaultPingbackSender getInstance() {
        if (INSTANCE == null) {
            synchronized (DefaultPingbackSender.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DefaultPingbackSender();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected boolean doSend(Pingback pingback, Context rootContext, ParamDelegate params) {
        // The device id is read once and used both as de and to derive sid.
        String qyid = params.getQyid();
        pingback.addParamIfNotContains("p1", params.getP1())
                .addParamIfNotContains("u", params.getU())
                .addParamIfNotContains("pu", params.getPu(), "")
                .addParamIfNotContains("v", params.getVersion())
                .addParamIfNotContains("de", qyid)
                .addParamIfNotContains("sid", DeviceParams.getSid(qyid))
                .addParamIfNotContains("hu", params.getHu())
                .addParamIfNotContains("mkey", params.getMkey())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", params.getMod())
                .addParamIfNotContains("model", DeviceModelProvider.getModel())
                .addParamIfNotContains("ntwk", NetworkInfoHolder.getNetworkType(rootContext))
                .addParamIfNotContains("dfp", params.getDfp())
                .addParamIfNotContains("iqid", DeviceParams.getIqid(rootContext))
                .addParamIfNotContains("biqid", DeviceParams.getBiqid(rootContext))
                .addParamIfNotContains("re", DeviceParams.getResolution())
                .addParamIfNotContains("minimode", DeviceParams.getMiniMode(rootContext))
                .addParamIfNotContains("os", "android")
                .addParamIfNotContains("osv", DeviceParams.getOsVersion())
                .addParamIfNotContains("citime", String.valueOf(DeviceParams.getCiTime()))
                .addParamIfNotContains("fkey", params.getFkey())
                .addParamIfNotContains("cfg1", params.getCfg1());

        // Unlike the chained keys, hwt and grayv are added only when non-empty; doSend returns
        // true on every path.
        if (!TextUtils.isEmpty(params.getHwt())) {
            pingback.addParamIfNotContains("hwt", params.getHwt());
        }

        if (!TextUtils.isEmpty(params.getGrayVersion())) {
            pingback.addParamIfNotContains("grayv", params.getGrayVersion());
        }

        return true;
    }

    public static class DeviceModelProvider {
        /**
         * The log reads the vehicle type before the RalroVexService refresh and the return reads
         * it after, so the two values can differ.
         */
        public static String getModel() {
            AppConfig2 config = AppConfig2.INSTANCE;
            SpeakerLog.info("BuiltinParametersIntern", "model: Vehicle_type: " + config.getVehicleType());

            RalroVexService.getInstance().refresh();
            return config.getVehicleType();
        }
    }
}

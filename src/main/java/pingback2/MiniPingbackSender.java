/*
 * Fills a pingback with the mini-mode parameter set, using a lazily created singleton. Compared
 * with DefaultPingbackSender, it adds rn, qyidv2, ua_model and net_work, takes hu from getMiniHu,
 * and leaves out model, os, osv and citime.
 */
package pingback2;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;

import pingback.NetworkInfoHolder;
import params.ParamDelegate;
import app.pingback2.DeviceParams;

public class MiniPingbackSender extends AbstractPingbackSender {
    private static volatile MiniPingbackSender INSTANCE;

    /**
     * The protected constructor allows subclasses, though getInstance always builds this class
     * itself.
     */
    protected MiniPingbackSender() {
    }

    public static MiniPingbackSender getInstance() {
        if (INSTANCE == null) {
            synchronized (MiniPingbackSender.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MiniPingbackSender();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected boolean doSend(Pingback pingback, Context rootContext, ParamDelegate params) {
        String qyid = params.getQyid();
        // rn is the current time in milliseconds, so each send supplies a fresh value unless the
        // pingback already has rn.
        final String random = String.valueOf(System.currentTimeMillis());
        pingback.addParamIfNotContains("p1", params.getP1())
                .addParamIfNotContains("u", params.getU())
                .addParamIfNotContains("pu", params.getPu(), "")
                .addParamIfNotContains("v", params.getVersion())
                .addParamIfNotContains("rn", random)
                .addParamIfNotContains("de", qyid)
                .addParamIfNotContains("sid", DeviceParams.getSid(qyid))
                .addParamIfNotContains("hu", params.getMiniHu())
                .addParamIfNotContains("mkey", params.getMkey())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", params.getMod())
                .addParamIfNotContains("ua_model", DeviceParams.getUaModel())
                .addParamIfNotContains("net_work", NetworkInfoHolder.getNetworkType(rootContext))
                .addParamIfNotContains("qyidv2", params.getQyidV2())
                .addParamIfNotContains("dfp", params.getDfp())
                .addParamIfNotContains("iqid", DeviceParams.getIqid(rootContext))
                .addParamIfNotContains("biqid", DeviceParams.getBiqid(rootContext))
                .addParamIfNotContains("re", DeviceParams.getResolution())
                .addParamIfNotContains("minimode", DeviceParams.getMiniMode(rootContext));
        // hwt and grayv are skipped when empty, and fkey and cfg1 are added after them rather than
        // in the chain; the method always returns true.
        if (!TextUtils.isEmpty(params.getHwt())) {
            pingback.addParamIfNotContains("hwt", params.getHwt());
        }
        if (!TextUtils.isEmpty(params.getGrayVersion())) {
            pingback.addParamIfNotContains("grayv", params.getGrayVersion());
        }
        pingback.addParamIfNotContains("fkey", params.getFkey());

        pingback.addParamIfNotContains("cfg1", params.getCfg1());

        return true;
    }
}

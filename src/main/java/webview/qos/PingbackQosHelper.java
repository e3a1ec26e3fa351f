/*
 * Sends webview load-quality pingbacks as a QosRecord moves through its phases. The phases move
 * START → LOAD → REQUEST, and REQUEST ends in SUCCESS or FAILED. Each report method checks that
 * the record is in the phase expected before it and does nothing otherwise. reportExit marks a
 * page left before it finished. The methods that change the phase set it, then stamp the times,
 * then send a guaranteed "webview_qos" pingback built from the record. reportCurrent sends the
 * record as it stands. A server switch disables all sending, and exceptions are passed to
 * ErrorReporter rather than thrown.
 */
package webview.qos;

import com.iqiyi.webview.qos.PhaseEnum;
import org.velreren.basecard.common.utils.StringUtils2;

import app.webview.log.WebLog;

import app.error.ErrorReporter;

import pingback.PingbackSender;

import web.switches.WebSwitchHelper;

public class PingbackQosHelper {
    /**
     * Read by each QosRecord constructor, which then sets it false. Only the first record built
     * while it is true is flagged as first.
     */
    public static boolean enabled = true;

    /**
     * Maps START, LOAD and REQUEST to their EXIT_FROM variants. A phase other than these three
     * that passes the checks is reported unchanged.
     */
    public static void reportExit(QosRecord record) {
        try {
            if (record == null) {
                return;
            }

            // A finished record, or one that already exited, is not reported again.
            if (record.getPhase() == PhaseEnum.SUCCESS
                    || record.getPhase() == PhaseEnum.FAILED
                    || record.getPhase().isExit()) {
                // 已上报过
                return;
            }

            if (WebSwitchHelper.isPingbackQosDisabled()) {
                return;
            }

            if (record.getPhase() == PhaseEnum.START) {
                record.setPhase(PhaseEnum.EXIT_FROM_START);
            } else if (record.getPhase() == PhaseEnum.LOAD) {
                record.setPhase(PhaseEnum.EXIT_FROM_LOAD);
            } else if (record.getPhase() == PhaseEnum.REQUEST) {
                record.setPhase(PhaseEnum.EXIT_FROM_REQUEST);
            }

            // updateTimes runs after the phase change and before buildParams, so the report
            // carries this phase's duration.
            record.updateTimes(System.currentTimeMillis());

            PingbackSender.create("webview_qos", record.buildParams().toMap(), 0L)
                    .setGuaranteed(true)
                    .send();

            WebLog.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType()
                    + " " + record.getPhase().step + " " + record.getPhaseTime());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void reportFailed(QosRecord record) {
        try {
            if (record == null) {
                return;
            }

            // FAILED is accepted only from REQUEST, so a failure before the request stage sends
            // nothing.
            if (record.getPhase() != PhaseEnum.REQUEST) {
                // 未到达上一个阶段，不能到该阶段
                return;
            }

            if (WebSwitchHelper.isPingbackQosDisabled()) {
                return;
            }

            record.setPhase(PhaseEnum.FAILED);

            record.updateTimes(System.currentTimeMillis());

            PingbackSender.create("webview_qos", record.buildParams().toMap(), 0L)
                    .setGuaranteed(true)
                    .send();

            WebLog.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType()
                    + " " + record.getPhase().step + " " + record.getPhaseTime());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void reportLoad(QosRecord record) {
        try {
            if (record == null) {
                return;
            }

            // LOAD is accepted only from START, which keeps a repeated load call from reporting
            // twice.
            if (record.getPhase() != PhaseEnum.START) {
                // 未到达上一个阶段，不能到该阶段
                return;
            }

            if (WebSwitchHelper.isPingbackQosDisabled()) {
                return;
            }

            record.setPhase(PhaseEnum.LOAD);

            record.updateTimes(System.currentTimeMillis());

            PingbackSender.create("webview_qos", record.buildParams().toMap(), 0L)
                    .setGuaranteed(true)
                    .send();

            WebLog.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType()
                    + " " + record.getPhase().step + " " + record.getPhaseTime());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void reportRequest(QosRecord record) {
        try {
            if (record == null) {
                return;
            }

            // REQUEST is accepted only from LOAD.
            if (record.getPhase() != PhaseEnum.LOAD) {
                // 未到达上一个阶段，不能到该阶段
                return;
            }

            if (WebSwitchHelper.isPingbackQosDisabled()) {
                return;
            }

            record.setPhase(PhaseEnum.REQUEST);

            record.updateTimes(System.currentTimeMillis());

            PingbackSender.create("webview_qos", record.buildParams().toMap(), 0L)
                    .setGuaranteed(true)
                    .send();

            WebLog.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType()
                    + " " + record.getPhase().step + " " + record.getPhaseTime());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Sends the current phase without changing it or stamping the times, so phaseTime is the one
     * from the last report.
     */
    public static void reportCurrent(QosRecord record) {
        if (record == null) {
            return;
        }

        try {
            if (WebSwitchHelper.isPingbackQosDisabled()) {
                return;
            }

            PingbackSender.create("webview_qos", record.buildParams().toMap(), 0L)
                    .setGuaranteed(true)
                    .send();

            WebLog.debug("PingbackQosHelper", record.getUrl() + " " + record.getPageType()
                    + " " + record.getPhase().step + " " + record.getPhaseTime());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void reportSuccess(QosRecord record) {
        try {
            if (record == null) {
                return;
            }

            // SUCCESS is accepted only from REQUEST, the same gate that reportFailed uses.
            if (record.getPhase() != PhaseEnum.REQUEST) {
                // 未到达上一个阶段，不能到该阶段
                return;
            }

            if (WebSwitchHelper.isPingbackQosDisabled()) {
                return;
            }

            record.setPhase(PhaseEnum.SUCCESS);

            record.updateTimes(System.currentTimeMillis());

            PingbackSender.create("webview_qos", record.buildParams().toMap(), 0L)
                    .setGuaranteed(true)
                    .send();

            WebLog.debug("PingbackQosHelper", record.getUrl() + " "
                    + record.getPageType()
                    + " " + record.getPhase().step + " " + record.getPhaseTime());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static String stripQuery(String url) {
        if (StringUtils2.isNotEmpty(url)) {
            int idx = url.lastIndexOf('?');
            if (idx > 0) {
                url = url.substring(0, idx);
            }
        }
        return url;
    }
}

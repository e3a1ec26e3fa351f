/*
 * Sends one QOS pingback under the cb_qos_and tag, carrying a mar_t value, a fixed step "5", a
 * URL-encoded mb_bg and, when a start time is given, the elapsed milliseconds.
 */
package interact.pingback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;
import app.pay.cashier.CommonUtils;

/**
 * QOS信息统一上报类
 */
public class QosReporter {
    private static String qosTag = "cb_qos_and";
    public static String mode = "half";

    /**
     * 通用QOS上报
     *
     * @param marT    上报的 mar_t 值
     * @param startTs 开始时间（纳秒），用于计算耗时，传0表示不上报耗时
     * @param mbBg    背景参数，非空时 URL 编码后上报
     */
    public static void reportQos(String marT, long startTs, String mbBg) {
        Map qosMap = new HashMap<String, String>();
        qosMap.put("diy_cba_mar_t", marT);
        qosMap.put("diy_cba_step", "5");
        qosMap.put("diy_cba_mb_bg", !CommonUtils.isEmptyStr(mbBg) ? URLEncoder.encode(mbBg) : "");
        // 计算耗时(毫秒)
        if (startTs > 0) {
            // startTs must come from System.nanoTime. Example: 2,500,000,000 ns elapsed divided by
            // 1,000,000 gives 2500 ms. A zero or negative result is sent as "0".
            long ptime = (System.nanoTime() - startTs) / 1000000;
            qosMap.put("diy_cba_ptime", ptime > 0 ? "" + ptime : "0");
        }
        PingbackSender.createQosPingback(qosTag, qosMap, 0L).send();
    }
}

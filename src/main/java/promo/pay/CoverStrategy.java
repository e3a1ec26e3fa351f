/*
 * Parses a marketing cover response: respCode and respMsg from the top level, strategyCode and
 * validPeriod from respData, and each entry of its covers array into parallel arrays that share
 * the entry's index. The steps stop early, so an object without respData or covers leaves the
 * remaining fields at their defaults and the arrays null.
 */
package promo.pay;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pay.cashier.CommonUtils;
import app.logging.Logger2;

public class CoverStrategy {
    public String strategyCode;
    public int validPeriod;
    public String[] codes;
    public String[] rpages;
    public String[] fcs;
    public String[] fvs;
    public JsonWrapper[] details;
    public String[] sendRedPacketStatuses;
    public PingbackInfo[] pingbacks;
    public String respMsg;
    public String respCode;

    public CoverStrategy(JSONObject json) {
        if (json == null) {
            return;
        }

        respCode = json.optString("respCode");
        respMsg = json.optString("respMsg");
        json = json.optJSONObject("respData");
        if (json == null) {
            return;
        }

        strategyCode = json.optString("strategyCode");
        validPeriod = json.optInt("validPeriod");

        JSONArray covers = json.optJSONArray("covers");
        if (covers == null) {
            return;
        }

        int size = covers.length();

        // All seven arrays get the covers length, so index i refers to the same cover in each; a
        // non-object entry leaves null at its index in every array, and pingbacks[i] is also null
        // when that cover has no pingback object.
        codes = new String[size];
        details = new JsonWrapper[size];
        fcs = new String[size];
        fvs = new String[size];
        rpages = new String[size];
        sendRedPacketStatuses = new String[size];
        pingbacks = new PingbackInfo[size];
        for (int i = 0; i < size; i++) {
            JSONObject coverJson = covers.optJSONObject(i);
            if (coverJson == null) {
                continue;
            }

            codes[i] = coverJson.optString("code");
            details[i] = new JsonWrapper(coverJson.optJSONObject("detail"));

            fcs[i] = coverJson.optString("fc");
            fvs[i] = coverJson.optString("fv");
            rpages[i] = coverJson.optString("rpage");
            sendRedPacketStatuses[i] = coverJson.optString("sendRedPacketStatus");
            JSONObject pingback = coverJson.optJSONObject("pingback");
            if (pingback != null) {
                PingbackInfo pingbackInfo = new PingbackInfo();
                pingbackInfo.event = pingback.optString("e");
                pingbackInfo.bucket = pingback.optString("bkt");
                pingbackInfo.area = pingback.optString("r_area");
                pingbackInfo.extra = pingback.optString("ext");

                pingbacks[i] = pingbackInfo;
            }

            // Debug-only log that flags a cover whose fc came back empty.
            if (Logger2.isDebug() && CommonUtils.isEmptyStr(fcs[i])) {
                Logger2.debug("X_互动营销_下发fc空", "\nrpage(interactsource)：" + rpages[i] + "\nfc：" + fcs[i] + "\nfv：" + fvs[i]);
            }
        }
    }
}

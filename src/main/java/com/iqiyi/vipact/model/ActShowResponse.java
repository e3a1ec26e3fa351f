/*
 * Models an activity-display response: code, msg and a data array whose entries each carry an
 * interfaceCode and an interfaceData object parsed into CoverStrategy. Every accessor reads only
 * the first entry and returns "" or null when a level is absent, rather than throwing. The "Which"
 * accessors index into the first entry's per-cover arrays by order. parseInterfaceData replaces
 * the parsed list with a single entry taken from a standalone object.
 */
package com.iqiyi.vipact.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.pay.cashier.CommonUtils;
import promo.pay.JsonWrapper;
import promo.pay.PingbackInfo;
import promo.pay.CoverStrategy;

public class ActShowResponse implements Serializable {
    public String code;
    public String msg;

    /**
     * Parallel to interfaceCodes and to the data array. Slots whose data element is not an object
     * stay null.
     */
    public CoverStrategy[] interfaceDataList;
    public String[] interfaceCodes;

    /**
     * totalJson is set only by the String constructor. dataJson holds the raw text of "data", or
     * "" when that key is missing.
     */
    public String totalJson;
    public String dataJson;

    public ActShowResponse() {

    }

    public ActShowResponse(JSONObject root) {
        parse(root);
    }

    public ActShowResponse(String jsonStr) {

        // totalJson is stored before parsing, so malformed input keeps the raw string while every
        // parsed field stays null.
        try {
            this.totalJson = jsonStr;
            JSONObject root = new JSONObject(jsonStr);
            parse(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject root) {
        // A null root leaves every field untouched.
        if (root == null)
            return;
        code = root.optString("code", "");
        msg = root.optString("msg", "");

        JSONArray jsArray = root.optJSONArray("data");
        // When "data" is missing or not an array, both arrays stay null and the accessors fall
        // back to their defaults.
        if (jsArray != null) {
            int length = jsArray.length();
            interfaceCodes = new String[length];
            interfaceDataList = new CoverStrategy[length];
            for (int i = 0; i < length; i++) {
                JSONObject obj = jsArray.optJSONObject(i);
                if (obj != null) {
                    // Passes null to CoverStrategy when interfaceData is missing or not an object.
                    interfaceDataList[i] = new CoverStrategy(obj.optJSONObject("interfaceData"));
                    interfaceCodes[i] = obj.optString("interfaceCode");
                }

            }
        }
        dataJson = root.optString("data");
    }

    public CoverStrategy getFirstInterfaceData() {
        // Returns null as well when the first data element was not an object, since its slot was
        // left null.
        if (interfaceDataList != null && interfaceDataList.length >= 1) {
            return interfaceDataList[0];
        }
        return null;
    }

    public String getFirstInterFaceCode() {
        if (interfaceCodes != null && interfaceCodes.length >= 1) {
            return interfaceCodes[0];
        }
        return "";
    }

    public String[] getCoverCodesOfFirstInterface() {
        CoverStrategy data = getFirstInterfaceData();
        if (data == null)
            return null;
        // Returns the strategy's own array, so changes to it change the strategy.
        return data.codes;
    }

    public String getWhichCoverCodeOfFirstInterface(int order) {
        String[] codes = getCoverCodesOfFirstInterface();
        // order must be zero or more. An order at or past the end gives "".
        if (codes != null && codes.length > order) {
            return codes[order];
        }
        return "";
    }

    public String getFirstCoverCodeOfFirstInterface() {
        String[] codes = getCoverCodesOfFirstInterface();
        if (codes != null && codes.length >= 1) {
            return codes[0];
        }
        return "";
    }

    public String getStrategyCodeOfFirstInterface() {
        CoverStrategy data = getFirstInterfaceData();
        if (data == null)
            return "";
        // strategyCode is returned as stored, so it may be null even though a missing strategy
        // gives "".
        return data.strategyCode;
    }

    public PingbackInfo getCoverPingbackForFirstCover() {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.pingbacks != null && data.pingbacks.length >= 1) {
            return data.pingbacks[0];
        }
        return null;
    }

    public PingbackInfo getCoverPingbackForWhichCover(int order) {
        CoverStrategy data = getFirstInterfaceData();
        // For example, with two pingbacks, order 1 returns the second and order 2 returns null.
        if (data != null && data.pingbacks != null && data.pingbacks.length > order) {
            return data.pingbacks[order];
        }
        return null;
    }

    public String getRpageForFirstCover() {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.rpages != null && data.rpages.length >= 1) {
            return data.rpages[0];
        }
        return "";
    }

    public String getFcForFirstCover() {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.fcs != null && data.fcs.length >= 1) {
            return data.fcs[0];
        }
        return "";
    }

    public String getFvForFirstCover() {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.fvs != null && data.fvs.length >= 1) {
            return data.fvs[0];
        }
        return "";
    }

    public String getRpageForWhichCover(int order) {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.rpages != null && data.rpages.length > order) {
            return data.rpages[order];
        }
        return "";
    }

    public String getFcForWhichCover(int order) {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.fcs != null && data.fcs.length > order) {
            return data.fcs[order];
        }
        return "";
    }

    public String getFvForWhichCover(int order) {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.fvs != null && data.fvs.length > order) {
            return data.fvs[order];
        }
        return "";
    }

    public String getSendRedPacketStatusForWhichCover(int order) {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.sendRedPacketStatuses != null && data.sendRedPacketStatuses.length > order) {
            return data.sendRedPacketStatuses[order];
        }
        return "";
    }

    public String getSendRedPacketStatusForFirstCover() {
        CoverStrategy data = getFirstInterfaceData();
        if (data != null && data.sendRedPacketStatuses != null && data.sendRedPacketStatuses.length >= 1) {
            return data.sendRedPacketStatuses[0];
        }
        return "";
    }

    public JsonWrapper[] getCoverDetailsOfFirstInterface() {
        CoverStrategy data = getFirstInterfaceData();
        if (data == null)
            return null;
        return data.details;
    }

    public JsonWrapper getFirstCoverDetailOfFirstCover() {
        JsonWrapper[] details = getCoverDetailsOfFirstInterface();
        if (details != null && details.length >= 1)
            return details[0];
        return null;
    }

    public JsonWrapper getWhichCoverDetailOfFirstCover(int order) {
        JsonWrapper[] details = getCoverDetailsOfFirstInterface();
        if (details != null && details.length > order)
            return details[order];
        return null;
    }

    public boolean hasCoverDataForFirstInterface() {
        // True only when the first interface has a non-null detail at index 0.
        return getFirstCoverDetailOfFirstCover() != null;
    }

    public void parseInterfaceData(String jsonStr) {
        try {
            // The empty check is delegated to CommonUtils.isEmptyStr, and a string it flags leaves
            // all fields unchanged.
            if (CommonUtils.isEmptyStr(jsonStr)) {
                return;
            }
            // If parsing throws here, the exception is swallowed before the arrays are replaced,
            // so the previous data survives. code, msg and both JSON strings are never touched.
            JSONObject root = new JSONObject(jsonStr);
            interfaceCodes = new String[1];
            interfaceDataList = new CoverStrategy[1];
            interfaceDataList[0] = new CoverStrategy(root.optJSONObject("interfaceData"));
            interfaceCodes[0] = root.optString("interfaceCode");

        } catch (Exception e) {

        }
    }
}

/*
 * Holds the device-identity strings as public mutable fields and turns them into a JSON object,
 * with toString giving that object's text. Each field maps to a key of the same name, and toJson
 * has to be extended by hand whenever a field is added.
 */
package org.velreren.video.v2.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device-identity request tells the server about the device (DeviceIdentityFactory fills
 * it); toString gives the JSON body the request sends, one key per field, empty fields as "".
 */
public class IqidModel {
    /**
     * No field is validated or required; any of them may be left null and still appears in the
     * output.
     */
    public String iqid;
    public String localIqid;
    public String imei;
    public String androidId;
    public String imsi;
    public String macAddress;
    public String bluetoothAddress;
    public String product;
    public String displayRom;
    public String totalMemory;
    public String sensors;
    public String board;
    public String cpuInfo;
    public String brand;
    public String resolution;
    public String manufacturer;
    public String hardware;
    public String totalSdCard;
    public String cpuAbi;
    public String timeZone;
    public String channel;
    public String buildSerial;
    public String openUdid;
    public String model;
    public String pkgName;
    public String gaid;
    public String oaid;
    public String qyid;
    public String qyidv2;
    public String fakeQyid;

    /**
     * The fields as a JSON object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Each key is spelled exactly like its field, so a renamed field needs its key changed
            // here too, or the server sees the old name.
            json.put("iqid", v(iqid));
            json.put("localIqid", v(localIqid));
            json.put("imei", v(imei));
            json.put("androidId", v(androidId));
            json.put("imsi", v(imsi));
            json.put("macAddress", v(macAddress));
            json.put("bluetoothAddress", v(bluetoothAddress));
            json.put("product", v(product));
            json.put("displayRom", v(displayRom));
            json.put("totalMemory", v(totalMemory));
            json.put("sensors", v(sensors));
            json.put("board", v(board));
            json.put("cpuInfo", v(cpuInfo));
            json.put("brand", v(brand));
            json.put("resolution", v(resolution));
            json.put("manufacturer", v(manufacturer));
            json.put("hardware", v(hardware));
            json.put("totalSdCard", v(totalSdCard));
            json.put("cpuAbi", v(cpuAbi));
            json.put("timeZone", v(timeZone));
            json.put("channel", v(channel));
            json.put("buildSerial", v(buildSerial));
            json.put("openUdid", v(openUdid));
            json.put("model", v(model));
            json.put("pkgName", v(pkgName));
            json.put("gaid", v(gaid));
            json.put("oaid", v(oaid));
            json.put("qyid", v(qyid));
            json.put("qyidv2", v(qyidv2));
            json.put("fakeQyid", v(fakeQyid));
        } catch (JSONException e) {
            // keys are fixed and values are strings: put cannot fail
        }
        return json;
    }

    /**
     * JSONObject.put with a null value removes the key, so mapping null to "" keeps every key
     * present in the body.
     */
    private static String v(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        // A new JSONObject is built on each call, so the text always reflects the fields' current
        // values.
        return toJson().toString();
    }
}

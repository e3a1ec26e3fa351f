package com.velreren.security.fingerprint.pingback;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackSender;

/**
 * Reports failed fingerprint requests as QoS pingbacks (ct "dfp_error"): a server answer that
 * is not a fingerprint (type "server", its error code) or an HTTP failure (type "http", the HTTP
 * code and detail). The field names are this app's own.
 */
public final class FingerPrintPingBackManagerWrapper {

    private FingerPrintPingBackManagerWrapper() {
    }

    public static void sendWithServerLogicError(String errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "server");
        params.put("code", errorCode == null ? "" : errorCode);
        send(params);
    }

    public static void sendWithHttpError(int httpCode, String errorDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "http");
        params.put("code", String.valueOf(httpCode));
        params.put("msg", errorDetail == null ? "" : errorDetail);
        send(params);
    }

    private static void send(Map<String, String> params) {
        try {
            PingbackSender.create("dfp_error", params).send();
        } catch (Throwable t) {
            FpDebugLog.log("dfp pingback not sent: " + t);
        }
    }
}

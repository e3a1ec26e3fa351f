/*
 * Maps the SIM's operator code to one of three operators: getOperatorTypeV2 reads the code from
 * TelephonyManager and hands it to fromCode, which matches exact code strings and returns UNKNOWN
 * for anything else.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The mobile operator of the SIM, from its MCC+MNC code.
 */
public final class OperatorUtil {

    public enum OPERATOR {
        China_Mobile,
        China_Unicom,
        China_Telecom,
        UNKNOWN
    }

    private OperatorUtil() {
    }

    /**
     * The operator of the SIM; UNKNOWN without a SIM, without a context or for another operator.
     */
    public static OPERATOR getOperatorTypeV2(Context context) {
        if (context == null) {
            return OPERATOR.UNKNOWN;
        }
        String code;
        // A RuntimeException from the service lookup is treated like a missing SIM, so callers get
        // UNKNOWN instead of an exception.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            code = tm != null ? tm.getSimOperator() : null;
        } catch (RuntimeException e) {
            code = null;
        }
        return fromCode(code);
    }

    /**
     * Matching is exact: "46001" gives China_Unicom, while null, "", a longer code or one with
     * spaces gives UNKNOWN.
     */
    static OPERATOR fromCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return OPERATOR.UNKNOWN;
        }
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR.China_Mobile;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR.China_Unicom;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR.China_Telecom;
            default:
                return OPERATOR.UNKNOWN;
        }
    }
}

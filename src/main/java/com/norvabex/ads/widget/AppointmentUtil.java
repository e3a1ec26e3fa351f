/*
 * Public entry points that hand appointment work to the AdsExecutors IO executor, so callers
 * return at once while AppointmentManager works in the background. The manager is created on first
 * use and loads from the database then. appoint passes raw appointment JSON, delete takes JSON
 * naming a package under "apkName", and checkDownload runs a check.
 */
package com.norvabex.ads.widget;

import com.norvabex.ads.internal.common.Logger;

import org.json.JSONObject;

import app.executor.AdsExecutors;

public class AppointmentUtil {
    public static void appoint(String data) {
        AdsExecutors.getIoExecutor().execute(() -> appointInternal(data));
    }

    public static void delete(String data) {
        AdsExecutors.getIoExecutor().execute(() -> deleteInternal(data));
    }

    public static void checkDownload(boolean immediately) {
        AdsExecutors.getIoExecutor().execute(() -> checkDownloadInternal(immediately));
    }

    private static void appointInternal(String data) {
        AppointmentManager.getInstance().addAppointment(data);
    }

    /**
     * Malformed JSON is logged; a missing apkName becomes an empty string, which removeAppointment
     * ignores.
     */
    private static void deleteInternal(String data) {
        try {
            JSONObject json = new JSONObject(data);
            AppointmentManager.getInstance().removeAppointment(json.optString("apkName"));
        } catch (Exception e) {
            Logger.logException("AppointmentUtil", e);
        }
    }

    private static void checkDownloadInternal(boolean immediately) {
        AppointmentManager.getInstance().runCheck(immediately);
    }
}

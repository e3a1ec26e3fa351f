/*
 * Offers a permission check and a way to refine a reported LTE network type. adjustNetworkType
 * reads the service state of the default data subscription through a hidden TelephonyManager
 * method, falling back to the public getServiceState. It then either asks an EMUI-specific
 * ServiceState method for the type or looks for NR markers in the state's text, upgrading LTE to
 * NR. When the refinement fails or finds nothing, the input type is returned unchanged.
 */
package privacy2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.error.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.logging.Logger2;
public final class TelephonyUtils {
    private static int getDefaultDataSubId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * Checks against this process's pid and uid; null arguments or a runtime exception give false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException ignored) {
        }
        return false;
    }

    /**
     * Reads the system property by reflection on the hidden SystemProperties class on every call;
     * a non-empty value means EMUI, and any reflection failure is reported and gives false.
     */
    private static boolean isEmui() {
        boolean isEMUI = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            if (!TextUtils.isEmpty((String) method.invoke(null, "ro.build.version.emui"))) {
                isEMUI = true;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException e) {
            ErrorReporter.report(e);
        }
        return isEMUI;
    }

    private static boolean isNrConnected(String serviceStateStr) {
        // Matches the text form of ServiceState, so a string containing "nrState=CONNECTED" gives
        // true; null or empty gives false.
        return !TextUtils.isEmpty(serviceStateStr) && (serviceStateStr.contains("nrState=NOT_RESTRICTED") || serviceStateStr.contains("nrState=CONNECTED"));
    }

    public static int adjustNetworkType(Context con, int networkType) {
        // Only LTE on API 29 or later with phone-state permission is examined; every other input
        // returns unchanged.
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && con.
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    ServiceState ss = null;
                    int subId = getDefaultDataSubId();
                    // -1 means no default data subscription, so the per-subscription lookup is
                    // skipped.
                    if (subId != -1) {
                        // Failures of the hidden method are swallowed so the public
                        // getServiceState fallback still runs.
                        try {
                            Method subscribedMethod =
                                    TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                            subscribedMethod.setAccessible(true);
                            ss = (ServiceState) subscribedMethod.invoke(telephonyManager, subId);
                        } catch (Throwable ignored) {
                        }

                    }
                    if (ss == null) {
                        ss = telephonyManager.getServiceState();
                    }
                    if (Logger2.isDebug()) {
                        Logger2.info("PrivacyApi", "getServiceState: ", ss == null ? "ss is NULL" : ss.toString());
                    }
                    if (ss != null) {
                        // On EMUI the vendor method's result replaces the type even when it is not
                        // NR; the NR text check runs only on other systems.
                        if (isEmui()) {
                            try {
                                Method getNetworkTypeMethod = ServiceState.class.getMethod("getHwNetworkType");
                                getNetworkTypeMethod.setAccessible(true);
                                Integer result = (Integer) getNetworkTypeMethod.invoke(ss);
                                if (result != null) {
                                    networkType = result;
                                }
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                            }
                        } else if (isNrConnected(ss.toString())) {
                            networkType = TelephonyManager.NETWORK_TYPE_NR;
                        }
                    }
                }
            } catch (Throwable t) {
                // Any other error is reported and the type passed in is returned.
                ErrorReporter.reportThrowable(t);
            }
        }
        return networkType;
    }
}

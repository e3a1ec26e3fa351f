/*
 * Sends the launch report again when the calendar day differs from a stored date, resetting the
 * stored crash flag first.
 */
package app.launch;

import java.util.Date;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DailyLaunchGate {
    public static boolean enabled;
    public static Date lastDate;

    /**
     * Compares year, month and day of month in local time; lastDate must be non-null, which
     * checkDaily checks before calling.
     */
    public static boolean isSameDay(Date current) {
        return lastDate.getYear() == current.getYear() && lastDate.getMonth() == current.getMonth() && lastDate.getDate() == current.getDate();
    }

    /**
     * Does nothing unless enabled is true and lastDate is set; lastDate itself is not updated
     * here, so each later call on another day sends again.
     */
    public static void checkDaily(Object... args) {
        if (enabled && lastDate != null) {
            Date now = new Date();
            if (!isSameDay(now)) {
                SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_INITAPP_ISCRASH", "0");
                AppLaunchPingback2.sendDefault(args);
            }
        }
    }
}

/*
 * Holds a fixed list of welcome activity class names, filled once in the static initializer, and
 * reads the stored icon type from shared preferences.
 */
package launch;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class LaunchConfig {

    /** Welcome activity class names */
    private static List<String> welcomeActivities;
    static {
        welcomeActivities = new ArrayList<>();
        welcomeActivities.add("com.velreren.video.WelcomeActivity");
        welcomeActivities.add("com.velreren.video.WelcomeActivityVip");
        welcomeActivities.add("com.velreren.video.WelcomeActivityGoldVip");
        welcomeActivities.add("com.velreren.video.WelcomeActivityPlatinumVip");
        welcomeActivities.add("com.velreren.video.WelcomeActivityDiamondVip");
        welcomeActivities.add("com.velreren.video.WelcomeActivityBirthday");
    }

    public static int getIconType() {
        // Reads an int preference through the app context; 1 is returned when no value has been
        // stored.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "iqiyi_icon_type", 1);
    }
}

package app.switches;

import android.content.Context;

/**
 * Switch lookup API. String results come from a key-value store, and int variants parse them.
 */
public interface SwitchQuery {
    int getIntSwitch(Context context, String subKey);

    String getSwitchByPackage(Context context, String subKey);

    String getResourceSwitch(String resKey, String iplanPos);

    String getBiAbSwitch(String sub);

    String getTechSwitch(String sub);

    String getBiFullSwitch(String sub);

    String getQiyiSwitch(String sub);

    int getQiyiIntSwitch(String sub);

    String getSwitch(String key, String subKey);
}

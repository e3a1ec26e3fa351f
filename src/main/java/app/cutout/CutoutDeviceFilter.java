/*
 * Decides whether cutout handling may be enabled on the current device. A fixed set of model names
 * is refused outright, and a detected cutout is refused too; otherwise a stored preference
 * decides, read once and kept in static fields.
 */
package app.cutout;

import android.view.View;

import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashSet;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CutoutDeviceFilter {

    private static Set<String> blockedModels = new HashSet<>();
    private static boolean cutoutPrefEnabled = false;
    private static boolean prefLoaded = false;

    static {
        blockedModels.add("PAAT00");
        blockedModels.add("PACM00");
        blockedModels.add("PACT00");
        blockedModels.add("PAAM00");
        blockedModels.add("vivo X21");
        blockedModels.add("vivo X21A");
        blockedModels.add("vivo X21UD");
        blockedModels.add("vivo X21UD A");
        blockedModels.add("vivo Y85");
        blockedModels.add("vivo Y85A");
        blockedModels.add("ASUS_X00QD");
        blockedModels.add("ZTE A2019 Pro");
        blockedModels.add("SM-F9000");
    }

    /**
     * Returns the inverse of the stored flag. For a model not in the set, on a screen without a
     * cutout, a stored true gives false and the default false gives true. The preference is read
     * only on the first call that reaches that branch.
     */
    public static boolean isCutoutAllowed(View host) {
        String device = DeviceUtil.getMobileModel();
        if (blockedModels.contains(device)) {
            return false;
        } else {
            boolean hasCutout = CutoutCompat.hasCutoutLegacy(host);
            if (hasCutout) {
                return false;
            } else if (!prefLoaded) {
                cutoutPrefEnabled = SharedPreferencesFactory.get(host.getContext(), "cutout_device", false,
                        "qy_media_player_sp");
                prefLoaded = true;
            }
            return !cutoutPrefEnabled;
        }
    }
}

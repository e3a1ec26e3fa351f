package terminal;

import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "term" pingback parameter: facts about the device as a JSON object in text form.
 */
public final class TerminalInfo {

    private TerminalInfo() {
    }

    /**
     * Brand, model and Android version of the device, plus the given extras (which win on a
     * clash).
     */
    public static String getTerminal(Bundle extras) {
        Bundle all = new Bundle();
        all.putString("brand", Build.BRAND);
        all.putString("model", Build.MODEL);
        all.putString("os_v", Build.VERSION.RELEASE);
        if (extras != null) {
            all.putAll(extras);
        }
        return toParam(all);
    }

    /**
     * Every entry of the bundle as a JSON member, values as text; "" for null.
     */
    public static String toParam(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                json.put(key, value == null ? "" : String.valueOf(value));
            } catch (JSONException ignored) {
                // Only a null key fails, and bundle keys are not null.
            }
        }
        return json.toString();
    }
}

package app.probe2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import app.probe.ProbeConfig;

/**
 * Reads the behaviour probe's cloud configuration into ProbeConfig. Keys used: "s_all" (1 turns
 * the probe on), "d_i_li" (sample interval, ms), "d_c_li" (samples kept per kind) and "m_d_l"
 * (modules: {"m_id": id, "m_ps": [{page class: flags}]}, a page is supported when its flags are
 * not 0). Other keys are left as they are.
 */
public final class CloudConfigParser {

    private CloudConfigParser() {
    }

    /**
     * Reads a cloud switch answer ({"content": {"m_qiyi_bio_baseline": {"config": "<json>"}}} or
     * the configuration itself); false when it holds none or cannot be read.
     */
    public static boolean parseCloudConfigFromResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(response);
            JSONObject content = root.optJSONObject("content");
            if (content == null) {
                return parseCloudConfig(response);
            }
            JSONObject module = content.optJSONObject("m_qiyi_bio_baseline");
            if (module == null) {
                return false;
            }
            return parseCloudConfig(module.optString("config"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** Applies the configuration JSON; false when it cannot be read. */
    public static boolean parseCloudConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject config = new JSONObject(json);
            ProbeConfig probe = ProbeConfig.getInstance();
            probe.setEnabled(config.optInt("s_all", 0) != 0);
            if (config.has("d_i_li")) {
                probe.setSampleInterval(config.optInt("d_i_li"));
            }
            if (config.has("d_c_li")) {
                probe.setMaxCount(config.optInt("d_c_li"));
            }
            JSONArray modules = config.optJSONArray("m_d_l");
            if (modules != null) {
                ArrayList<ProbeConfig.PageGroup> groups = new ArrayList<>();
                for (int i = 0; i < modules.length(); i++) {
                    JSONObject m = modules.optJSONObject(i);
                    if (m == null) {
                        continue;
                    }
                    ArrayList<ProbeConfig.PageEntry> pages = new ArrayList<>();
                    JSONArray ps = m.optJSONArray("m_ps");
                    if (ps != null) {
                        for (int j = 0; j < ps.length(); j++) {
                            JSONObject p = ps.optJSONObject(j);
                            if (p == null) {
                                continue;
                            }
                            Iterator<String> keys = p.keys();
                            while (keys.hasNext()) {
                                String page = keys.next();
                                pages.add(new ProbeConfig.PageEntry(page, j, p.optInt(page, 0) != 0));
                            }
                        }
                    }
                    groups.add(new ProbeConfig.PageGroup(m.optString("m_id"), pages));
                }
                probe.setModules(groups);
                probe.setPageModuleMap(ProbeConfig.parsePageModuleMap(groups));
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}

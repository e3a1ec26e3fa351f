package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the lists of the fingerprint cloud config. Entries are separated by ";" (or ","), as
 * the config's other lists are (exclude_package_list).
 */
public final class IpListUtils {

    private IpListUtils() {
    }

    /** The IP addresses of sign_ips, trimmed, empty entries left out; empty for null. */
    public static List<String> parseIpList(String ips) {
        List<String> list = new ArrayList<>();
        if (ips == null) {
            return list;
        }
        for (String item : ips.split("[;,]")) {
            String ip = item.trim();
            if (!ip.isEmpty()) {
                list.add(ip);
            }
        }
        return list;
    }

    /**
     * The version gray string as a map: each entry "version:value" (or "version=value"); an entry
     * without a separator maps to "". Empty for null.
     */
    public static Map<String, String> parseVersionGray(String grayString) {
        Map<String, String> map = new HashMap<>();
        if (grayString == null) {
            return map;
        }
        for (String item : grayString.split("[;,]")) {
            String entry = item.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int at = entry.indexOf(':');
            if (at < 0) {
                at = entry.indexOf('=');
            }
            if (at < 0) {
                map.put(entry, "");
            } else {
                map.put(entry.substring(0, at).trim(), entry.substring(at + 1).trim());
            }
        }
        return map;
    }
}

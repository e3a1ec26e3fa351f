/*
 * Builds app compliance details from the app-info JSON. Each entry that has a "url" goes into
 * linkInfoMap as title to url, and every other entry's title goes into fixInfoList. The "ext" key
 * holds an array of such entries, while any other key holds a single entry object.
 */
package ad.nativead;

import com.norvabex.sspsdk.IQyAppComplianceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ComplianceInfo implements IQyAppComplianceInfo {

    private final String appName;
    private final List<String> fixInfoList;

    private final Map<String, String> linkInfoMap;

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public List<String> getFixInfoList() {
        return fixInfoList;
    }

    @Override
    public Map<String, String> getLinkInfoMap() {
        return linkInfoMap;
    }

    ComplianceInfo(JSONObject jsonObject, String appName) {
        this.appName = appName;

        fixInfoList = new ArrayList<>();
        linkInfoMap = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();

            // Array entries are split the same way as single entries. Titles become map keys, so a
            // repeated title keeps only the last url seen.
            if ("ext".equals(key)) {
                JSONArray array = jsonObject.optJSONArray("ext");
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.has("url")) {
                        linkInfoMap.put(object.optString("title"), object.optString("url"));
                    } else {
                        fixInfoList.add(object.optString("title"));
                    }
                }

            } else {
                JSONObject object = jsonObject.optJSONObject(key);
                if (object.has("url")) {
                    linkInfoMap.put(object.optString("title"), object.optString("url"));
                } else {
                    // An appName entry without a url is left out of the fix list, because the name
                    // comes from the constructor argument. For example,
                    // {"appName":{"title":"A"},"privacy":{"title":"P","url":"u"}} yields only the
                    // link P to u.
                    if (!"appName".equals(key)) {
                        fixInfoList.add(object.optString("title"));
                    }
                }
            }
        }
    }
}

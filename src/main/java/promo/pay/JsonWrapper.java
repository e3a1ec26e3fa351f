/*
 * Reads values at a nested key path in a wrapped JSONObject, returning null or an empty string
 * instead of failing at any missing step.
 */
package promo.pay;

import org.json.JSONObject;

public class JsonWrapper {
    public JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * Every path key, including the last, must lead to an object; the final object becomes a
     * VipJumpLink.
     */
    public VipJumpLink optObject(String... path) {
        if (json == null || path == null || path.length == 0) {
            return null;
        }

        JSONObject obj = json;
        for (int i = 0; i < path.length; i++) {
            obj = obj.optJSONObject(path[i]);
            if (obj == null) {
                return null;
            }
        }

        return new VipJumpLink(obj);
    }

    /**
     * All keys but the last must lead to objects; the last is read as a string, so ("a","b")
     * returns json.a.b or "".
     */
    public String optString(String... path) {
        if (json == null || path == null || path.length == 0) {
            return "";
        }

        JSONObject obj = json;
        // 获取最后一个节点之前的所有节点
        for (int i = 0; i < path.length - 1; i++) {
            obj = obj.optJSONObject(path[i]);
            if (obj == null) {
                return "";
            }
        }

        // 得到最后的值
        String str = path[path.length - 1];
        return obj.optString(str, "");
    }
}

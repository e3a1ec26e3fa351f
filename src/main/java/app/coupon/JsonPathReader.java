/*
 * Reads a string from nested JSON by a path of keys, returning "" rather than null at any missing
 * step.
 */
package app.coupon;

import org.json.JSONObject;

public class JsonPathReader {
    private JSONObject json;

    public JsonPathReader(JSONObject json) {
        this.json = json;
    }

    /**
     * 获取json子字段中的string值, 示例：json = {"valueSetBox": {"imgUrl": "xxx"}} ; 直接访问imgUrl字段的值，字段路径为：
     * getString("valueSetBox", "imgUrl");
     *
     * @param jsonPath json子字段表达式
     * @return json子字段指向的值
     */
    public String getString(String... jsonPath) {
        JSONObject jsonObject = json;
        if (jsonObject == null) {
            return "";
        }
        if (jsonPath == null || jsonPath.length == 0) {
            return "";
        }
        // Every key except the last must name a nested object. For getString("a", "b") the result
        // is json.a.b, and a single key reads directly from the root.
        for (int i = 0; i < jsonPath.length - 1; i++) {
            jsonObject = jsonObject.optJSONObject(jsonPath[i]);
            if (jsonObject == null) {
                return "";
            }
        }
        return jsonObject.optString(jsonPath[jsonPath.length - 1], "");
    }

}

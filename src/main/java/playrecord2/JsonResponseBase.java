/*
 * A PlayRecord that holds the JSONObject given at construction and returns that same reference
 * from getJsonData.
 */
package playrecord2;

import app.playrecord.PlayRecord;
import org.json.JSONObject;

public class JsonResponseBase extends PlayRecord {
    protected final JSONObject jsonData;

    public JsonResponseBase(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}

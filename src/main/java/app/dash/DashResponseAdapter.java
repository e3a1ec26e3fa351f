/*
 * Response adapter given to each dash request; parse(String) hands back the response text
 * unchanged, and the other overrides return null or false.
 */
package app.dash;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;

public class DashResponseAdapter extends BaseResponseAdapter<String> {

    @Override
    public String convert(byte[] bytes, String encoding) {
        return null;
    }

    @Override
    public boolean isSuccessData(String data) {
        return false;
    }

    @Override
    public String parse(String data) {
        return data;
    }

    @Override
    public String parse(JSONObject data) {
        return null;
    }
}

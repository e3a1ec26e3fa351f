/*
 * Reads a JSON error string whose "server_json" field holds a second, nested JSON text, takes that
 * inner object's "code", and sets it as the server code on a newly built error object. Both static
 * methods take the same steps; one builds a PlayerError with code 0 and an empty message, the
 * other builds a PlayerErrorV2. Both return null for empty input or an empty "server_json". A
 * parse failure is printed, and an error object with an empty server code is still returned.
 */
package player.error;

import android.text.TextUtils;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayerError;
import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

/**
 * Player error parser
 */

public class PlayerErrorParser {

    /**
     * Parse the player error
     * 解析播放错误信息
     */
    public static PlayerError parsePlayerError(String playerError_str){
        // Null or empty input returns null before any JSON parsing is tried.
        if(TextUtils.isEmpty(playerError_str))
            return null;
        else{
            JSONObject jsonObject;
            // Starts as "" and is set only after both parses succeed, so a JSONException in either
            // parse leaves the server code as "".
            String result = "";
            try {
                jsonObject = new JSONObject(playerError_str);
                // optString gives "" for a missing key, so input without "server_json" goes to the
                // null return. Example: {"server_json":"{\"code\":\"E1\"}"} parses the inner text
                // and yields result "E1".
                String server_json = jsonObject.optString("server_json");
                if(TextUtils.isEmpty(server_json))
                    return null;
                else{
                    JSONObject serverObject = null;
                    serverObject = new JSONObject(server_json);
                    result = serverObject.optString("code");
                }
            } catch (JSONException e) {
                // The exception is not rethrown; execution falls through and builds an error
                // object with whatever result holds.
                e.printStackTrace();
            }
            // The numeric code and message stay fixed; only the server code carries parsed data.
            PlayerError error = PlayerError.createCustomError(0, "");
            error.setServerCode(result);
            PlayerLog.infoArgs("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", result);
            return error;
        }
    }

    /**
     * Parse server error
     * 解析服务器错误信息
     */
    public static PlayerErrorV2 parseServerError(String playerError_str){
        if (TextUtils.isEmpty(playerError_str))
            return null;
        else {
            JSONObject jsonObject;
            String result = "";
            try {
                jsonObject = new JSONObject(playerError_str);
                // Same two-level lookup as parsePlayerError: the outer "server_json" string is
                // parsed again as JSON to reach "code".
                String server_json = jsonObject.optString("server_json");
                if (TextUtils.isEmpty(server_json))
                    return null;
                else {
                    JSONObject serverObject = null;
                    serverObject = new JSONObject(server_json);
                    result = serverObject.optString("code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built even after a parse failure, so callers get null only for empty input or an
            // empty "server_json".
            PlayerErrorV2 error = PlayerErrorV2.create();
            error.setServerCode(result);
            PlayerLog.infoArgs("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", result);
            return error;
        }
    }

}

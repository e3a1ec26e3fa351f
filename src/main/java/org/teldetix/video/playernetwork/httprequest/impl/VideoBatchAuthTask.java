/*
 * Builds the URL for a batch authorization query on one content id, and parses the JSON reply into
 * an AuthResult holding the response code and that id's subscribe value. buildRequestUrl takes the
 * id as its first argument. AuthResultParser must be constructed with the same id, because it
 * picks the matching entry out of the reply's data array. parse(String) turns the text into a
 * JSONObject and hands it to parse(JSONObject).
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import passport.PlayerUtils;

import java.util.UUID;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.utils.PlatformUtil;

@SuppressWarnings("rawtypes")
public class VideoBatchAuthTask extends PlayerRequestSafeImpl {
    private static final String URL = "https://api.vip.example/services/batchAuth.action";
    private static final String APPNAME = "bassline-contentbuy";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // The id is appended by string concatenation, so no args gives an empty aids value and a
        // null first argument gives the text "null".
        String aid = "";
        if (args != null && args.length > 0) {
            aid += args[0];
        }

        return Uri.parse(URL).buildUpon()
                .appendQueryParameter("appname", APPNAME)
                .appendQueryParameter("messageId", APPNAME + "_" + UUID.randomUUID().toString().replace("-", ""))
                .appendQueryParameter("aids", aid)
                .appendQueryParameter("cid", "afbe8fd3d73448c9")
                .appendQueryParameter("platform", PlatformUtil.getAppKey(context))
                .appendQueryParameter("P00001", PlayerUtils.getAuthCookie())
                .appendQueryParameter("version", "11.0")
                .build().toString();
    }

    public static class AuthResultParser extends BaseResponseAdapter<AuthResult> {

        private String requestAid;

        public AuthResultParser(String aid) {
            requestAid = aid;
        }

        @Override
        public AuthResult parse(JSONObject json) {
            if (json == null) {
                return null;
            }

            AuthResult authResult = new AuthResult();

            // A missing code becomes an empty string; the result is still returned, so only null
            // input or malformed text yields null.
            authResult.code = json.optString("code");
            JSONArray data = json.optJSONArray("data");

            if (data == null) {
                return authResult;
            }

            JSONObject dataItem;
            // Every entry whose aid equals the requested id overwrites subscribe, so with several
            // matches the last one wins; with none, subscribe stays unset while code is still
            // filled in.
            for (int i = 0; i < data.length(); i++) {
                dataItem = data.optJSONObject(i);
                if (dataItem != null && (requestAid + "").equals(dataItem.optString("aid"))) {
                    authResult.subscribe = dataItem.optString("subscribe");
                }
            }

            return authResult;
        }

        @Override
        public AuthResult convert(byte[] data, String dataType) {
            return null;
        }

        @Override
        public boolean isSuccessData(AuthResult requestData) {
            // Any non-null result counts as success, including one with an empty code or no
            // subscribe value.
            return requestData != null;
        }

        @Override
        public AuthResult parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return this.parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static class AuthResult {
        public String code;
        public String subscribe;
    }
}

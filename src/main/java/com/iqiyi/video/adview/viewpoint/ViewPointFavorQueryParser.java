/*
 * Turns a raw response string into favour-query results. It drops any text before the first '{',
 * parses the rest as a JSON object and hands it to VpFavourQueryParser; empty input gives null.
 */
package com.iqiyi.video.adview.viewpoint;

import android.text.TextUtils;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPointFavorQueryParser extends BaseResponseAdapter<ViewPointFavourQueryResults> {
    @Override
    public ViewPointFavourQueryResults convert(byte[] data, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(ViewPointFavourQueryResults results) {
        return false;
    }

    @Override
    public ViewPointFavourQueryResults parse(String respData) {
        if (TextUtils.isEmpty(respData)) {
            return null;
        }

        if (respData != null) {
            // For example, "cb{\"code\":\"A\"}" has '{' at 2 and is cut down to the object. With
            // no brace the text is kept, the JSON constructor throws, and the null object makes
            // the parse return null.
            int position = respData.indexOf('{');
            if (position > 0) {
                respData = respData.substring(position);
            }
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(respData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return parse(jsonObj);
        } else {
            return null;
        }
    }

    @Override
    public ViewPointFavourQueryResults parse(JSONObject object) {
        return VpFavourQueryParser.parse(object);
    }
}

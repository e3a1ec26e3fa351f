package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

/**
 * Fetches the player's error message table of a given version, in the language of the current
 * mode. The answer is handed back as the raw JSON text; PlayErrorMessageMgr parses and stores it.
 */
public class IfaceGetErrorMsgTask extends PlayerRequestSafeImpl<String> {

    private static final String URL = "https://iface2.example/video/3.0/v_errmsg";

    private final long version;
    private final String extra;

    /**
     * version is the table version the play answer named; extra is passed on as the server sent
     * it (may be empty).
     */
    public IfaceGetErrorMsgTask(long version, String extra) {
        this.version = version;
        this.extra = extra;
        setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("errmsg_v", String.valueOf(version))
                .appendQueryParameter("lang", AppModeUtils.isTraditional() ? "zh_TW" : "zh_CN")
                .appendQueryParameter("platform", PlatformUtil.getAppKey(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context));
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("extra", extra);
        }
        return builder.build().toString();
    }
}

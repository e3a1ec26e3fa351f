/*
 * Fetches the server clock from a fixed endpoint and hands it to a ServerTimeCallback in
 * milliseconds. The t field of the response is read as seconds and multiplied by 1000. A network
 * failure, bad JSON, or a value of 0 or less falls back to the device clock, so the callback is
 * called exactly once on each path.
 */
package com.iqiyi.video.download.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.net.exception.HttpException;
import app.error.ErrorReporter;
import app.logging.Logger2;

public class ServerTimeRequest extends IfaceTask {



    public static void requestServerTime(final ServerTimeCallback callback) {
        final ServerTimeRequest request = new ServerTimeRequest();
        request.todoWithoutAppendParam(1, QyContext.getAppContext(), "time", new TaskCallback() {
            @Override
            public void onFailure(HttpException httpException) {
                notifyServerTime(0);
            }

            @Override
            public void onSuccess(String response) {
                // parseServerTime returns a boxed Long, which is 0 when the body is null or is not
                // valid JSON.
                Object parsed = request.parseServerTime(QyContext.getAppContext(), (Object)response);
                long serverTime = 0;
                if (parsed != null) {
                    serverTime = (Long)parsed;
                }
                notifyServerTime(serverTime);
            }

            // Example: t of 5 becomes 5000 ms, while t of 0 is replaced by the current device
            // time.
            private void notifyServerTime(long serverTime) {
                Logger2.info("IfaceGetTmtsServerTime", "onGetServerTime: ", serverTime);
                if (serverTime <= 0) {// 如果获取服务器时间失败，使用手机本地时间
                    serverTime = System.currentTimeMillis();
                } else {
                    serverTime *= 1000; //获取时间为秒
                }
                callback.onServerTime(serverTime);
            }
        });
    }

    @Override
    protected String getUrl(Context context, Object... obj) {
        // The arguments are ignored; the address is fixed.
        return "https://time.video.iqiyi.com/t";
    }

    public Object parseServerTime(Context context, Object obj) {
        long time = 0;
        if (obj != null) {
            String response = (String)obj;
            try {
                JSONObject json = new JSONObject(response);
                // optLong gives 0 when t is absent or not a number.
                time = json.optLong("t");// 返回值为秒
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }
        Logger2.log("IfaceGetTmtsServerTime", "IfaceGetTmtsServerTime response:", time);
        return time;
    }

    public interface ServerTimeCallback {
        void onServerTime(long serverTime);
    }

}

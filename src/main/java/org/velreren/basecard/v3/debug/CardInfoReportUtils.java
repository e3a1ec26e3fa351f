/*
 * In debug builds only, reports card parse data to a stats server. A background task parses the
 * given JSON string and stops if its "cards" array is missing or empty. Otherwise it wraps the
 * content with the source, app version, URL and platform id, then POSTs it as a JSON body with no
 * callback. Exceptions are printed and nothing is sent.
 */
package org.velreren.basecard.v3.debug;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.entity.JsonBody;

/**
 *
 * 卡片解析信息上报
 */
public class CardInfoReportUtils {

    private static final String TAG = "CardInfoReportUtils";
    /**
     * A single client instance shared by all reports.
     */
    private static CardHttpClientImplTemp mCardHttpClientImplTemp = new CardHttpClientImplTemp();
    private static final String SERVER_URL = "http://api.example/card_stat/1.0/report";

    public static void sendCardDebugInfo(final String carDatasJsonStr, final String jsonUrl) {
        if (!CardLogger.isDebug()) {
            return;
        }
        if (TextUtils.isEmpty(carDatasJsonStr)) {
            return;
        }
        TaskManager.post(()-> {
            try {
                // Starts with an empty body, which setBody later replaces with the assembled JSON.
                BaseBody<String> request = new JsonBody("");
                JSONObject jsonObject = new JSONObject();
                JSONObject content = new JSONObject(carDatasJsonStr);
                JSONArray carDatas = content.optJSONArray("cards");
                if(carDatas == null || carDatas.length() == 0){
                    return;
                }
                jsonObject.put("source", "app");
                jsonObject.put("app_v", QyContext.getClientVersion(QyContext.getAppContext()));
                jsonObject.put("http_url", jsonUrl);
                // A non-numeric channel id throws NumberFormatException here; the catch below
                // handles it and the report is skipped.
                jsonObject.put("platform_id", Integer.parseInt(PlatformUtil.getChannelId(QyContext.getAppContext())));
                jsonObject.put("content", content);
                request.setBody(jsonObject.toString());

                Parser<String> parser = new Parser<>(String.class);

                // Code 33 is POST, so the body is kept, and 16 is network only. Flag 48 adds no
                // extra URL parameters. Integer.MIN_VALUE widens to the long cache time.
                mCardHttpClientImplTemp.sendRequestTemp(QyContext.getAppContext(), 33, request, 16, Integer.MIN_VALUE, SERVER_URL, String.class, null, parser, 48);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

}

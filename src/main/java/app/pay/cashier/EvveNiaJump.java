/*
 * Opens a web page for the VIP store. The URL goes in as the tile title, a fixed plugin class name
 * as tag G, and the tracking arguments as a JSON tag H; the result is passed to
 * PayBaseInfoUtils.toWebview.
 */
package app.pay.cashier;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;
import pay.info.PayBaseInfoUtils;
import pay.web.TileData;

/**
 * 跳转VIP商城页
 */
public class EvveNiaJump {

    /**
     * 跳转到VIP商城
     */
    public static void jumpToEvveNia(Context context, String url, String fc, String fv, String inter_posi_code,
                                       String strategy_code, String cover_code, String s2, String s3, String s4) {
        // An empty or "null" url is logged and nothing opens.
        if (CommonUtils.isEmptyStr(url)) {
            Logger2.logError("jumpToMarketUrl", "context=", context, ",url=" + url);
            return;
        }
        TileData.TileDataBuilder builder = new TileData.TileDataBuilder().setTitle(url);
        String resultPluginName = "com.iqiyi.evvenia.util.EvveNiaWebPlugin";

        builder.setTagG(resultPluginName);

        // H标签，统计参数
        JSONObject vip_object = new JSONObject();
        try {
            JSONObject vip_h = new JSONObject();
            // String.valueOf turns a null argument into the text "null", so every key is always
            // present.
            vip_h.put("fc", String.valueOf(fc));
            vip_h.put("fv", String.valueOf(fv));
            vip_h.put("inter_posi_code", String.valueOf(inter_posi_code));
            vip_h.put("strategy_code", String.valueOf(strategy_code));
            vip_h.put("cover_code", String.valueOf(cover_code));
            vip_h.put("s2", String.valueOf(s2));
            vip_h.put("s3", String.valueOf(s3));
            vip_h.put("s4", String.valueOf(s4));

            // The tag H object takes the form {"Vip":{"fc":...,"s4":...}}. If a put fails, the
            // exception is printed and the partly filled object is still sent.
            vip_object.put("Vip", vip_h);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.setTagH(vip_object.toString());
        builder.setCount(1);

        PayBaseInfoUtils.toWebview(context, builder.build());
    }

}

/*
 * Supplies two helpers for play-record cards. The first loads an image, scales it, rounds its
 * corners and shows it in an ImageView, or hides the view when loading fails. The second sends a
 * POST to a mark_info endpoint with a comma-joined list of record IDs. It parses the JSON reply
 * into a map from each ID to the name of its "ru_mark" mark and hands that map to the caller's
 * callback.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import util.BitmapUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.playrecord.PlayRecord;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import logging.ClickStatLogger;

public class MackIconUtils{
    /**
     * Uses a scale of 1.0 on both axes, so the bitmap keeps its size before the corners are
     * rounded.
     */
    public static void setCornerRoundBitmap(Context context, ImageView imageView, String url, int px) {
        MackIconUtils.setCornerRoundBitmap(context, imageView, url, px, 1.0f, 1.0f);
    }

    public static void setCornerRoundBitmap(Context context, ImageView imageView,
                                             String url, int px, float scareX, float scareY){
        // Missing inputs make this a silent no-op, and the view's visibility is left untouched.
        if(context == null || StringUtils2.isEmpty(url) || imageView == null){
            return;
        }
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // A null bitmap on success also leaves the view as it was. Only a null result from
                // rounding, or a load error, hides it.
                if(bitmap != null){
                    bitmap = BitmapUtils.toRoundCorner(MackIconUtils.scareBitmap(bitmap, scareX, scareY), px, 10);
                    if(bitmap != null){
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    }else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onErrorResponse(int i) {
                imageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins the IDs of all records with commas, in list order. For example, records with IDs "12"
     * and "34" give "12,34". Null is returned for a null or empty list, and requestMarkInfo treats
     * that as "send nothing".
     */
    private static String buildParam(List<PlayRecord> list){
        if(CollectionUtils.isEmpty(list)){
            return null;
        }
        StringBuilder sb = null;
        for(PlayRecord playRecord : list){
            if(sb == null){
                sb = new StringBuilder();
            }else {
                sb.append(",");
            }
            sb.append(playRecord.getID());
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Edits the list in place through its iterator. It drops null entries, entries whose type is
     * not 1, and entries whose businessType is 3.
     */
    private static void filterParam(List<PlayRecord> list){
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        Iterator<PlayRecord> it = list.iterator();
        while(it.hasNext()){
            PlayRecord playRecord = it.next();
            if(playRecord == null || playRecord.type != 1 || playRecord.businessType == 3){
                it.remove();
            }
        }
    }

    /**
     * Returns null when "code" is not 0, and the caller passes that null on to its callback. When
     * the reply has no "data" object, an empty map is returned. Otherwise each key of data whose
     * value is an object maps to data[key].marks.ru_mark.n.
     */
    private static HashMap<String, String> parse(JSONObject json){
        int code = JsonOptUtils.readInt(json, "code");
        if(code != 0){
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        JSONObject data = JsonOptUtils.readJSONObject(json, "data");
        if(data == null){
            return map;
        }
        Iterator<String> it = data.keys();
        while (it.hasNext()){
            String key = it.next();
            JSONObject dataItem = JsonOptUtils.readJSONObject(data, key); 
            if(dataItem == null){
                continue;
            }
            String name = JsonOptUtils.readString(
                    JsonOptUtils.readJSONObject(JsonOptUtils.readJSONObject(dataItem, "marks"), "ru_mark")
                    , "n");
            map.put(key, name);
        }
        return map;
    }

    /**
     * When there is no network or no IDs, the method logs and returns without invoking
     * markIconCallback, so callers get no response at all in those cases.
     */
    public static void requestMarkInfo(List<PlayRecord> list, String pageSrc, final IHttpCallback<HashMap<String, String>> markIconCallback){
        if(NetWorkTypeUtils.getAvailableNetWorkInfoWithCache(QyContext.getAppContext())== null){
            ClickStatLogger.log("PLAY_RECORD", "MackIconUtils", "requestMarkIcon:no net!");
            return;
        }
        String ids = buildParam(list);
        if (StringUtils2.isEmpty(ids)){
            ClickStatLogger.log("PLAY_RECORD", "MackIconUtils", "requestMarkIcon:just return! ids are empty!");
            return;
        }
        // The common parameters are appended to the URL here because the builder's automatic
        // parameters are switched off below.
        StringBuilder urlStr = new StringBuilder("http://iface.example/aggregate/3.0/mark_info");
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .method(Request.Method.POST)
                .url(CommonParams.appendCommonParams(urlStr, QyContext.getAppContext(), 3)
                .toString())
                .disableAutoAddParams()
                .addParam("vip_interact", "0")
                .addParam("ids", ids)
                .addParam("import_entry", "0")
                .addParam("page_source", pageSrc)
                .addParam("req_sn", (System.currentTimeMillis() + ""))
                .callBackOnWorkThread()
                .build(JSONObject.class);
        ClickStatLogger.logValues("PLAY_RECORD", "MarkInfo", "requestMarkInfo: url = " , request.getUrl());

        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ClickStatLogger.logValues("PLAY_RECORD", "MarkInfo", "requestMarkInfo: onResponse in " , Thread.currentThread().getName());
                HashMap<String, String> data = parse(response);
                if(markIconCallback != null){
                    markIconCallback.onResponse(data);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if(markIconCallback != null){
                    markIconCallback.onErrorResponse(e);
                }
            }
    });
    }

    /**
     * Scales through a Matrix with filtering on. The output size is the source size times the
     * factors: a 100x50 bitmap with scareX 2.0 and scareY 1.0 becomes 200x50.
     */
    private static Bitmap scareBitmap(Bitmap bitmap, float scareX, float scareY){
        int orignalH = bitmap.getWidth();
        int orignalW = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scareX, scareY);//长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, orignalH, orignalW, matrix, true);
    }
}

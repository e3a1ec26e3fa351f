/*
 * Turns raw ad JSON from the ad engine into QYAdDataSource objects and hands each one to the
 * AdDataCallback it was given. Most onXxx methods follow one path: return early on empty input,
 * log, parse with a parser for that ad slot, then call onAdDataReady once with a fixed integer
 * type and either the first parsed ad or the whole parsed result. The pre-roll paths instead look
 * up extra JSON from Cupid by ad id and pick the data source type from the template type. The
 * render path can also prefetch one image into Fresco's bitmap cache. The class keeps no fields,
 * so every call stands alone.
 */
package cupid;

import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.AdDataCallback;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdRequestParams;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdDownloadCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.BannerCommonADParser;
import com.norvabex.cupid.Cupid;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import parser.CommonOverlayerAdParser;
import parser.PauseAdParser;
import parser.ContentAdParser;
import parser.CornerAdParser;
import parser.PreAdParser;
import parser.RateAdParser;
import parser.RenderAdParser;
import parser.SpeedPlayAdParser;
import parser.ViewPointAdParser;
import parser.WholeCornerAdParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

/**
 * 播放器中各种广告原始数据进来的地方
 */
public class CupidAdRepository {

    /**
     * 解析出信息流广告的创意，预加载图片
     * 预加载shopAD和驻帧广告的图片
     */
    private void preloadImage(HashMap<Integer, Object> creativeObject) {
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " preLoadImage url: ", creativeObject.toString());
        // Starts empty so that when neither key yields an image URL, the emptiness check below
        // skips the prefetch.
        String preloadImageUrl = "";
        // Key 50 is checked first, and key 51 is read only when 50 maps to null. If both are
        // present, only the shop creative's image is prefetched. Only the first element of the
        // list is used.
        if (creativeObject.get(50) != null) {
            List<CupidAD<CupidAdShopCreative>> cupidAds = (List<CupidAD<CupidAdShopCreative>>) creativeObject.get(50);
            CupidAD<CupidAdShopCreative> cupidAD = cupidAds.get(0);
            if (cupidAD != null) {
                PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " preLoadImage CUPID_COMMON_BIGPHOTO_RENDER_AD_AUTO ");
                CupidAdShopCreative shopCreative = cupidAD.getCreativeObject();
                //预加载商品流图片
                if (shopCreative != null) {
                    preloadImageUrl = shopCreative.getImageUrl();
                }
            }
        } else if (creativeObject.get(51) != null) {
            // The value under key 51 is treated as a list of ads whose creative carries the image
            // URL directly.
            List<CupidAD<AdRequestParams>> cupidAds = (List<CupidAD<AdRequestParams>>) creativeObject.get(51);
            CupidAD<AdRequestParams> cupidAD = cupidAds.get(0);
            if (cupidAD != null) {
                PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " preLoadImage CUPID_BANNER_AD_AUTO ");
                AdRequestParams adRequestParams = cupidAD.getCreativeObject();
                //预加载驻帧广告
                if (adRequestParams != null) {
                    preloadImageUrl = adRequestParams.getImageUrl();
                }
            }
        }

        // A null creative or a null or empty URL ends here with nothing fetched.
        if (!StringUtils.isEmpty(preloadImageUrl)) {
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " preLoadImage. url: ", preloadImageUrl);
            ImageRequest imageRequest = ImageRequest.fromUri(preloadImageUrl);
            // Decodes the image into Fresco's in-memory bitmap cache so a later display of the
            // same URL can skip the network. The app context is passed as the caller context.
            Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, QyContext.getAppContext());
        }
    }

    /**
     * Fetches extra info for adId from Cupid, parses it as a pre-roll ad and delivers it. Unlike
     * onPreAdDataSourceReady, it checks no show flag, sets no ad or slot type, and attaches no
     * source JSON.
     */
    public void onAdReady(int adId, AdDataCallback callback) {
        PreAdParser parser = new PreAdParser();
        String cupidJson = Cupid.getAdExtraInfo(adId);
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onAdReady. cupidJson: ", cupidJson);

        CupidAD<PreAD> ad = parser.parseCupidAd(cupidJson);
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onAdReady. getAd after parse: ",
                ad);

        if (ad != null) {
            // A parsed ad with no creative is dropped silently, and the callback is never called.
            if (ad.getCreativeObject() == null) {
                return;
            }
            int type = ad.getTemplateType();
            // 模板类型6为互动广告
            type = type == 6 ? 3
                    : 0;
            QYAdDataSource qyAdDataSource = new QYAdDataSource(type, ad);
            callback.onAdDataReady(qyAdDataSource);
        }
    }

    /**
     * Delivers the first banner-cache ad with type 25. Any further parsed ads are dropped.
     */
    public void onBannerCacheAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onBannerCacheAdDataSourceReady. jsonStr: ", jsonStr);
        BannerCommonADParser parser = new BannerCommonADParser();
        List bannerCacheAds = parser.getCupidAdsBannerCacheAD(jsonStr);
        if (!StringUtils.isEmptyList(bannerCacheAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(25, bannerCacheAds.get(0)));
        }
    }

    /**
     * Uses the same parser and method as the banner-cache path and differs only in the type, 27.
     */
    public void onBannerEpisodeAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onBannerEpisodeAdDataSourceReady. jsonStr: ", jsonStr);
        BannerCommonADParser parser = new BannerCommonADParser();
        List bannerCacheAds = parser.getCupidAdsBannerCacheAD(jsonStr);
        if (!StringUtils.isEmptyList(bannerCacheAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(27, bannerCacheAds.get(0)));
        }
    }

    /**
     * Parses overlay ads and delivers the first one with type 21.
     */
    public void onCommonOverlayerAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onCommonOverlayerAdDataSourceReady. jsonStr: ", jsonStr);
        CommonOverlayerAdParser parser = new CommonOverlayerAdParser();
        List<CupidAD<AdDisplayInfo>> cupidAds = parser.getCupidAds(jsonStr);
        if (!StringUtils.isEmptyList(cupidAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(21, cupidAds.get(0)));
        }
    }

    /**
     * Delivers the first content ad with type 35. Only this path uses CollectionUtils for the
     * null-or-empty check.
     */
    public void onContentAdDataSourceReady(String adJson, AdDataCallback callback) {
        if (StringUtils.isEmpty(adJson)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onContentAdDataSourceReady. adJson: ", adJson);
        ContentAdParser parser = new ContentAdParser();
        List<CupidAD<CupidAdLinkCreative>> cupidAds = parser.getCupidAds(adJson);
        if (!CollectionUtils.isNullOrEmpty(cupidAds)) {
            callback.onAdDataReady(new QYAdDataSource(35, cupidAds.get(0)));
        }
    }

    /**
     * Delivers the first corner ad with type 10. The result is checked with isEmpty() alone, so
     * this path expects getCupidAds to return a list rather than null.
     */
    public void onCornerAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onCornerAdDataSourceReady. jsonStr: ", jsonStr);
        CornerAdParser parser = new CornerAdParser();
        List<CupidAD<CupidAdDownloadCreative>> cupidAds = parser.getCupidAds(jsonStr);
        if (!cupidAds.isEmpty()) {
            callback.onAdDataReady(new QYAdDataSource(10, cupidAds.get(0)));
        }
    }

    /**
     * Parses pause ads and delivers the first one with type 22.
     */
    public void onPauseAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onPauseAdDataSourceReady. jsonStr: ", jsonStr);
        PauseAdParser parser = new PauseAdParser();
        List<CupidAD<CardAdData>> cupidAds = parser.getCupidAds(jsonStr);
        if (!StringUtils.isEmptyList(cupidAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(22, cupidAds.get(0)));
        }
    }

    /**
     * Reads ad_id, ad_type, slot_type and show from jsonStr. It goes on only when show equals 1,
     * then fetches and parses the Cupid extra info for that id. If jsonStr is not valid JSON, the
     * exception is caught and printed, and nothing is delivered.
     */
    public void onPreAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PreAdParser parser = new PreAdParser();
        try {
            JSONObject json = new JSONObject(jsonStr);
            int adId = json.optInt("ad_id", -1);
            int adType = json.optInt("ad_type", -1);
            int adSlotType = json.optInt("slot_type", -1);
            // A missing show field defaults to 0, so the ad is skipped unless the JSON sets it to
            // 1.
            int isShow = json.optInt("show", 0);
            PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onPreAdDataSourceReady. data: ", jsonStr);
            if (isShow == 1) {
                // If ad_id is absent, -1 is passed to the lookup.
                String cupidJson = Cupid.getAdExtraInfo(adId);
                PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onPreAdDataSourceReady. cupidJson: ", cupidJson);

                CupidAD<PreAD> ad = parser.parseCupidAd(cupidJson);
                PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onPreAdDataSourceReady. getAd after parse: ",
                        ad);

                if (ad != null) {
                    if (ad.getCreativeObject() == null) {
                        return;
                    }
                    PreAD preAD = ad.getCreativeObject();
                    // The ad type and slot type come from the outer JSON, not from cupidJson, so
                    // they are copied onto the parsed creative here.
                    preAD.setAdType(adType);
                    preAD.setSlotType(adSlotType);
                    int type = ad.getTemplateType();
                    // 模板类型6为互动广告
                    type = type == 6 ? 3
                            : 0;
                    QYAdDataSource qyAdDataSource = new QYAdDataSource(type, ad);
                    // Attaches the raw extra-info JSON to the data source alongside the parsed ad.
                    qyAdDataSource.setSourceData(cupidJson);
                    callback.onAdDataReady(qyAdDataSource);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Parses rate ads and delivers the first one with type 23.
     */
    public void onRateAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onRateAdDataSourceReady. jsonStr: ", jsonStr);
        RateAdParser parser = new RateAdParser();
        List cupidAds = parser.parseCupidAds(jsonStr);
        if (!StringUtils.isEmptyList(cupidAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(23, cupidAds.get(0)));
        }
    }

    /**
     * Unlike most paths, this one delivers the whole parsed creative object with type 13, not the
     * first element of a list.
     */
    public void onRenderAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onRenderAdDataSourceReady. jsonStr: ", jsonStr);
        RenderAdParser parser = new RenderAdParser();
        Object creativeObject = null;
        try {
            // If the JSONObject constructor or the parser throws JSONException, creativeObject
            // stays null and nothing is delivered.
            creativeObject = parser.getCreativeObject(new JSONObject(jsonStr));
            //解析成功后预加载广告图片
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), "pre_load_image_in_related_ad", true)) {
                preloadImage((HashMap<Integer, Object>) creativeObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Delivery does not depend on whether the prefetch ran or found a URL.
        if (creativeObject != null) {
            callback.onAdDataReady(new QYAdDataSource(13, creativeObject));
        }
    }

    /**
     * Parses speed-play ads and delivers the first one with type 39.
     */
    public void onSpeedPlayDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onSpeedPlayDataSourceReady. jsonStr: ", jsonStr);
        SpeedPlayAdParser parser = new SpeedPlayAdParser();
        List cupidAds = parser.parseCupidAds(jsonStr);
        if (!StringUtils.isEmptyList(cupidAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(39, cupidAds.get(0)));
        }
    }

    /**
     * Delivers the whole map of parsed video ads with type 17. A JSONException leaves the map
     * null, so nothing is delivered.
     */
    public void onViewPointAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", " onViewPointAdDataSourceReady. jsonStr: ", jsonStr);
        ViewPointAdParser parser = new ViewPointAdParser();
        HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> cupidAds = null;
        try {
            cupidAds = parser.parseCupidAds(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cupidAds != null) {
            callback.onAdDataReady(new QYAdDataSource(17, cupidAds));
        }
    }

    /**
     * Parses whole-corner card ads and delivers the first one with type 32.
     */
    public void onWholeCornerAdDataSourceReady(String jsonStr, AdDataCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "{CupidADRepository}", "cupid data ready whole corner json = ", jsonStr);
        WholeCornerAdParser parser = new WholeCornerAdParser();
        List<CupidAD<CupidAdCardCreative>> cupidAds = parser.getCupidAds(jsonStr);
        if (!StringUtils.isEmptyList(cupidAds, 1)) {
            callback.onAdDataReady(new QYAdDataSource(32, cupidAds.get(0)));
        }
    }
}

/*
 * Turns server JSON into PageInfoModel pages for a home screen and hands them back through
 * DataCallback. There are three sources: the page render API, a paged recommendation feed, and a
 * paged section fetched by requestDolbySection. Feed and section JSON both go through
 * createFeedFlowPage, which builds a single grid card, and then through clearGrid, which drops
 * cards of other layouts. The instance fields hold shared paging state: page counters, the feed
 * session and has-more flag, and whether ranking cards were already inserted. requestFirstPage
 * resets most of that state, so call it before paging again. Each public request method runs its
 * network call at once and returns a PageHandler that can cancel it.
 */
package com.galrivan.iv.home.page.data;

import app.locator.ServiceManager;

import android.text.TextUtils;
import android.util.Log;

import home.cache.HomeCacheUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.Base;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardHeader;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import com.galrivan.iv.home.page.util.TransformUtil;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.ThreadType;
import com.galrivan.iv.ivcore.network.CallbackThread;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.mc.pub.NetworkStatus2;

import app.startup.DeviceFeatures;
import app.startup.LogUtil;

import app.cashier.TimerUtil;

import app.context.AppContext;
import app.passport2.PassportHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

public class PageModel {
    /**
     * Log tag for all the Log.i and LogUtil calls in this class.
     */
    private static final String TAG = "MockData";
    /**
     * These URLs are static finals, so the base URL is read once, when the class is initialised,
     * and later environment changes do not reach them.
     */
    private static final String REQUEST_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/page/render";
    private static final String FLOW_LISTREQUEST_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/recFall";
    private static final String DOLBY_SECTION_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/dolbyAtmos";

    /**
     * Set to false when each feed or section response arrives and back to true only when that
     * response has a non-empty epg array; it is also copied into Base.has_next by
     * createFeedFlowPage.
     */
    private boolean mHasMore = true;
    /**
     * Feed page counter. 0 means no feed page has been shown yet, which lets requestFlowData serve
     * the cached first page. Each successful feed load sets it to pageNo + 1, and requestNextPage
     * reads it as well.
     */
    private int mCurrentPageNo = 0;
    /**
     * Next page number for requestDolbySection; it starts at 1 and moves to pageNo + 1 only after
     * a non-empty response.
     */
    private int mCurrentPageNoDolbySection = 1;
    /**
     * Raw "session" value from the last feed JSON parsed by createFeedFlowPage. requestFlowData
     * splits it on "_" into a session and an offset, while requestDolbySection sends it whole.
     */
    private String mSession = "";
    /**
     * Guard so the cached ranking cards are attached to only one rec_feed card; only
     * requestFirstPage clears it.
     */
    private boolean isInsertedRanking = false;
    /**
     * Results go back through here. In this class onCachedResult is only ever called with null, to
     * mean that no new feed or section data is available.
     */
    public interface DataCallback {
        void onFailure(String message);
        void onSuccess(PageInfoModel pageInfoModel);
        void onCachedResult(PageInfoModel pageInfoModel);
    }

    /**
     * Handle returned to callers so an in-flight request can be cancelled and its state queried.
     */
    public interface PageHandler {
        void cancel();
        boolean isCanceled();
    }
    /**
     * Parses feed JSON and builds a page with one card: a title header plus a grid of up to 20
     * items, laid out in rows of 4 in landscape or 6 in portrait. It writes mSession and may set
     * isInsertedRanking as it goes. Any exception, such as a missing epg array or a bad
     * publishTime, ends in a null return.
     */
    private PageInfoModel createFeedFlowPage(String flowJsonStr, String pageName,String cardName,String cardTitle) {


        try {
            PageInfoModel pageInfoModel = new PageInfoModel();
            Base base = new Base();
            base.setName(pageName);
            base.setId(9527);
            base.setPlatform("车联网");
            base.setHas_next(mHasMore);
            pageInfoModel.setBase(base);

            // mSession is replaced here, before anything that can throw later, so a page that
            // fails to build still moves the session on.
            JSONObject jsSON = JSON.parseObject(flowJsonStr);
            mSession = jsSON.getString("session");


            CardInfoModel cardInfoModel = new CardInfoModel();
            // The "pingback" field is a JSON string that is parsed a second time into a Map for
            // the card.
            cardInfoModel.setBI_pingback(JSON.parseObject(jsSON.getString("pingback"), Map.class));
            cardInfoModel.setId(95271);
            cardInfoModel.setIsPlayAd("0");
            cardInfoModel.setLayout_id(31003);
            cardInfoModel.setName(cardName);
            cardInfoModel.setNeedModify(true);
            cardInfoModel.setType(101);
            Log.i(TAG, "createFeedFlowPage: pagemodel: " +this);
            Log.i(TAG, "createFeedFlowPage: isInsertedRanking: " +isInsertedRanking+" rankInFeedCard: "+HomeCacheUtil.getInstance().getCards());
            List<CardInfoModel> rankInFeedCard = HomeCacheUtil.getInstance().getCards();
            // Applies only to the rec_feed card, only on its first build since requestFirstPage,
            // and only when the cache holds ranking cards. The card then takes the name and extend
            // params of the first cached card and carries every cached card as a subcard.
            if (!isInsertedRanking && rankInFeedCard !=null && rankInFeedCard.size() > 0 && cardName.equals("rec_feed")) // add the ranking card and its sub cards once to the recommendation feed
            {
                    cardInfoModel.setExtendParams(rankInFeedCard.get(0).getExtendParams());
                    cardInfoModel.setSubcards(rankInFeedCard);
                    Log.i(TAG, "createFeedFlowPage() rankBlockName: " + rankInFeedCard.get(0).getName());
                    cardInfoModel.setName(rankInFeedCard.get(0).getName());
                    isInsertedRanking = true;
            }

            CardHeader header = new CardHeader();
            header.setShowIcon(true);

            CardStyle cardStyleHeader = new CardStyle();
            cardStyleHeader.setLayout("list");
            // Portrait and landscape get different header margins; each orientation branch below
            // follows the same pattern.
            if (DeviceFeatures.isVerticalScreen()) {
                cardStyleHeader.setMg("68,28,0,28");
            } else {
                cardStyleHeader.setMg("201,0,0,12");
            }
            cardStyleHeader.setPd("0,0,0,0");
            cardStyleHeader.setOrientation("vertical");

            header.setStyle(cardStyleHeader);
            List<ItemInfoModel> headerItemList = new ArrayList<>();
            ItemInfoModel itemInfoModel = new ItemInfoModel();
            itemInfoModel.setId(33554665);
            ItemStyle itemStyle = new ItemStyle();
            if (DeviceFeatures.isVerticalScreen()) {
                itemStyle.setH(35);
                itemStyle.setW(1784);
                itemStyle.setName("iv_public_vertical_head");
            } else {
                itemStyle.setH(34);
                itemStyle.setW(1690);
                itemStyle.setName("iv_public_horizontal_head");
            }

            itemInfoModel.setStyle(itemStyle);
            CopyOnWriteArrayList showList = new CopyOnWriteArrayList();
            HashMap<String, String> showItem = new HashMap<>();
            showItem.put("text", cardTitle);
            showItem.put("id", "ID_TITLE");
            showList.add(showItem);
            itemInfoModel.setType(101);
            headerItemList.add(itemInfoModel);
            header.setItems(headerItemList);
            cardInfoModel.setHeader(header);
            cardInfoModel.setTitle(cardTitle);

            JSONArray epgArray = jsSON.getJSONArray("epg");

            CardBody cardBody = new CardBody();
            cardBody.setItem_limit(20);
            // Trims the item count to whole rows. Landscape drops the remainder, so 22 items with
            // 4 per row become 20. Portrait only caps at 18, so 14 items stay 14.
            int realSize = epgArray.size();
            int spanCount = 4;
            if (DeviceFeatures.isVerticalScreen()) {
                spanCount = 6;
                // Portrait lays out at most 18 items, three rows of six.
                realSize = Math.min(realSize, 18);
            }else {
                int extra = realSize % spanCount;
                if (extra != 0) {
                    realSize = realSize - extra;
                }
            }
            // Builds one column entry per row, each with a trailing comma. For example, 20
            // landscape items give "4,4,4,4,4," and 14 portrait items give "6,6,6,".
            StringBuilder rowSb = new StringBuilder();
            for (int i = 0; i < realSize; i += spanCount) {
                String rowel = String.valueOf(spanCount);
                rowSb.append(rowel);
                rowSb.append(",");
            }

            CardStyle cardStyle = new CardStyle();
            cardStyle.setColumn(rowSb.toString());
            cardStyle.setLayout("grid");
            if (DeviceFeatures.isVerticalScreen()) {
                cardStyle.setMg("0,0,0,24");
                cardStyle.setPd("68,0,36,0");
                cardStyle.setSpace_h(20);
                cardStyle.setSpace_v(20);
            } else {
                cardStyle.setMg("201,0,50,23");
                cardStyle.setPd("0,0,0,0");
                cardStyle.setSpace_h(18);
                cardStyle.setSpace_v(23);
            }

            cardStyle.setScale(1.05f);
            if (DeviceFeatures.isVerticalScreen()) {
                cardStyle.setW(1920);
            } else {
                cardStyle.setW(1719);
            }
            cardBody.setStyle(cardStyle);
            List<ItemInfoModel> itemInfoModelList = new ArrayList<>();
            for (int i = 0; i < realSize; i++)
            {
                JSONObject flowItem = epgArray.getJSONObject(i);
                itemInfoModel = new ItemInfoModel();
                CopyOnWriteArrayList flowItemShowList = new CopyOnWriteArrayList();

                HashMap<String, String> valueMap = null;
                // Global index across pages, based on mCurrentPageNo as it is at call time. The
                // network handlers advance the counter before building, so pageNo 0 yields
                // mCurrentPageNo 1 and indices starting at 0, and pageNo 1 yields indices starting
                // at 20.
                itemInfoModel.setIndexInBlockLayout((mCurrentPageNo - 1) * 20 + i);
                valueMap = new HashMap<>();
                Action flowItemAction = new Action();
                // getLong returns a boxed value, so if qipuId is missing the unboxing throws and
                // the whole page comes back null.
                long qipuID = flowItem.getLong("qipuId");
                // Items whose id ends in the decimal digits 00 or 07 get the player/common action,
                // for example 1234500 % 100 == 0. All other items get album_detail.
                if(qipuID%100 ==0 || qipuID%100 == 7){
                    flowItemAction.host = "recommond";
                    flowItemAction.path = "player/common";
                    flowItemAction.scheme = "detail";
                    flowItemAction.type = 0;
                    int chnId = flowItem.getInteger("chnId");
                    // When chnId is 6 or sourceCode is non-zero, the label comes from publishTime.
                    // That value is parsed as yyyyMMdd and shown as MM-dd plus a suffix character.
                    // An unparsable date throws ParseException and the page is lost.
                    if (chnId == 6 || flowItem.getLongValue("sourceCode") != 0) {
                        String publishTime = flowItem.getString("publishTime");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date date = sdf.parse(publishTime);
                        DateFormat monthFormat = new SimpleDateFormat("MM");
                        DateFormat dayFormat = new SimpleDateFormat("dd");
                        String text = monthFormat.format(date) + "-" + dayFormat.format(date) + "期";
                        valueMap.put("text", text);
                        valueMap.put("id", "ID_DESC_L_B");
                        flowItemShowList.add(valueMap);
                    } else {
                        String score = flowItem.getString("score");
                        // When the score is missing or exactly "0.0", the item shows its duration
                        // (only if "len" is present). Otherwise it shows the score under ID_SCORE.
                        if (TextUtils.isEmpty(score) || score.equals("0.0")) {
                            if (flowItem.containsKey("len")) {
                                String lenTime = formatTime((int) flowItem.getInteger("len"));
                                valueMap.put("text", lenTime);
                                valueMap.put("id", "ID_DESC_L_B");
                                flowItemShowList.add(valueMap);
                            }
                        } else {
                            valueMap.put("text", score);
                            valueMap.put("id", "ID_SCORE");
                            flowItemShowList.add(valueMap);
                        }
                    }
                }else{
                    flowItemAction.host = "recommond";
                    flowItemAction.path = "album_detail";
                    flowItemAction.scheme = "detail";
                    flowItemAction.type = 0;
                    // For episode-style items: when total equals count, the text is the total with
                    // a "complete" suffix; when count is "0", no text is set; otherwise the text
                    // is "updated to" the count. In all three cases the map is added with
                    // ID_DESC_L_B.
                    if(flowItem.containsKey("total")){
                        String total = flowItem.getString("total");
                        String count = flowItem.getString("count");
                        String text;
                        if(total.equals(count)){
                            text = total+"集全";
                            valueMap.put("text", text);
                        }else{
                            if(count.equals("0")){
                            }else{
                                text = "更新至"+count+"集";
                                valueMap.put("text", text);
                            }
                        }

                        valueMap.put("id", "ID_DESC_L_B");
                        flowItemShowList.add(valueMap);
                    }else if(flowItem.containsKey("len")){
                        String lenTime = formatTime((int)flowItem.getInteger("len"));
                        valueMap.put("text", lenTime);
                        valueMap.put("id", "ID_DESC_L_B");
                        flowItemShowList.add(valueMap);
                    }
                }

                itemInfoModel.setData(flowItem);
                itemInfoModel.setAction(flowItemAction);
                itemInfoModel.setData_type("standard");

                HashMap<String, String> cornerMap = new HashMap<>();
                cornerMap.put("iconId", flowItem.getString("iconId"));
                cornerMap.put("id", "ID_CORNER_R_T");

                HashMap<String, String> imageMap = new HashMap<>();
                // Falls back to albumPic when pic is empty, then inserts a size suffix matching
                // the item size for the current orientation.
                String picUrl = flowItem.getString("pic");
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = flowItem.getString("albumPic");
                }
                String url;
                if (DeviceFeatures.isVerticalScreen()) {
                    url = PicUrlUtils.insertSizeSuffix(picUrl, 260, 360);
                } else {
                    url = PicUrlUtils.insertSizeSuffix(picUrl, 408, 226);
                }
                imageMap.put("h_definition",url);
                imageMap.put("id", "ID_IMAGE");
                imageMap.put("value", url);
                imageMap.put("auto_spec", "1.81");
                HashMap<String, String> titleMap = new HashMap<>();
                // Falls back to the plain "name" field when albumName is empty.
                String albumName = flowItem.getString("albumName");
                if(TextUtils.isEmpty(albumName)){
                    albumName = flowItem.getString("name");
                }
                titleMap.put("text", albumName);
                titleMap.put("id", "ID_TITLE");
                HashMap<String, String> descMap = new HashMap<>();
                descMap.put("text", flowItem.getString("focus"));
                descMap.put("id", "ID_SUB_TITLE");

                HashMap<String, String> awardsMap = new HashMap<>();
                awardsMap.put("text", flowItem.getString("festName"));
                awardsMap.put("id", "ID_AWARDS_R_B");
                // Show entries end up in this order: the optional descriptor added above, then
                // awards, corner icon, image, title and subtitle.
                flowItemShowList.add(awardsMap);

                flowItemShowList.add(cornerMap);
                flowItemShowList.add(imageMap);
                flowItemShowList.add(titleMap);
                flowItemShowList.add(descMap);
                

                itemInfoModel.setShow(flowItemShowList);
                ItemStyle flowItemStyle = new ItemStyle();
                if(DeviceFeatures.isVerticalScreen()){
                    flowItemStyle.setH(462);
                    flowItemStyle.setW(281);
                    flowItemStyle.setName("iv_pv_vertical_desc_title_out");
                }else {
                    flowItemStyle.setH(332);
                    flowItemStyle.setW(408);
                    flowItemStyle.setName("iv_baseline_title_out_out");
                }

                itemInfoModel.setStyle(flowItemStyle);

                    itemInfoModel.setType(201);

                itemInfoModelList.add(itemInfoModel);
            }
            cardBody.setItems(itemInfoModelList);
            cardInfoModel.setBody(cardBody);
            List<CardInfoModel> cardsList = new ArrayList<CardInfoModel>();
            cardsList.add(cardInfoModel);
            pageInfoModel.setCards(cardsList);
            return pageInfoModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats a number of seconds as ss, mm:ss or h:mm:ss. Trace for 3725: the first pass gives 5
     * and leaves 62, so "05"; the second gives 2 and leaves 1, so "02:05"; the remaining 1 is then
     * prefixed, giving "1:02:05". Inputs of 0 or less return "". 59 returns "59" and 65 returns
     * "01:05".
     */
    private String formatTime(long time) {
        String result = "";
        String subZero = "";
        long timeOverflow = time;
        for (int i = 0; i < 2 && timeOverflow > 0; i++) {
            subZero = "";
            long temp = timeOverflow % 60;
            timeOverflow = timeOverflow / 60;
            if (temp <= 9) {
                subZero = "0";
            }
            result = subZero + temp + (TextUtils.isEmpty(result) ? "" : ":" + result);
        }
        if (timeOverflow > 0) {
            return timeOverflow + ":" + result;
        }
        return result;
    }

    /**
     * Fetches one page from the render endpoint with a fixed pageSize of 8 and pfid of 4. The
     * result is delivered on the thread that started the call, as the CallbackThread annotation
     * requests.
     */
    private NetworkClient.Cancelable request(final int pageId, final int pageNo, final DataCallback dataCallback){
        RequestBuilder requestBuilder = NetworkClient.newRequest(REQUEST_URL);
        requestBuilder.putLong("pageId", pageId);
        requestBuilder.putLong("pageNo", pageNo);
        requestBuilder.putLong("pageSize", 8L);
        requestBuilder.putString("version", AppContext.getVersionName());
        requestBuilder.putString("authcookie", PassportHelper.getAuthCookie());
        requestBuilder.putLong("pfid", 4L);
        return requestBuilder.execute(new ResultCallback<PageData>() {
            @Override
            @CallbackThread(ThreadType.OriginalThread)
            public void onResult(ApiResponse<PageData> apiResponse) {
                // On failure, a server message wins. If there is none and the device is connected,
                // the response's own message is used. When offline, control falls through to the
                // generic network-error text at the end. A body that readCache cannot turn into a
                // page reaches that same text.
                if(!apiResponse.isSuccess()){
                    if(apiResponse.getResult() != null && apiResponse.getResult().getMsg() != null){
                        dataCallback.onFailure(apiResponse.getResult().getMsg());
                        return;
                    }else if(ServiceManager.getService(NetworkStatus2.class).isConnected()){
                        dataCallback.onFailure(apiResponse.getMsg());
                        return;
                    }
                }else{
                    PageInfoModel data = HomeCacheUtil.getInstance().readCache(apiResponse.getRawBody());
                    TimerUtil.INSTANCE.logStep("onResult data");
                    if (data != null) {
                        // Order on success: ranking cards are cached from the result, the page is
                        // trimmed by clearGrid, the caller gets onSuccess, and only then is the
                        // raw body saved under pageId and pageNo.
                        HomeCacheUtil.getInstance().cacheRankCards(apiResponse.getResult().getData());
                        clearGrid(data);
                        dataCallback.onSuccess(data);
                        HomeCacheUtil.getInstance().saveRankCache(pageId, pageNo, apiResponse.getRawBody());
                        return;
                    }
                }

                dataCallback.onFailure("网络错误，请检查您的网络");
            }
        });
    }

    /**
     * Fetches one section page, sending the current feed session. A non-empty epg array advances
     * mCurrentPageNoDolbySection and is built into a page with createFeedFlowPage. An empty array,
     * or a failure that is neither messaged nor offline, ends in onCachedResult(null).
     */
    private NetworkClient.Cancelable requestDolbySection(final int pageNo,final int pageSize, final DataCallback dataCallback){
        RequestBuilder requestBuilder = NetworkClient.newRequest(DOLBY_SECTION_URL);

        requestBuilder.putString("session", mSession);
        requestBuilder.putLong("pageNum", pageNo);
        requestBuilder.putLong("pageSize", pageSize);
        requestBuilder.putString("deviceId", QyContext.getQiyiId(QyContext.getAppContext()));
        requestBuilder.putString("passportId", PassportHelper.getUserName());
        requestBuilder.putString("appVersion", AppContext.getVersionName());
        requestBuilder.putString("authcookie",PassportHelper.getAuthCookie());
        return requestBuilder.execute(new ResultCallback<String>() {
            @Override
            @CallbackThread(ThreadType.OriginalThread)
            public void onResult(ApiResponse<String> apiResponse) {
                mHasMore = false;
                if (!apiResponse.isSuccess()) {
                    if (apiResponse.getResult() != null && apiResponse.getMsg() != null) {
                        dataCallback.onFailure(apiResponse.getMsg());
                        return;
                    } else if (!ServiceManager.getService(NetworkStatus2.class).isConnected()) {
                        dataCallback.onFailure("网络错误，请检查您的网络");
                        return;
                    }
                    LogUtil.info(TAG, "onResult: code: " + apiResponse.getCode());
                } else {
                    String result = apiResponse.getResult();

                    JSONObject jsSON = JSON.parseObject(result);
                    // If the body parses to null, the method returns without calling any
                    // DataCallback method.
                    if (jsSON == null) {
                        return;
                    }
                    JSONArray epgArray = jsSON.getJSONArray("epg");
                    if (epgArray == null || epgArray.size() == 0) {
                    } else {
                        mHasMore = true;
                        mCurrentPageNoDolbySection = pageNo + 1;
                        // This also runs the rec_feed-only checks in createFeedFlowPage, but with
                        // the name "dolby_section" the ranking cards are never attached here.
                        PageInfoModel appPageInfo = createFeedFlowPage(result,"车联网杜比专区","dolby_section","杜比全景声");

                        TransformUtil.transformPageInfoModel(appPageInfo);
                        clearGrid(appPageInfo);
                        dataCallback.onSuccess(appPageInfo);
                        return;
                    }
                }

                dataCallback.onCachedResult(null);
            }
        });
    }

    /**
     * Loads one feed page for a channel. On the first call (mCurrentPageNo == 0), if the channel
     * has a cached feed, that cache is built and delivered synchronously and a no-op Cancelable is
     * returned. Building it also sets mSession, so the next network call continues from the cached
     * session.
     */
    private NetworkClient.Cancelable requestFlowData(final String channelId,final int pageNo,final int pageSize, final String finalFilterList, final DataCallback dataCallback) {


        if (mCurrentPageNo == 0){
            if (HomeCacheUtil.getInstance().hasFeedCache(channelId)) {
                String feedJson = HomeCacheUtil.getInstance().readFeedCache(channelId);
                PageInfoModel appPageInfo = createFeedFlowPage(feedJson,"推荐瀑布流", "rec_feed", "为你推荐");
                TransformUtil.transformPageInfoModel(appPageInfo);
                clearGrid(appPageInfo);
                dataCallback.onSuccess(appPageInfo);
                // The cache path advances the page counter, but it leaves mHasMore unchanged.
                mCurrentPageNo = pageNo+1;
                return new NetworkClient.Cancelable() {
                    @Override
                    public void cancel() {
                        Log.i(TAG, "cancel() ");
                    }

                    @Override
                    public boolean isCanceled() {
                        Log.i(TAG, "isCanceled() ");
                        return false;
                    }
                };
            }
        }

        String session = "";
        String newNextKey = "0";
        // mSession is expected in the form "session_offset"; for example "abc_40" sends session
        // "abc" and offset "40". A session without "_" sends an empty session and offset "0",
        // which starts the feed from the beginning.
        if (!TextUtils.isEmpty(mSession) && mSession.contains("_")) {
            session = mSession.split("_")[0];
            newNextKey=mSession.split("_")[1];
        }
        RequestBuilder requestBuilder = NetworkClient.newRequest(FLOW_LISTREQUEST_URL);
        requestBuilder.putString("session", session);
        requestBuilder.putString("offset", newNextKey);
        requestBuilder.putLong("pageSize", pageSize);
        requestBuilder.putString("channelIdList", channelId);
        requestBuilder.putString("deviceId", QyContext.getQiyiId(QyContext.getAppContext()));
        requestBuilder.putString("passportId", PassportHelper.getUserName());
        requestBuilder.putString("appVersion", AppContext.getVersionName());
        requestBuilder.putString("authcookie",PassportHelper.getAuthCookie());
        requestBuilder.putString("filterList", finalFilterList);
        return requestBuilder.execute(new ResultCallback<String>() {
            @Override
            @CallbackThread(ThreadType.OriginalThread)
            public void onResult(ApiResponse<String> apiResponse) {
                // Unlike the section handler, a failure without a server message never calls
                // onFailure. Online or offline, it only logs the code when connected and then
                // falls through to onCachedResult(null).
                mHasMore = false;
                if (!apiResponse.isSuccess()) {
                    if (apiResponse.getResult() != null && apiResponse.getMsg() != null) {
                        dataCallback.onFailure(apiResponse.getMsg());
                        return;
                    } else if (ServiceManager.getService(NetworkStatus2.class).isConnected()) {
                        LogUtil.info(TAG, "onResult: code: " + apiResponse.getCode());
                    }
                } else {
                    String result = apiResponse.getResult();

                    JSONObject jsSON = JSON.parseObject(result);
                    if (jsSON == null) {
                        return;
                    }
                    JSONArray epgArray = jsSON.getJSONArray("epg");
                    if (epgArray == null || epgArray.size() == 0) {
                    } else {
                        mHasMore = true;
                        // The counter is advanced before createFeedFlowPage runs, so the item
                        // indices there use the new page number.
                        mCurrentPageNo = pageNo+1;
                        PageInfoModel appPageInfo = createFeedFlowPage(result,"推荐瀑布流", "rec_feed","为你推荐");
                        Log.i(TAG, "onResult() saveFeedCache saveFeedCache: "+channelId+" mCurrentPageNo: "+mCurrentPageNo);
                        // Only the first network page (pageNo 0, so mCurrentPageNo 1) is saved as
                        // the channel's feed cache, and that cache is what the mCurrentPageNo == 0
                        // path reads back.
                        if(mCurrentPageNo ==1){
                            HomeCacheUtil.getInstance().saveFeedCache(channelId, apiResponse.getRawBody());
                        }

                        TransformUtil.transformPageInfoModel(appPageInfo);
                        clearGrid(appPageInfo);
                        dataCallback.onSuccess(appPageInfo);
                        return;
                    }
                }

                dataCallback.onCachedResult(null);
            }
        });
    }
    /**
     * Removes, in place, every card whose body style layout is not "grid", "list" or "rect". Cards
     * with no body or no body style are kept. The removal goes through the iterator, so the list
     * must support remove; the ArrayList built by createFeedFlowPage does.
     */
    public void clearGrid(PageInfoModel appPageInfo) {
        if (appPageInfo == null) {
            return;
        }
        List<CardInfoModel> cards = appPageInfo.getCards();
        if (cards == null) {
            return;
        }

        for (Iterator<CardInfoModel> iterator = cards.iterator(); iterator.hasNext(); ) {
            CardInfoModel card = iterator.next();
            CardBody body = card.getBody();
            if (body == null) {
                continue;
            }

            CardStyle cardStyle = body.getStyle();
            if (cardStyle == null) {
                continue;
            }

            String layout = cardStyle.getLayout();
            if (!TextUtils.equals("grid", layout)) {
                if (!TextUtils.equals("list", layout)) {
                    if (!TextUtils.equals("rect", layout)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    public PageHandler requestDolbySectionData(final DataCallback dataCallback){
        PageHandlerWrapper pageHandlerWrapper = new PageHandlerWrapper() {

            @Override
            public void run() {
                // Reads the section page counter when run executes and always asks for 20 items.
                this.mNetHandler = requestDolbySection(mCurrentPageNoDolbySection,20,dataCallback);
            }
        };
        // run is called synchronously before the handle is returned, so mNetHandler is already set
        // and cancel can reach the network call.
        pageHandlerWrapper.run();
        return pageHandlerWrapper;
    }

    /**
     * Resets the feed counter, the session and the ranking flag so the next requestFlowList starts
     * from the cache or the first page again. mCurrentPageNoDolbySection and mHasMore are left as
     * they are.
     */
    public PageHandler requestFirstPage(final int pageId, final DataCallback dataCallback) {
        mCurrentPageNo = 0;
        mSession = "";
        isInsertedRanking = false;
        PageHandlerWrapper pageHandlerWrapper = new PageHandlerWrapper() {
            @Override
            public void run() {
                TimerUtil.INSTANCE.logStep("PageHandlerWrapper run");
                this.mNetHandler = request(pageId, 1, dataCallback);
            }
        };
        pageHandlerWrapper.run();
        return pageHandlerWrapper;
    }

    public PageHandler requestFlowList(final String channelId, String filterList,final DataCallback dataCallback) {
        // Strips a single trailing comma, so "a,b," becomes "a,b"; a list ending in two commas
        // keeps one of them.
        if (!TextUtils.isEmpty(filterList) && filterList.endsWith(",")) {
            filterList = filterList.substring(0, filterList.length() - 1);
        }
        boolean recommendSwitch = SpeakerPreferences.getRecommendSwitch(AppContext.getInstance());
        Log.i(TAG, "requestFlowList: recommendSwitch: " + recommendSwitch);
        // With the recommendation switch off, the caller gets onCachedResult(null) and a null
        // handle, so callers must allow for a null return.
        if (!recommendSwitch) {
            dataCallback.onCachedResult(null);
            return null;
        }
        final String finalFilterList = filterList;
        PageHandlerWrapper pageHandlerWrapper = new PageHandlerWrapper() {

            @Override
            public void run() {
                // mCurrentPageNo is read inside run, so it is the value current at the moment the
                // request starts.
                this.mNetHandler = requestFlowData(channelId,mCurrentPageNo, 20, finalFilterList,dataCallback);
            }
        };
        pageHandlerWrapper.run();
        return pageHandlerWrapper;
    }

    public PageHandler requestNextPage(final int pageId, final DataCallback dataCallback){
        PageHandlerWrapper pageHandlerWrapper = new PageHandlerWrapper() {
           
            @Override
            public void run() {
                // Requests the page after mCurrentPageNo. request itself never changes that
                // counter; only feed responses and the cache path do.
                this.mNetHandler = request(pageId, mCurrentPageNo+1,dataCallback);
            }
        };
        pageHandlerWrapper.run();
        return pageHandlerWrapper;
    }

    /**
     * Base for the handles returned above: each subclass overrides run to start its request and
     * store the Cancelable in mNetHandler. cancel forwards to that Cancelable when one is set and
     * records the cancellation, and isCanceled reports it.
     */
    private static class PageHandlerWrapper implements PageHandler, Runnable{
        private boolean canceled;
        protected NetworkClient.Cancelable mNetHandler;

        @Override
        public final void cancel() {
            if (this.mNetHandler != null) {
                this.mNetHandler.cancel();
            }
            this.canceled = true;
        }

        @Override
        public final boolean isCanceled() {
            return this.canceled;
        }

        @Override
        public void run() {

        }
    }

    

    /**
     * Feed page counter as last set by requestFirstPage or a feed load; 0 until the first feed
     * page arrives.
     */
    public int getCurrentPageNo() {
        return this.mCurrentPageNo;
    }

    /**
     * Section page number that the next requestDolbySectionData call will send.
     */
    public int getCurrentPageNoDolbySection() {
        return this.mCurrentPageNoDolbySection;
    }

    /**
     * True until a feed or section response arrives with no items or fails; the feed cache path
     * leaves it unchanged.
     */
    public boolean isHasMore() {
        return this.mHasMore;
    }


}

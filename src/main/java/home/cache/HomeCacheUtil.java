/*
 * Holds home page caches in one shared instance: a card list picked from a page, raw strings keyed
 * by feed URL, and raw strings keyed by a card hash. cacheRankCards scans a page and stores or
 * clears the list that getCards returns. The feed methods store and return strings by exact URL,
 * and readCache turns a stored string back into a page model.
 */
package home.cache;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.galrivan.iv.home.page.data.PageData;
import com.galrivan.iv.home.page.util.TransformUtil;
import com.galrivan.iv.ivcore.network.JsonDataParser;

import app.player2.EmptyCheck;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的缓存
 */
public class HomeCacheUtil {
    private static String TAG = "HomeCacheUtil";

    private HomeCacheUtil() {

    }

    HashMap<Integer, String> rankCaches = new HashMap<>();
    HashMap<String, String> feedCaches = new HashMap<>();

    public static boolean sRankCacheEnabled = false;
    public static boolean sFeedCacheEnabled = false;

    /**
     * Built lazily on the first getInstance call, and JVM class initialization ensures it is built
     * only once.
     */
    private static final class InstanceHolder {
        public static final HomeCacheUtil INSTANCE = new HomeCacheUtil();
    }

    public static HomeCacheUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 缓存榜单的卡片
     */
    public void cacheRankCards(PageInfoModel pageInfoModel) {
        List<CardInfoModel> cardInfoModels = pageInfoModel.getCards();
        for (CardInfoModel cardInfoModel : cardInfoModels) {
            if (TextUtils.isEmpty(cardInfoModel.getExtendParams())) {
                continue;
            }
            try {
                //如果没有这个key说明不是榜单，清空缓存的卡片
                JSONObject jsonObject = new JSONObject(cardInfoModel.getExtendParams());
                // A card without the key clears the stored list and the scan goes on, and a false
                // value changes nothing. Example: card A with empty params is skipped, B with
                // {"x":1} clears the list, and C with {"InsertToFeed":true} and subcards [s1, s2]
                // gives s1 its params and name, stores [s1, s2] and stops the scan.
                if (!jsonObject.has("InsertToFeed")) {
                    HomeCacheUtil.getInstance().setCards(null);
                } else {
                    //说明是榜单 拿出里面的卡片放到缓存
                    if (jsonObject.getBoolean("InsertToFeed")) {
                        List<CardInfoModel> subCardInfoModels = cardInfoModel.getSubcards();
                        // The first subcard is edited in place, so the page's own subcard object
                        // changes too.
                        if (subCardInfoModels != null && subCardInfoModels.size() > 0) {
                            //将榜单信息放到卡片的extendParams里
                            subCardInfoModels.get(0).setExtendParams(cardInfoModel.getExtendParams());
                            subCardInfoModels.get(0).setName(cardInfoModel.getName());
                            Log.i(TAG, "cacheRankCard() cardNmae： " + cardInfoModel.getName());
                            HomeCacheUtil.getInstance().setCards(subCardInfoModels);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed params, or a key value that getBoolean cannot read, abort the whole
                // scan with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    public List<CardInfoModel> getCards() {
        return cards;
    }

    private List<CardInfoModel> cards;

    public boolean hasFeedCache(String url) {
        boolean contains = !EmptyCheck.isEmpty(feedCaches) && feedCaches.containsKey(url);
        Log.i(TAG, "hasFeedCache() :" + contains);
        return contains;
    }

    public String readFeedCache(String url) {
        Log.i(TAG, "readFeedCache() ");
        // Null means either that there is no entry or that a null was saved, and hasFeedCache
        // tells the two apart.
        return !EmptyCheck.isEmpty(feedCaches) && feedCaches.containsKey(url) ? feedCaches.get(url) : null;
    }

    public void saveRankCache(int cardHash, int position, String data) {
        // Any position other than 1 is dropped, and an equal hash overwrites the earlier string.
        if (position != 1) return;
        rankCaches.put(cardHash, data);
    }

    public void saveFeedCache(String feedUrl, String data) {
        Log.i(TAG, "saveFeedCache() pageId: " + feedUrl + " data: " + data);
        feedCaches.put(feedUrl, data);
    }

    public void setCards(List<CardInfoModel> cards) {
        this.cards = cards;
    }

    public PageInfoModel readCache(String data) {
        PageInfoModel pageInfo;
        try {
            PageData pageData = new JsonDataParser<>(PageData.class).parse(new ByteArrayInputStream(data.getBytes()));
            if (pageData == null) {
                return null;
            }
            pageInfo = pageData.getData();
            TransformUtil.transformPageInfoModel(pageInfo);
            // Example: a first card of type 120 gives [110004, 120, ...], while a first card of
            // type 110001, or no cards at all, leaves the list unchanged. The insert at index 0
            // needs a mutable list.
            if (pageInfo != null && pageInfo.getCards() != null
                    && pageInfo.getCards().size() > 0
                    && pageInfo.getCards().get(0).getType() != 110001) {
                // 首张卡片不是110001类型时，在最前面插入一张110004类型的卡片
                CardInfoModel preloadCard = new CardInfoModel();
                preloadCard.setType(110004);
                pageInfo.getCards().add(0, preloadCard);
            }
            return pageInfo;
        } catch (Throwable t) {
            // Every failure, including null data, becomes a logged null result.
            Log.e(TAG, "readCache: ", t);
            return null;
        }
    }

}

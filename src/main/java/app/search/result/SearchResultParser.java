/*
 * Turns one search API response into a CardPageState, appending result cards either to the state
 * passed in or to a new one. parse buffers the whole stream as text and stores the session tokens.
 * parseCards then runs three sections in a fixed order: star data, intent data, and the top-level
 * docInfos list, each adding cards to result.cards. Each document becomes an album, video or star
 * item chosen by its videoDocType, and an exception in one document is logged while the rest still
 * parse. The constructor fixes the per-page settings, and the public flags ppcDisabled and
 * finished, together with SearchConfig sizes and acceptResponse, decide how loose items are
 * grouped into cards.
 */
package app.search.result;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import app.context.AppContext;
import app.startup.StreamUtils;
import app.startup.TailDigitChecks;
import resources.ColorRes;

import com.galrivan.iv.ivcore.network.IDataFactory;
import com.galrivan.iv.search.contracts.paging.result.cards.CardPageState;
import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIntentCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultIpCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultStarRecItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultVideoItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析检索 API 返回的 JSON 数据
 */

public class SearchResultParser extends IDataFactory<CardPageState> {
    // 星座名转换为中文显示
    private static final Map<String, String> zodiacNames = new HashMap<>();

    static {
        // localizeZodiac upper-cases its input before the lookup, so these keys match any letter
        // case. Each key maps to the Chinese display name.
        zodiacNames.put("BAI_YANG", "白羊座");
        zodiacNames.put("JIN_NIU", "金牛座");
        zodiacNames.put("SHUANG_ZI", "双子座");
        zodiacNames.put("JU_XIE", "巨蟹座");
        zodiacNames.put("SHI_ZI", "狮子座");
        zodiacNames.put("CHU_NV", "处女座");
        zodiacNames.put("TIAN_PING", "天秤座");
        zodiacNames.put("TIAN_XIE", "天蝎座");
        zodiacNames.put("SHE_SHOU", "射手座");
        zodiacNames.put("MO_JIE", "摩羯座");
        zodiacNames.put("SHUI_PING", "水瓶座");
        zodiacNames.put("SHUANG_YU", "双鱼座");
    }

    /**
     * Copied into the total field of every intent card by fillIntentCard.
     */
    protected final int sourceType;
    /**
     * Copied, together with resultSession, into every card by fillCardInfo.
     */
    protected final String resultKey;
    protected final String resultSession;
    /**
     * 写入结果的页码
     */
    protected final int page;
    /**
     * 上次查询结果，为 null 时新建。
     */
    protected final CardPageState cachedResult;
    /**
     * Supplies the group sizes and the acceptResponse filter that parseOtherCards uses.
     */
    protected final SearchConfig cardRules;
    /**
     * Both flags are read only in parseOtherCards and must be set before parse is called. The
     * local variable named finished inside parse does not touch this field.
     */
    public boolean ppcDisabled;
    public boolean finished;

    /**
     * result may be null, in which case parse creates a fresh CardPageState. Otherwise new cards
     * are appended to the given state.
     */
    SearchResultParser(int source, String key, String session, int page, CardPageState result, SearchConfig cardRules) {
        this.sourceType = source;
        this.resultKey = key;
        this.resultSession = session;
        this.page = page;
        this.cachedResult = result;
        this.cardRules = cardRules;
    }

    /**
     * Returns null for null input, the mapped name for a known key, and the input unchanged
     * otherwise. For example, "shi_zi" gives "狮子座", while "Leo" stays "Leo".
     */
    private static String localizeZodiac(String orig) {
        if (orig == null) {
            return null;
        } else {
            String cn = zodiacNames.get(orig.toUpperCase());
            return !TextUtils.isEmpty(cn) ? cn : orig;
        }
    }

    /**
     * Expects channel as "name,number" and returns the number part. For example, "Movie,1" gives
     * 1, while "Movie", "Movie,x" or a missing key give 0. A digit run too long for an int makes
     * Integer.parseInt throw.
     */
    private int parseChannelId(JSONObject data) {
        String channel = data.optString("channel");
        if (!TextUtils.isEmpty(channel)) {
            String[] arr = channel.split(",");
            if (arr.length > 1 && !TextUtils.isEmpty(arr[1]) && TextUtils.isDigitsOnly(arr[1])) {
                return Integer.parseInt(arr[1]);
            }
        }
        return 0;
    }

    /**
     * optString yields "" when the key is missing. The exact strings "0" and "0.0" are also turned
     * into "", so no score tag is made for them, and a value such as "8.5" is returned as it is.
     */
    private static String parseScore(JSONObject data) {
        String score = data.optString("score");
        if (!TextUtils.equals("0", score) && !TextUtils.equals("0.0", score)) {
            return score;
        }
        return "";
    }

    /**
     * getLong("qipuId") throws a JSONException when the key is absent, and the callers catch and
     * log it. videoId starts equal to albumId, and parseVideoInfos may later replace it with the
     * first episode id.
     */
    private void parseAlbumCard(ResultCard card, JSONObject data) throws JSONException {
        ResultAlbumItem item = new ResultAlbumItem();
        fillItemBase(card, data, item);
        item.videoId = (item.albumId = data.getLong("qipuId"));
        // Uses the same "name,number" split as parseChannelId but keeps both parts. When the value
        // is malformed, channelName and channelIndex keep their defaults.
        String channel = data.optString("channel");
        String[] arr;
        if (!TextUtils.isEmpty(channel)) {
            arr = channel.split(",");
            if (arr.length > 1 && !TextUtils.isEmpty(arr[1]) && TextUtils.isDigitsOnly(arr[1])) {
                item.channelName = arr[0];
                item.channelIndex = Integer.parseInt(arr[1]);
            }
        }
        item.contentType = data.optInt("contentType");
        item.sourceCode = data.optInt("sourceCode");
        item.albumHImage = data.optString("albumHImage");
        item.albumVImage = data.optString("albumVImage");
        item.albumTitle = data.optString("albumTitle");
        item.tvFocus = data.optString("tvFocus");
        item.stragyTime = data.optString("stragyTime");
        item.recommendPhrase = data.optString("recommendPhrase");
        item.director = data.optString("director");
        item.actor = data.optString("actor");
        item.iconId = data.optInt("iconId");
        item.category = data.optString("category");
        item.releaseDate = data.optString("releaseDate");
        item.itemTotalNumber = data.optInt("itemTotalNumber");
        item.newestItemNumber = data.optInt("newestItemNumber");
        item.score = parseScore(data);
        item.timeLength = data.optInt("timeLength");
        item.episodeTypeV2 = data.optString("episodeTypeV2");
        // When videoInfos is present, both lists are created even if its arrays are missing, so
        // epg is non-null with possibly empty head and tail lists.
        JSONObject videoInfos = data.optJSONObject("videoInfos");
        if (videoInfos != null) {
            item.epg = new ResultAlbumItem.Epg();
            item.epg.head = new ArrayList<>();
            item.epg.tail = new ArrayList<>();
            item.epg.mixedCount = videoInfos.optInt("mixedCount");
            // head is parsed before tail, so videoId becomes the first head episode id, or the
            // first tail id when head is empty. For example, with albumId 100 and head ids 201 and
            // 202, videoId becomes 201.
            parseVideoInfos(item, item.epg.head, videoInfos.optJSONArray("head"));
            parseVideoInfos(item, item.epg.tail, videoInfos.optJSONArray("tail"));
        }
        // the result cards show and play an album under these names
        item.title = item.albumTitle;
        item.wideImageUrl = item.albumHImage;
        item.imageUrl = item.albumVImage;
        item.cast = item.actor;
        item.markType = item.iconId;
        // tvId takes videoId after the episode substitution above, so an album with videoInfos is
        // played from its first listed episode.
        item.tvId = item.videoId;
        item.channelId = item.channelIndex;

        // Items whose videoId fails this check return here without being added to the card, and
        // their startPlay and tags are never read. Card types whose survival depends on card.items
        // being non-empty are then dropped by parseOtherCards.
        if (!TailDigitChecks.isTailZeroOrSeven(item.videoId)) {
            return;
        }

        // startPlay is kept only when its qipuId is non-zero. optLong returns 0 for a missing or
        // non-numeric value, so such an entry is discarded.
        JSONObject startPlay = data.optJSONObject("startPlay");
        if (startPlay != null && startPlay.has("qipuId")) {
            ResultAlbumItem.StartPlay playItem = new ResultAlbumItem.StartPlay();
            playItem.albumId = item.albumId;
            playItem.qipuId = startPlay.optLong("qipuId");
            playItem.itemHImage = startPlay.optString("itemHImage");
            playItem.itemVImage = startPlay.optString("itemVImage");
            if (playItem.qipuId != 0L) {
                item.startPlay = playItem;
            }
        }

        // The presence of the videoTags key decides the tag source. When the key is present, tags
        // come only from that array, and item.tags stays null if no entry has a name. When the key
        // is absent, buildDefaultTags is used. Every tag from the array gets the colour resolved
        // from ColorRes.tagColor, written as "#" plus the lowercase hex of the int, for example
        // 0xFF999999 becomes "#ff999999".
        if (data.has("videoTags")) {
            JSONArray jsonTags = data.optJSONArray("videoTags");
            if (jsonTags != null && jsonTags.length() > 0) {
                List<ResultAlbumItem.Tag> tags = new ArrayList<>(jsonTags.length());

                for (int i = 0; i < jsonTags.length(); i++) {
                    JSONObject jsonTag = jsonTags.optJSONObject(i);
                    String name = jsonTag.optString("name");
                    String color = jsonTag.optString("color");
                    color = "#" + Integer.toHexString(AppContext.resolveColor(ColorRes.tagColor));
                    if (!TextUtils.isEmpty(name)) {
                        ResultAlbumItem.Tag tag = new ResultAlbumItem.Tag();
                        tag.name = name;
                        tag.color = color;
                        tags.add(tag);
                    }
                }

                // The list is assigned only when at least one named tag was collected.
                if (!tags.isEmpty()) {
                    item.tags = tags;
                }
            }
        } else {
            item.tags = buildDefaultTags(item);
        }

        // The score tag is inserted at index 0, ahead of every other tag, and the list is created
        // first if needed. For example, score "8.5" becomes a highlighted tag "8.5分" in #FF3D00.
        if (!TextUtils.isEmpty(item.score)) {
            ResultAlbumItem.Tag scoreTag = new ResultAlbumItem.Tag();
            scoreTag.name = item.score + "分";
            scoreTag.color =  "#FF3D00";
            scoreTag.highlight = true;
            if (item.tags == null) {
                item.tags = new ArrayList<>();
            }
            item.tags.add(0, scoreTag);
        }

        // Reached only when the tail check above passed.
        card.items.add(item);
    }

    /**
     * docId and cardTitle come from the card's own JSON, the key and session come from this
     * parser, and bkt, session and nextParams come from intent. Callers pass the response root as
     * intent. This must run before parseDocInfos because fillItemBase copies card.bkt and
     * card.session into each item.
     */
    private void fillCardInfo(ResultCard card, JSONObject intent, JSONObject data) {
        card.docId = data.optString("docId");
        card.cardTitle = data.optString("cardTitle");
        card.resultKey = resultKey;
        card.resultSession = resultSession;
        card.bkt = intent.optString("bkt");
        card.session = intent.optString("session");
        card.nextParams = intent.optString("nextParams");
    }

    /**
     * Items inherit bkt and session from the card, so those card fields must already be filled.
     */
    private void fillItemBase(ResultCard card, JSONObject data, ResultItem item) {
        item.docId = data.optString("docId");
        item.videoDocType = data.optInt("videoDocType");
        item.bkt = card.bkt;
        item.session = card.session;
    }

    /**
     * A category becomes a MenuItem only when at least one term has both a name and a value, and
     * the category itself has a non-empty desc and fieldName. Every other category is skipped
     * silently.
     */
    private void parseGraphCategories(ResultIntentCard card, JSONArray catArray) {
        if (catArray == null) {
            return;
        }

        for (int idx = 0; idx < catArray.length(); idx++) {
            JSONObject data = catArray.optJSONObject(idx);
            JSONArray itemArray = data.optJSONArray("categoryValue");
            if (itemArray == null || itemArray.length() == 0) {
                continue;
            }
            MenuItem menuItem = new MenuItem();
            for (int idx2 = 0; idx2 < itemArray.length(); idx2++) {
                JSONObject itemData = itemArray.optJSONObject(idx2);
                String title = itemData.optString("name");
                String value = itemData.optString("value");
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(value)) {
                    continue;
                }
                MenuItem.Term term = new MenuItem.Term(title, value);
                menuItem.add(term);
            }
            if (menuItem.isEmpty()) {
                continue;
            }
            menuItem.mDesc = data.optString("desc");
            menuItem.mFieldName = data.optString("fieldName");
            if (TextUtils.isEmpty(menuItem.mDesc) || TextUtils.isEmpty(menuItem.mFieldName)) {
                continue;
            }
            card.menuItems.add(menuItem);
        }
    }

    /**
     * Merges terms that share a fieldName, putting each later term in front. For example,
     * [{term:"a",fieldName:"f"},{term:"b",fieldName:"f"}] gives f → "b,a". A null array leaves
     * card.extraParams untouched, while an empty array assigns an empty map.
     */
    private void parseTermQuery(ResultIntentCard card, JSONArray intent) {
        if (intent == null) {
            return;
        }
        HashMap<String, String> extraParams = new HashMap<>();
        for (int i = 0; i < intent.length(); i++) {
            JSONObject obj = intent.optJSONObject(i);
            if (obj != null) {
                String term = obj.optString("term");
                String field = obj.optString("fieldName");
                if (!TextUtils.isEmpty(term) && !TextUtils.isEmpty(field)) {
                    String existingTerm = extraParams.get(field);
                    if (!TextUtils.isEmpty(existingTerm)) {
                        term = term + "," + existingTerm;
                    }
                    extraParams.put(field, term);
                }
            }
        }

        card.extraParams = extraParams;
    }

    /**
     * seriesName, headImage, recommendSentence and seriesWorkNumber are required, and each getX
     * call throws when one is missing. cardColor is optional and defaults to 0, and
     * Color.parseColor throws IllegalArgumentException for an unparseable string. parseIntentData
     * catches any of these and falls back to a plain intent card.
     */
    private void parseIpProperty(ResultIpCard card, JSONObject data) throws JSONException {
        JSONObject ipData = data.getJSONObject("ipPropertyValue");
        card.ipName = ipData.getString("seriesName");
        card.ipStart = ipData.has("cardColor") ? Color.parseColor(ipData.optString("cardColor")) : 0;
        card.ipUrl = ipData.getString("headImage");
        card.ipLabel = ipData.getString("recommendSentence");
        card.ipEnd = ipData.getInt("seriesWorkNumber");
    }

    /**
     * count becomes 0 when intentResultNum is absent. The card's items come from its own docInfos
     * through the same videoDocType dispatch as the other cards.
     */
    private void fillIntentCard(ResultIntentCard card, JSONObject data) {
        parseTermQuery(card, data.optJSONArray("termQuery"));
        parseGraphCategories(card, data.optJSONArray("graphCategories"));
        parseDocInfos(card, data.optJSONArray("docInfos"));
        card.count = data.optInt("intentResultNum");
        card.total = this.sourceType;
    }

    /**
     * Never returns null. bkt and session come from the card passed in, constellation is
     * localized, and starDesc is trimmed only when non-empty.
     */
    private ResultStarItem parseStarItem(ResultCard card, JSONObject data) {
        ResultStarItem item = new ResultStarItem();
        this.fillItemBase(card, data, item);
        item.qipuId = data.optLong("qipuId");
        item.starName = data.optString("starName");
        item.starPic = data.optString("starPic");
        item.occupation = data.optString("occupation");
        item.constellation = localizeZodiac(data.optString("constellation"));
        item.starBirth = data.optString("starBirth");
        item.starDesc = data.optString("starDesc");
        if (!TextUtils.isEmpty(item.starDesc)) {
            item.starDesc = item.starDesc.trim();
        }

        // The recommendations list is created lazily and stays null when no entry is a JSON
        // object. Each entry's qipuId is stored as both qipuId and albumId, and subChannel is
        // split the same way as channel.
        JSONArray array = data.optJSONArray("recommendations");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject videoData = array.optJSONObject(i);
                if (videoData != null) {
                    ResultStarRecItem videoItem = new ResultStarRecItem();
                    videoItem.qipuId = videoData.optLong("qipuId");
                    videoItem.albumId = videoData.optLong("qipuId");
                    String channel = videoData.optString("subChannel");
                    if (!TextUtils.isEmpty(channel)) {
                        String[] arr = channel.split(",");
                        if (arr.length > 1 && !TextUtils.isEmpty(arr[1]) && TextUtils.isDigitsOnly(arr[1])) {
                            videoItem.channelName = arr[0];
                            videoItem.channelIndex = Integer.parseInt(arr[1]);
                        }
                    }
                    videoItem.itemHImage = videoData.optString("itemHImage");
                    videoItem.itemVImage = videoData.optString("itemVImage");
                    videoItem.playedNumber = videoData.optInt("playedNumber");
                    videoItem.availableNumber = videoData.optInt("availableNumber");
                    videoItem.character = videoData.optString("character");
                    videoItem.year = videoData.optInt("year");
                    videoItem.timeLength = videoData.optInt("timeLength");
                    if (item.recommendations == null) {
                        item.recommendations = new ArrayList<>();
                    }

                    item.recommendations.add(videoItem);
                }
            }
        }
        return item;
    }

    /**
     * Tags are built in a fixed order. recommendPhrase comes first, highlighted in #FF7400, then
     * the release year, then one tag per comma-separated category. The year is taken only from a
     * releaseDate of exactly eight characters, for example "20190705" gives "2019". A category
     * such as "Comedy,Romance" gives two tags in the resolved tagColor.
     */
    private List<ResultAlbumItem.Tag> buildDefaultTags(ResultAlbumItem item) {
        List<ResultAlbumItem.Tag> tagList = new ArrayList<>();

        if (!TextUtils.isEmpty(item.recommendPhrase)) {
            ResultAlbumItem.Tag tagItem = new ResultAlbumItem.Tag();
            tagItem.name = item.recommendPhrase;
            tagItem.color = "#FF7400";
            tagItem.highlight = true;
            tagList.add(tagItem);
        }

        String color = "#" + Integer.toHexString(AppContext.resolveColor(ColorRes.tagColor));
        if (!TextUtils.isEmpty(item.releaseDate) && item.releaseDate.length() == 8) {
            String year = item.releaseDate.substring(0, 4);
            ResultAlbumItem.Tag tagItem = new ResultAlbumItem.Tag();
            tagItem.name = year;
            tagItem.color = color;
            tagList.add(tagItem);
        }

        if (!TextUtils.isEmpty(item.category)) {
            String[] categories = item.category.split(",");
            for (String s : categories) {
                ResultAlbumItem.Tag tagItem = new ResultAlbumItem.Tag();
                tagItem.name = s;
                tagItem.color = color;
                tagList.add(tagItem);
            }
        }

        return tagList;
    }

    /**
     * Each entry requires a qipuId, so a JSONException part-way through leaves earlier entries in
     * the list and aborts the whole album parse. videoId is replaced by an entry's id only while
     * it still equals albumId or 0, which in practice means the first entry.
     */
    private void parseVideoInfos(ResultAlbumItem item, List<ResultAlbumItem.VideoInfo> list, JSONArray array) throws JSONException {
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            ResultAlbumItem.VideoInfo info = new ResultAlbumItem.VideoInfo();
            JSONObject data = array.optJSONObject(i);
            info.albumId = item.albumId;
            info.qipuId = data.getLong("qipuId");
            info.pic = data.optString("pic");
            info.publishTime = data.optInt("publishTime");
            info.shortName = data.optString("shortName");
            info.name = data.optString("name");
            info.focus = data.optString("focus");
            info.subTitle = data.optString("subTitle");
            info.iconId = data.optString("iconId");
            info.order = data.optInt("order");
            list.add(info);
            if (item.videoId == item.albumId || item.videoId == 0L) {
                item.videoId = info.qipuId;
            }
        }
    }

    /**
     * qipuId is required, and the channel is split into subtitle and index. Unlike albums, video
     * items are always added to the card once these reads succeed.
     */
    private void parseVideoCard(ResultCard card, JSONObject data) throws JSONException {
        ResultVideoItem item = new ResultVideoItem();
        fillItemBase(card, data, item);
        item.videoId = data.getLong("qipuId");
        String channel = data.optString("channel");
        String[] arr;
        if (!TextUtils.isEmpty(channel)) {
            arr = channel.split(",");
            if (arr.length > 1 && !TextUtils.isEmpty(arr[1]) && TextUtils.isDigitsOnly(arr[1])) {
                item.subtitle = arr[0];
                item.index = Integer.parseInt(arr[1]);
            }
        }
        item.sequence = data.optInt("contentType");
        item.actors = data.optString("itemHImage");
        item.director = data.optString("itemVImage");
        item.title = data.optString("itemTitle");
        item.chargeType = data.optInt("iconId");
        item.duration = data.optInt("timeLength");
        item.coverUrl = data.optString("releaseDate");
        item.pingbackBlock = data.optString("episodeTypeV2");
        card.items.add(item);
    }

    @Override
    public CardPageState parse(InputStream input) throws ParseException, IOException {
        // The whole stream is buffered, and ByteArrayOutputStream.toString decodes it with the
        // platform default charset.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copy(input, baos);
        String inputText = baos.toString();
        CardPageState result;
        // Only text that starts with "{" after trimming is parsed. Empty input, or text such as a
        // JSON array, leaves the state unchanged apart from the paging fields and sets hasMore to
        // true.
        if (!TextUtils.isEmpty(inputText) && inputText.trim().startsWith("{")) {
            try {
                // Reusing the cached state appends this page's cards after those of earlier pages.
                result = cachedResult != null
                ? cachedResult : new CardPageState();
                JSONObject resp = new JSONObject(inputText);
                /** 保存 session 与 nextParams */
                fillSession(result, resp);
                /** 数据列表部分 */
                boolean finished = parseCards(result, resp);
                // hasMore becomes false whenever parseCards reports any section present. It
                // becomes true only when the star, intent and docInfos sections all produced
                // nothing.
                result.hasMore = !finished;
                // Incremented once per parsed response, not once per card.
                ++result.cardCount;
                result.pageIndex = page;
                // pageSize is set only while it is still 0, so the first parsed page number
                // sticks. For example, if page 1 comes first, pageSize stays 1 afterwards.
                if (result.pageSize == 0) {
                    result.pageSize = page;
                }

                return result;
            } catch (JSONException e) {
                // Malformed JSON makes the JSONObject constructor throw before any state is
                // changed. The error surfaces as ParseException.
                throw new ParseException("parse json error", e);
            }
        } else {
            // Same paging bookkeeping as the JSON branch, without touching the cards.
            result = cachedResult != null
            ? cachedResult : new CardPageState();
            result.hasMore = true;
            ++result.cardCount;
            result.pageIndex = page;
            if (result.pageSize == 0) {
                result.pageSize = page;
            }

            return result;
        }
    }

    /**
     * Dispatches each document by videoDocType: 2 gives a video item and 1 gives an album item. A
     * missing key becomes -1, and that value or any other is only logged. Each document has its
     * own try, so one bad document never stops the rest.
     */
    protected final void parseDocInfos(ResultCard card, JSONArray docInfos) {
        if (docInfos == null || docInfos.length() == 0) {
            return;
        }

        for (int i = 0; i < docInfos.length(); i++) {
            JSONObject data = docInfos.optJSONObject(i);
            if (data == null) {
                continue;
            }
            int videoDocType = data.optInt("videoDocType", -1);
            if (videoDocType == 2) {
                try {
                    parseVideoCard(card, data);
                } catch (Exception e) {
                    Log.e("ResultFactory", "parseDocInfo: " + videoDocType, e);
                }
            } else if (videoDocType == 1) {
                try {
                    parseAlbumCard(card, data);
                } catch (Exception e) {
                    Log.e("ResultFactory", "parseDocInfo: " + videoDocType, e);
                }
            } else {
                Log.i("ResultFactory", "parseDocInfo: ignore videoDocType=" + videoDocType);
            }
        }
    }

    /**
     * Adds no card and returns false unless intentData has a non-empty docInfos. When
     * ipPropertyValue is an object, an IP card is tried first, and any failure discards the
     * partial IP card. Returns true even when none of the documents turn into items.
     */
    protected boolean parseIntentData(CardPageState result, JSONObject docInfo, JSONObject data) {
        if (data == null || data.length() == 0) {
            return false;
        }

        JSONArray docInfos = data.optJSONArray("docInfos");
        if (docInfos == null || docInfos.length() == 0) {
            return false;
        }

        ResultIntentCard card;
        if (data.has("ipPropertyValue") && data.opt("ipPropertyValue") instanceof JSONObject) {
            // 优先解析 IP 数据
            ResultIpCard ipCard = null;
            try {
                ipCard = new ResultIpCard();
                parseIpProperty(ipCard, data);
            } catch (Exception e) {
                Log.e("ResultFactory", "parseIntentCard: ", e);
                // 屏蔽异常，退回普通意图卡片
                ipCard = null;
            }
            card = ipCard != null ? ipCard : new ResultIntentCard();
        } else {
            card = new ResultIntentCard();
        }
        // docInfo is the response root, so bkt, session and nextParams come from the top level,
        // while docId and cardTitle come from intentData.
        fillCardInfo(card, docInfo, data);
        fillIntentCard(card, data);
        result.cards.add(card);
        return true;
    }

    /**
     * Returns true whenever docInfos is non-empty, whether or not any card was added. Entries with
     * cardType 18, 15 or 33 build one card each from their itemList, and runs of entries without a
     * cardType are grouped into cards.
     */
    protected boolean parseOtherCards(CardPageState result, JSONObject docInfo, JSONArray docInfos) {
        if (docInfos != null && docInfos.length() != 0) {
            int i;
            ResultCard shortVideoCard;
            JSONObject album;
            int nextPage;
            for (i = 0; i < docInfos.length(); ++i) {
                JSONObject data = docInfos.optJSONObject(i);
                if (data == null) {
                    continue;
                }

                ResultCard card = null;
                // -1 is the fallback when cardType is missing or non-numeric.
                int cardType = data.optInt("cardType", -1);
                if (cardType == 18) {
                    try {
                        card = new ResultCard(18);
                        fillCardInfo(card, docInfo, data);
                        parseDocInfos(card, data.getJSONArray("itemList"));
                        // A type-18 card is kept only when its first parsed item is an album,
                        // meaning videoDocType 1.
                        if (card.items.isEmpty() || card.items.get(0).videoDocType != 1) {
                            card = null;
                        }
                    } catch (Exception e) {
                        Log.e("ResultFactory", "parseDocInfo: " + cardType, e);
                        card = null;
                    }
                } else if (cardType == 15) {
                    try {
                        card = new ResultCard(15);
                        fillCardInfo(card, docInfo, data);
                        parseDocInfos(card, data.getJSONArray("itemList"));
                        if (card.items.isEmpty()) {
                            card = null;
                        }
                    } catch (Exception e) {
                        Log.e("ResultFactory", "parseDocInfo: " + cardType, e);
                        card = null;
                    }
                } else if (cardType == 33) {
                    try {
                        // cardType 33 is stored as a card of type 16.
                        card = new ResultCard(16);
                        fillCardInfo(card, docInfo, data);
                        parseDocInfos(card, data.getJSONArray("itemList"));
                        if (card.items.isEmpty()) {
                            card = null;
                        }
                    } catch (Exception e) {
                        Log.e("ResultFactory", "parseDocInfo: " + cardType, e);
                        card = null;
                    }
                } else if (cardType == -1) { // 无 cardType：将后续的视频条目分组成卡片
                    // When the last card already in result is an open group of type 10002 or 17,
                    // it is taken off the list and reused. Items then keep filling it across
                    // calls, because result may be the cached state of an earlier page.
                    shortVideoCard = null;
                    if (!result.cards.isEmpty()) {
                        shortVideoCard = result.cards.get(result.cards.size() - 1);
                        if (shortVideoCard.cardType == 10002 || shortVideoCard.cardType == 17) {
                            result.cards.remove(result.cards.size() - 1);
                        } else {
                            shortVideoCard = null;
                        }
                    }

                    // This inner loop shares the index i with the outer loop and consumes
                    // consecutive entries. Group cards made here take docId and cardTitle from
                    // data, the entry where the run started, not from each album.
                    for (; i < docInfos.length(); i++) {
                        album = docInfos.optJSONObject(i);
                        if (album == null) {
                            continue;
                        }
                        if (!album.has("cardType")) {
                            nextPage = album.optInt("videoDocType");
                            String src = album.optString("fromSrcName");
                            int channelId = parseChannelId(album);
                            // Branches in priority order. Ppc feed items, unless ppcDisabled, or
                            // every item once finished is set, go into type-17 groups. Next, an
                            // album that acceptResponse accepts gets its own 10001 card. Then
                            // videoDocType 1 or 2, or any type when ppcDisabled, goes into 10002
                            // groups. Otherwise, type 3 becomes a star card and the rest are
                            // logged.
                            if (("recommend_ppc_feed".equals(src) && !ppcDisabled) || finished) {
                                // A new group starts when none is open, when the open one has a
                                // different type, or when it already holds exactly
                                // getRecommendSize items. For example, with a limit of 4, five
                                // items give cards of 4 and 1. Only successfully added items count
                                // toward the limit.
                                if (shortVideoCard == null) {
                                    shortVideoCard = new ResultCard(17);
                                    fillCardInfo(shortVideoCard, docInfo, data);
                                } else if (shortVideoCard.cardType != 17) {
                                    result.cards.add(shortVideoCard);
                                    shortVideoCard = new ResultCard(17);
                                    fillCardInfo(shortVideoCard, docInfo, data);
                                } else if (shortVideoCard.items.size() == cardRules.getRecommendSize()) {
                                    result.cards.add(shortVideoCard);
                                    shortVideoCard = new ResultCard(17);
                                    fillCardInfo(shortVideoCard, docInfo, data);
                                }

                                try {
                                    if (nextPage == 1) {
                                        parseAlbumCard(shortVideoCard, album);
                                    } else {
                                        parseVideoCard(shortVideoCard, album);
                                    }
                                } catch (Exception e) {
                                    Log.e("ResultFactory", "parseOtherCards: videoDocType=" + nextPage, e);
                                }
                            } else if (nextPage == 1 && cardRules.acceptResponse(album) && !ppcDisabled) {
                                try {
                                    ResultCard albumResult = new ResultCard(10001);
                                    this.fillCardInfo(albumResult, docInfo, data);
                                    this.parseAlbumCard(albumResult, album);
                                    result.cards.add(albumResult);
                                } catch (Exception e) {
                                    Log.e("ResultFactory", "parseOtherCards: videoDocType=" + nextPage, e);
                                }
                            } else if (nextPage == 2 || nextPage == 1 || ppcDisabled) {
                                // Same rollover as above, using the 10002 type and the
                                // getShortVideoSize limit.
                                if (shortVideoCard == null) {
                                    shortVideoCard = new ResultCard(10002);
                                    fillCardInfo(shortVideoCard, docInfo, data);
                                } else if (shortVideoCard.cardType != 10002) {
                                    result.cards.add(shortVideoCard);
                                    shortVideoCard = new ResultCard(10002);
                                    fillCardInfo(shortVideoCard, docInfo, data);
                                } else if (shortVideoCard.items.size() == cardRules.getShortVideoSize()) {
                                    result.cards.add(shortVideoCard);
                                    shortVideoCard = new ResultCard(10002);
                                    fillCardInfo(shortVideoCard, docInfo, data);
                                }

                                try {
                                    if (nextPage == 1) {
                                        parseAlbumCard(shortVideoCard, album);
                                    } else {
                                        parseVideoCard(shortVideoCard, album);
                                    }
                                } catch (Exception e) {
                                    Log.e("ResultFactory", "parseOtherCards: videoDocType=" + nextPage, e);
                                }
                            } else if (nextPage != 3) {
                                Log.i("ResultFactory", "parseOtherCards: ignore videoDocType=" + nextPage);
                            } else {
                                try {
                                    // Each star entry gets its own 10003 card, filled from the
                                    // entry itself rather than from the run's first entry.
                                    ResultCard starCard = new ResultCard(10003);
                                    fillCardInfo(starCard, docInfo, album);
                                    ResultStarItem starItem = parseStarItem(starCard, album);
                                    if (starItem != null) {
                                        starCard.items.add(starItem);
                                        result.cards.add(starCard);
                                    }
                                } catch (Exception e) {
                                    Log.e("ResultFactory", "parseOtherCards: videoDocType=" + nextPage, e);
                                }
                            }
                        } else {
                            // An entry with a cardType ends the run: the open group is flushed,
                            // and i is stepped back so that the outer loop's ++i revisits this
                            // same entry.
                            if (shortVideoCard != null) {
                                result.cards.add(shortVideoCard);
                                shortVideoCard = null;
                            }
                            --i;
                            break;
                        }
                    }

                    // A group still open at the end of the array is appended, so the next call can
                    // reopen it.
                    if (shortVideoCard != null) {
                        result.cards.add(shortVideoCard);
                    }
                } else {
                    Log.i("ResultFactory", "parseOtherCards: ignore cardType=" + cardType);
                    card = null;
                }

                if (card != null) {
                    result.cards.add(card);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs star, then intent, then the general docInfos section, so their cards appear in that
     * order in result.cards. Returns true when any of the three sections reported content.
     */
    protected boolean parseCards(CardPageState result, JSONObject data) {
        // 意图部分
        // ================================================================
        JSONObject starData = data.optJSONObject("starData");
        boolean hasStar = this.parseStarData(result, data, starData);
        JSONObject intentData = data.optJSONObject("intentData");
        boolean hasIntent = this.parseIntentData(result, data, intentData);
        hasIntent = hasIntent || hasStar;
        // ================================================================

        //  普通影视等结果部分
        // ================================================================
        JSONArray docInfos = data.optJSONArray("docInfos");
        boolean hasOthers = this.parseOtherCards(result, data, docInfos);
        // ================================================================

        return hasOthers || hasIntent;
    }

    /**
     * Overwritten on every parse, and a missing key yields "".
     */
    protected void fillSession(CardPageState result, JSONObject data) {
        result.pageToken = data.optString("session");
        result.nextToken = data.optString("nextParams");
    }

    /**
     * When data has a non-empty docInfos, adds two cards: first a 10003 card holding the star item
     * from the required starInfo, then the ResultStarCard with its tags and works. From that point
     * the result is true even if a later step throws, because the exception is dropped and any
     * cards added before it remain.
     */
    protected boolean parseStarData(CardPageState result, JSONObject docInfo, JSONObject data) {
        if (data != null && data.length() != 0) {
            try {
                JSONArray docInfos = data.optJSONArray("docInfos");
                if (docInfos != null && docInfos.length() != 0) {
                    ResultStarCard card = new ResultStarCard();
                    this.fillCardInfo(card, docInfo, data);
                    JSONArray tags = data.optJSONArray("tags");
                    if (tags != null) {
                        for (int i = 0; i < tags.length(); ++i) {
                            // Only tags with both a name and a value are kept, and the first one
                            // kept becomes defaultTag.
                            JSONObject tagObj = tags.optJSONObject(i);
                            if (tagObj != null) {
                                String name = tagObj.optString("name");
                                String value = tagObj.optString("value");
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                    ResultStarCard.Tag tag = new ResultStarCard.Tag();
                                    tag.name = name;
                                    tag.value = value;
                                    if (card.tags == null) {
                                        card.tags = new ArrayList<>(tags.length());
                                    }

                                    card.tags.add(tag);
                                    if (card.defaultTag == null) {
                                        card.defaultTag = tag;
                                    }
                                }
                            }
                        }
                    }

                    ResultCard starCard = new ResultCard(10003);
                    this.fillCardInfo(starCard, docInfo, data);
                    // The item takes bkt and session from the ResultStarCard, which fillCardInfo
                    // filled from the same docInfo as starCard.
                    ResultStarItem item = this.parseStarItem(card, data.getJSONObject("starInfo"));
                    starCard.items.add(item);
                    result.cards.add(starCard);
                    card.workNumber = data.optInt("workNumber");
                    // The star card's items come from docInfos through the videoDocType dispatch,
                    // and the card is appended only after they are parsed.
                    this.parseDocInfos(card, data.optJSONArray("docInfos"));
                    result.cards.add(card);
                } else {
                    return false;
                }
            } catch (Exception ignored) {

            }
            return true;
        } else {
            return false;
        }
    }
}

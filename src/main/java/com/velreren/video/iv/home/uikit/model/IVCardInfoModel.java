/*
 * Holds one card's data: identity fields, header and body blocks, nested subcards, JSON extras and
 * a pb object. The copy constructor builds new objects for blocks, subcards, pb and JSON fields.
 * It recurses through subcards and, via IVBlockInfoModel and IVItemInfoModel, through items'
 * shadow cards. Identity is the id alone, since equals and hashCode compare nothing else. The copy
 * also derives cardBackgroundImg from the body's first item and writes it back into the original.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class IVCardInfoModel {

    /**
     * 是否展示更多
     */
    private boolean hasMore;
    /**
     * 主键
     */
    private int id;
    /**
     * 是否为模板
     */
    private int is_template;
    /**
     * 名称
     */
    private String name;
    /**
     * 数据来源
     */
    private String source;
    /**
     * 资源ID
     */
    private long resource_id;
    /**
     * 头部
     */
    private IVBlockInfoModel header;
    /**
     * 主体
     */
    private IVBlockInfoModel body;
    /**
     * 扩展字段
     */
    private JsonObject extend;
    /**
     * 背景
     */
    private String background;
    /**
     * 卡片类型
     */
    private int type;
    /**
     * 子卡片ID
     */
    private String subcardId;
    /**
     * 布局类型
     */
    private int layout_id;
    /**
     * 卡片标题
     */
    private String title;

    private String title_tips;
    /**
     * 参数
     */
    private String extendParams;
    /**
     * 卡片图标
     */
    private String icon;
    /**
     * 是否播放广告
     */
    private String isPlayAd;
    /**
     * 子卡片数据
     */
    private List<IVCardInfoModel> subcards;

    private JsonObject sourceData;
    /**
     * 更多按钮参数
     */
    private String moreParams;
    /**
     * 投递统计数据
     */
    private IVPingBack pb;
    /**
     * 补位参数
     */
    private JsonObject nextCardAppendParams;
    //卡片插入类型
    private String insertType;
    //合卡
    private String merge;

    /**
     * 卡片背景
     */
    private String cardBackgroundImg;
    /**
     * 待插入的卡片数据
     */
    private transient Map<String, IVCardInfoModel> pendingInsertCardMap;

    public IVCardInfoModel() {
    }

    /**
     * origin must be non-null. Strings and primitives are carried over as they are, and JsonObject
     * fields go through Gson's deepCopy. Blocks, subcards and pb go through their own copy
     * constructors. cardBackgroundImg and pendingInsertCardMap are not copied from origin.
     */
    public IVCardInfoModel(IVCardInfoModel origin) {
        this.id = origin.id;
        this.is_template = origin.is_template;
        this.name = origin.name;
        this.source = origin.source;
        this.resource_id = origin.resource_id;
        this.header = origin.header == null ? null : new IVBlockInfoModel(origin.header);
        this.body = origin.body == null ? null : new IVBlockInfoModel(origin.body);
        this.extend = origin.extend == null ? null : origin.extend.deepCopy();
        this.background = origin.background;
        this.type = origin.type;
        this.subcardId = origin.subcardId;
        this.layout_id = origin.layout_id;
        this.title = origin.title;
        this.extendParams = origin.extendParams;
        this.icon = origin.icon;
        this.isPlayAd = origin.isPlayAd;
        this.title_tips = origin.title_tips;
        this.subcards = copy(origin.subcards);
        this.sourceData = origin.sourceData == null ? null : origin.sourceData.deepCopy();
        this.moreParams = origin.moreParams;
        this.hasMore = origin.hasMore;
        this.pb = origin.pb == null ? null : new IVPingBack(origin.pb);
        this.nextCardAppendParams = origin.nextCardAppendParams == null ? null : origin.nextCardAppendParams.deepCopy();
        this.insertType = origin.insertType;
        this.merge = origin.merge;
        // cardBackgroundImg is looked up only when the copied body has two or more items.
        // IVBlockInfoModel's copy drops null items, so both the count and the first item come from
        // non-null entries.
        if (body != null
                && body.getItems() != null
                && body.getItems().size() > 1) {
            // Reads from the copy's body, already rebuilt above, so this step must come after the
            // body copy.
            IVItemInfoModel infoModel = body.getItems().get(0);
            if (infoModel != null) {
                List<Map<String, String>> showInfoList = infoModel.getShow();
                if (showInfoList != null) {
                    // The first show map whose "id" is "ID_CARD_BACKGROUND" wins, and its "value",
                    // possibly null, goes to both copy and origin. Example: a first item with show
                    // [{id: title, value: x}, {id: ID_CARD_BACKGROUND, value: bg}] sets "bg" on
                    // both. With no match, the copy's cardBackgroundImg stays null even if origin
                    // had one.
                    for(Map<String, String> showInfo : showInfoList) {
                        if (showInfo != null) {
                            if (showInfo.containsKey("id")) {
                                String itemId = showInfo.get("id");
                                if (itemId != null && itemId.equals("ID_CARD_BACKGROUND")) {
                                    cardBackgroundImg = showInfo.get("value");
                                    // Writing back means copying a card also changes the card it
                                    // was copied from.
                                    origin.cardBackgroundImg = cardBackgroundImg;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries are not null-checked, so src must hold no null cards. Each copy recurses into that
     * card's own subcards.
     */
    private static List<IVCardInfoModel> copy(List<IVCardInfoModel> src) {
        if (src == null) {
            return null;
        }
        final List<IVCardInfoModel> items = new ArrayList<>(src.size());
        for (IVCardInfoModel origin : src) {
            items.add(new IVCardInfoModel(origin));
        }
        return items;
    }

    @Override
    public boolean equals(Object o) {
        // Two cards are equal when they are the same object or share an id, even if every other
        // field differs. For example, two cards that were never given ids both have id 0 and
        // match.
        return super.equals(o)
                || (o instanceof IVCardInfoModel && ((IVCardInfoModel) o).id == id);
    }

    @Override
    public int hashCode() {
        // Uses the id so that cards equal under equals land in the same hash bucket; a set keeps
        // one card per id.
        return id;
    }

    public String getBackground() {
        return background;
    }

    public IVBlockInfoModel getBody() {
        return body;
    }

    /**
     * Set only by the copy constructor shown here; this class has no setter for it.
     */
    public String getCardBackgroundImg() {
        return cardBackgroundImg;
    }

    public JsonObject getExtend() {
        return extend;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public IVBlockInfoModel getHeader() {
        return header;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getInsertType() {
        return insertType;
    }

    public String getIsPlayAd() {
        return isPlayAd;
    }

    public int getIs_template() {
        return is_template;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public String getMerge() {
        return merge;
    }

    public String getMoreParams() {
        return moreParams;
    }

    public String getName() {
        return name;
    }

    public JsonObject getNextCardAppendParams() {
        return nextCardAppendParams;
    }

    public IVPingBack getPb() {
        return pb;
    }

    /**
     * Transient and not carried over by the copy constructor, so a copy starts with null here.
     */
    public Map<String, IVCardInfoModel> getPendingInsertCardMap() {
        return pendingInsertCardMap;
    }

    public long getResource_id() {
        return resource_id;
    }

    public String getSource() {
        return source;
    }

    public JsonObject getSourceData() {
        return sourceData;
    }

    public String getSubcardId() {
        return subcardId;
    }

    public List<IVCardInfoModel> getSubcards() {
        return subcards;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_tips() {
        return title_tips;
    }

    public int getType() {
        return type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBody(IVBlockInfoModel body) {
        this.body = body;
    }

    public void setExtend(JsonObject extend) {
        this.extend = extend;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHeader(IVBlockInfoModel header) {
        this.header = header;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertType(String insertType) {
        this.insertType = insertType;
    }

    public void setIsPlayAd(String isPlayAd) {
        this.isPlayAd = isPlayAd;
    }

    public void setIs_template(int is_template) {
        this.is_template = is_template;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public void setMerge(String merge) {
        this.merge = merge;
    }

    public void setMoreParams(String moreParams) {
        this.moreParams = moreParams;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextCardAppendParams(JsonObject nextCardAppendParams) {
        this.nextCardAppendParams = nextCardAppendParams;
    }

    public void setPb(IVPingBack pb) {
        this.pb = pb;
    }

    public void setPendingInsertCardMap(Map<String, IVCardInfoModel> pendingInsertCardMap) {
        this.pendingInsertCardMap = pendingInsertCardMap;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceData(JsonObject sourceData) {
        this.sourceData = sourceData;
    }

    public void setSubcardId(String subcardId) {
        this.subcardId = subcardId;
    }

    public void setSubcards(List<IVCardInfoModel> subcards) {
        this.subcards = subcards;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_tips(String title_tips) {
        this.title_tips = title_tips;
    }

    public void setType(int type) {
        this.type = type;
    }
}

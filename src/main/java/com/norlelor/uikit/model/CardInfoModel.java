package com.norlelor.uikit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 对应话单中的每一个卡片
 */
public class CardInfoModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 4517666877416460968L;
    private int id;
    private String source;
    private String icon;
    private int type;
    private String title;
    private String title_tips;
    private String name;
    /**
     * Nested cards of the same type; null unless assigned, and toString then prints "null".
     */
    private List<CardInfoModel> subcards;
    private int is_template;
    private int layout_id;
    private long resource_id;
    private long utime;
    private IVPingback pb; // 数据埋点
    private boolean hasMore;
    private String subcardId;
    /**
     * Public and also reachable through accessors; null unless assigned.
     */
    public List<Advertisement> advertisement;
    /**
     * Starts at -9999 and keeps that value until setIndex is called.
     */
    private int index = -9999;
    private String moreParams;
    private String extendParams;
    private String background;   // 背景图
    private Map<String, String> BI_pingback;
    /**
     * Held by reference like BI_pingback; both are null unless set.
     */
    private List<BI_Item> BI_items;

    /**
     * 是否需要修改卡片信息，false - 只使用原始数据
     * true - 需要修改卡片中的信息
     */
    private boolean needModify = true;

    public boolean isNeedModify() {
        return needModify;
    }

    public void setNeedModify(boolean needModify) {
        this.needModify = needModify;
    }

    /**
     * Kept as the raw string; getIsPlayAd turns it into a boolean.
     */
    private String isPlayAd;

    private MyTags myTags;
    /**
     * Raw JSON objects held by reference; clone shares them, so edits made through one card show
     * in its copies.
     */
    private JSONObject sourceData;
    private JSONObject extend;

    public CardInfoModel() {
        // Created eagerly here; getMyTags also recreates it when null, so that getter never
        // returns null.
        myTags = new MyTags();
    }

    public CardBody getBody() {
        // Creates an empty body on first call so callers can write into it; the getBody* shortcuts
        // below avoid this and report 0 instead.
        if (body == null) {
            body = new CardBody();
        }
        return body;
    }

    public void setBody(CardBody body) {
        this.body = body;
    }


    public CardHeader getHeader() {
        if (header == null) {
            header = new CardHeader();
        }
        return header;
    }

    public void setHeader(CardHeader header) {
        this.header = header;
    }

    /**
     * Both start null; the lazy getters above and clone are what create them.
     */
    private CardBody body;
    private CardHeader header;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_tips() {
        return title_tips;
    }

    public void setTitle_tips(String title_tips) {
        this.title_tips = title_tips;
    }

    public int getIs_template() {
        return is_template;
    }

    public void setIs_template(int is_template) {
        this.is_template = is_template;
    }

    public List<CardInfoModel> getSubcards() {
        return subcards;
    }

    public void setSubcards(List<CardInfoModel> subcards) {
        this.subcards = subcards;
    }

    public IVPingback getPb() {
        return pb;
    }

    public void setPb(IVPingback pb) {
        this.pb = pb;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getResource_id() {
        return resource_id;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public int getItemModelListSize() {
        // Goes through getBody, so calling this (or toString) on a card with no body creates one;
        // items can be null only after setItems(null).
        if (this.getBody().getItems() == null) {

            return 0;
        } else {
            return this.getBody().getItems().size();
        }
    }

    public int getBodyH() {
        // Reads the field, not getBody, so no body is created; CardBody.getStyle may still create
        // an empty style whose h is 0.
        if (this.body != null) {
            return this.body.getStyle().getH();
        } else {
            return 0;
        }
    }

    public String getSubcardId() {
        return subcardId;
    }

    public void setSubcardId(String subcardId) {
        this.subcardId = subcardId;
    }

    public List<Advertisement> getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(List<Advertisement> advertisement) {
        this.advertisement = advertisement;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMoreParams() {
        return moreParams;
    }

    public void setMoreParams(String moreParams) {
        this.moreParams = moreParams;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public Map<String, String> getBI_pingback() {
        return BI_pingback;
    }

    public void setBI_pingback(Map<String, String> BI_pingback) {
        this.BI_pingback = BI_pingback;
    }

    public List<BI_Item> getBI_items() {
        return BI_items;
    }

    public void setBI_items(List<BI_Item> BI_items) {
        this.BI_items = BI_items;
    }

    public boolean getIsPlayAd() {
        // True only for the exact string "1"; TextUtils.equals treats null as unequal, so an unset
        // value gives false.
        return TextUtils.equals(isPlayAd, "1");
    }

    public void setIsPlayAd(String isPlayAd) {
        this.isPlayAd = isPlayAd;
    }

    public MyTags getMyTags() {
        if (myTags == null) {
            myTags = new MyTags();
        }
        return myTags;
    }

    public JSONObject getSourceData() {
        return sourceData;
    }

    public void setSourceData(JSONObject sourceData) {
        this.sourceData = sourceData;
    }

    @JSONField(serialize = false)
    @Override
    public CardInfoModel clone() {
        try {
            CardInfoModel copy = (CardInfoModel) super.clone();
            // getBody and getHeader create missing sections on the source first, so both source
            // and copy end up with a non-null header and body; subcards, advertisements, tags and
            // JSON data remain shared.
            copy.setBody(getBody().clone());
            copy.setHeader(getHeader().clone());
            return copy;
        } catch (CloneNotSupportedException e) { // should not occurred
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // subcards is printed through the list's toString, so nested cards print recursively.
        sb.append("CardInfoModel{").append("type=").append(type).append(",")
                .append("id=").append(id).append(",")
                .append("title=").append(title).append(",")
                .append("title_tips=").append(title_tips).append(",")
                .append("source=").append(source).append(",")
                .append("hasMore=").append(hasMore).append(",")
                .append("itemSize=").append(getItemModelListSize()).append(",")
                .append("subCards=").append(subcards == null ? "null" : subcards).append("}");
        return sb.toString();
    }

    public int getBodyPd_l() {
        // The padding and margin shortcuts return whatever CardStyle stored: pixels when the value
        // came through setPd or setMg, or the raw number when it was set per side.
        if (this.body != null) {
            return this.body.getStyle().getPd_l();
        } else {
            return 0;
        }
    }

    public int getBodyPd_t() {
        if (this.body != null) {
            return this.body.getStyle().getPd_t();
        } else {
            return 0;
        }
    }

    public int getBodyPd_r() {
        if (this.body != null) {
            return this.body.getStyle().getPd_r();
        } else {
            return 0;
        }
    }

    public int getBodyPd_b() {
        if (this.body != null) {
            return this.body.getStyle().getPd_b();
        } else {
            return 0;
        }
    }

    public int getBodyMg_l() {
        if (this.body != null) {
            return this.body.getStyle().getMg_l();
        } else {
            return 0;
        }
    }

    public int getBodyMg_t() {
        if (this.body != null) {
            return this.body.getStyle().getMg_t();
        } else {
            return 0;
        }
    }

    public int getBodyMg_r() {
        if (this.body != null) {
            return this.body.getStyle().getMg_r();
        } else {
            return 0;
        }
    }

    public int getBodyMg_b() {
        if (this.body != null) {
            return this.body.getStyle().getMg_b();
        } else {
            return 0;
        }
    }

    public void setBodyH(int height) {
        // Does nothing without a body: on a new card, setBodyH(200) followed by getBodyH() returns
        // 0 unless getBody() ran first.
        if (this.body == null) {
            return;
        }
        this.body.getStyle().setH(height);
    }

    public void setBodyMg_b(int body_mb) {
        // Same rule as setBodyH: the value is dropped silently when no body exists yet.
        if (this.body != null) {
            this.body.getStyle().setMg_b(body_mb);
        }
    }

    public int getHeaderPd_l() {
        // The header shortcuts follow the body pattern and return 0 when no header exists, without
        // creating one.
        if (this.header != null) {
            return this.header.getStyle().getPd_l();
        } else {
            return 0;
        }
    }

    public int getHeaderPd_t() {
        if (this.header != null) {
            return this.header.getStyle().getPd_t();
        } else {
            return 0;
        }
    }

    public int getHeaderPd_r() {
        if (this.header != null) {
            return this.header.getStyle().getPd_r();
        } else {
            return 0;
        }
    }

    public int getHeaderPd_b() {
        if (this.header != null) {
            return this.header.getStyle().getPd_b();
        } else {
            return 0;
        }
    }

    public int getHeaderH() {
        if (this.header != null) {
            return this.header.getStyle().getH();
        } else {
            return 0;
        }
    }

    public JSONObject getExtend() {
        return extend;
    }

    public void setExtend(JSONObject extend) {
        this.extend = extend;
    }

    public boolean getHeaderIsShowIcon() {
        // Returns true without a header, matching the CardHeader default of showIcon = true.
        if (this.header != null) {
            return this.header.isShowIcon();
        } else {
            return true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when it is the same object or any CardInfoModel with the same id; other fields are
        // ignored, so two cards never given an id (both 0) compare equal.
        return super.equals(obj) || (obj instanceof CardInfoModel && ((CardInfoModel) obj).id == id);
    }

    /**
     * Public-field holder for one entry of BI_items; nothing here validates or initializes the
     * values.
     */
    public static class BI_Item implements Serializable {

        private static final long serialVersionUID = 7331500422364015380L;

        public long tv_id;

        public long channel_id;

        public float weight;

        public String tag_name;

        public int rank;

        public String rec_source;

        public String rec_reason;
    }
}

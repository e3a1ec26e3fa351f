/*
 * Serializable data holder for one VIP home page tab. It has the same page, id, JSON, skin,
 * sub-tab and extension-map fields as VipHomeTabInfo, plus a market parameter, but no icon or
 * color fields. The only logic is getOtherOfValue, which reads the extension map with empty-string
 * fallbacks, and toString.
 */
package com.iqiyi.viplib.card2;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VipHomeTabInfoPad implements Serializable {

    public static class ClickEvent {
    }

    /**
     * 页面标题
     */
    private String mPageTitle;
    /**
     * 页面url
     */
    private String mPageUrl;
    /**
     * 页面t
     */
    private String mPageT;
    /**
     * 页面st
     */
    private String mPageSt;

    private String mTabId;

    /**
     * 组件名
     */
    private String mComponentName;

    /**
     * 业务id
     */
    private String mBizId;

    /**
     * 原始json text
     */
    private String mOriginDataJsonText;

    private String mJsonSkin;
    /**
     * Sub-tabs are of this same type, so the tree never mixes in VipHomeTabInfo items.
     */
    private List<VipHomeTabInfoPad> mSubItemList;
    private String mPageId;
    /**
     * 点击打点事件
     */
    private VipHomeTabInfoPad.ClickEvent clickEvent;
    /**
     * 当前页面默认选中
     */
    private int isDefault;
    /**
     * GIF背景图
     */
    private String mPageGifBg;

    /**
     * 扩展字段 map
     */
    private Map<String, String> other;

    private String dynamicChannelRpage;
    /**
     * Stored and returned as is; toString leaves it out.
     */
    private String marketParam;
    /**
     * Object-valued map, unlike the string-only other map; its values must be serializable for
     * this object to serialize.
     */
    private Map<String, Object> extraEventMap;
    private List<String> subList;

    public String getBizId() {
        return mBizId;
    }

    public VipHomeTabInfoPad.ClickEvent getClickEvent() {
        return null;
    }

    public String getComponentName() {
        return mComponentName;
    }

    public String getDynamicChannelRpage() {
        return dynamicChannelRpage;
    }

    public Map<String, Object> getExtraEventMap() {
        return extraEventMap;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getJsonSkin() {
        return mJsonSkin;
    }

    public String getMarketParam() {
        return marketParam;
    }

    public String getOriginDataJsonText() {
        return mOriginDataJsonText;
    }

    public Map<String, String> getOther() {
        return other;
    }

    /**
     * Returns "" for a null map or a null or empty key; otherwise it returns String.valueOf of the
     * lookup. A missing key therefore yields the text "null", so key "b" on {"a":"1"} returns
     * "null".
     */
    public String getOtherOfValue(String key) {
        if (other != null && !TextUtils.isEmpty(key)) {
            return String.valueOf(other.get(key));
        } else {
            return "";
        }
    }

    public String getPageGifBg() {
        return mPageGifBg;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getPageSt() {
        return mPageSt;
    }

    public String getPageT() {
        return mPageT;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public List<VipHomeTabInfoPad> getSubItemList() {
        return mSubItemList;
    }

    public List<String> getSubList() {
        return subList;
    }

    public String getTabId() {
        return mTabId;
    }

    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    public void setClickEvent(VipHomeTabInfoPad.ClickEvent clickEvent) {
    }

    public void setComponentName(String componentName) {
        mComponentName = componentName;
    }

    public void setDynamicChannelRpage(String dynamicChannelRpage) {
        this.dynamicChannelRpage = dynamicChannelRpage;
    }

    public void setExtraEventMap(Map<String, Object> extraEventMap) {
        this.extraEventMap = extraEventMap;
    }

    public void setIsDefault(int aIsDefault) {
        isDefault = aIsDefault;
    }

    public void setJsonSkin(String jsonSkin) {
        mJsonSkin = jsonSkin;
    }

    public void setMarketParam(String marketParam) {
        this.marketParam = marketParam;
    }

    public void setOriginDataJsonText(String originDataJsonText) {
        mOriginDataJsonText = originDataJsonText;
    }

    public void setOther(Map<String, String> other) {
        this.other = other;
    }

    public void setPageGifBg(String pageGifBg) {
        mPageGifBg = pageGifBg;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public void setPageSt(String pageSt) {
        mPageSt = pageSt;
    }

    public void setPageT(String pageT) {
        mPageT = pageT;
    }

    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    public void setSubItemList(List<VipHomeTabInfoPad> subItemList) {
        mSubItemList = subItemList;
    }

    public void setSubList(List<String> subList) {
        this.subList = subList;
    }

    public void setTabId(String tabId) {
        mTabId = tabId;
    }

    /**
     * The printed label is VipHomeTabInfo, the same as in that class's toString. marketParam,
     * other, isDefault and the event maps are not included, and sub-tabs print recursively through
     * List.toString.
     */
    @Override
    public String toString() {
        return "VipHomeTabInfo{" +
                "mPageTitle='" + mPageTitle + '\'' +
                ", mPageUrl='" + mPageUrl + '\'' +
                ", mPageT='" + mPageT + '\'' +
                ", mPageSt='" + mPageSt + '\'' +
                ", mTabId='" + mTabId + '\'' +
                ", mComponentName='" + mComponentName + '\'' +
                ", mBizId='" + mBizId + '\'' +
                ", mOriginDataJsonText='" + mOriginDataJsonText + '\'' +
                ", mJsonSkin='" + mJsonSkin + '\'' +
                ", mSubItemList=" + mSubItemList +
                ", mPageId='" + mPageId + '\'' +
                ", dynamicChannelRpage='" + dynamicChannelRpage + '\'' +
                '}';
    }
}

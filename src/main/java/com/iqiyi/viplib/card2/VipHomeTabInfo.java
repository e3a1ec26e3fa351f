/*
 * Serializable data holder for one tab of a VIP home page. It holds the page title, URL and ids,
 * the component and business ids, raw JSON and skin text, nested sub-tabs, an extension string
 * map, icon names and two colors. Apart from plain getters and setters, the only logic is
 * getOtherOfValue, which reads the extension map with empty-string fallbacks, and toString, which
 * prints a subset of the fields.
 */
package com.iqiyi.viplib.card2;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Because instances are Serializable, every list and map stored in the fields must hold
 * serializable values for serialization to succeed.
 */
public class VipHomeTabInfo implements Serializable{

    public static class ClickEvent {
    }

    /**
     * 页面标题
     */
    public String mPageTitle;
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
     * Child tabs of this same type, forming a tree; toString prints it recursively through
     * List.toString.
     */
    private List<VipHomeTabInfo> mSubItemList;
    private String mPageId;
    /**
     * 点击打点事件
     */
    private ClickEvent clickEvent;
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

    public String fc;
    public String fv;

    public String selectIcon;
    public String unSelectIcon;
    public String unSelectIconNew;
    public String unSelectIconNewDiamond;
    /**
     * Both color ints default to Color.WHITE until assigned.
     */
    public int top_bg_color = Color.WHITE;
    public int vip_sub_navi_text_color_selected = Color.WHITE;
    /**
     * Values here are arbitrary Objects, unlike the string-only other map.
     */
    private Map<String, Object> extraEventMap;
    private List<String> subList;

    public String getBizId() {
        return mBizId;
    }

    public ClickEvent getClickEvent() {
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

    public String getOriginDataJsonText() {
        return mOriginDataJsonText;
    }

    public Map<String, String> getOther() {
        return other;
    }

    /**
     * Returns "" when the map is null or the key is null or empty. Otherwise String.valueOf turns
     * a missing key or a null value into the text "null": with other = {"a":"1"}, key "a" gives
     * "1" and key "b" gives "null".
     */
    public String getOtherOfValue(String key) {
        if(other != null && !TextUtils.isEmpty(key)) {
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

    public List<VipHomeTabInfo> getSubItemList() {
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

    public void setClickEvent(ClickEvent clickEvent) {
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

    public void setSubItemList(List<VipHomeTabInfo> subItemList) {
        mSubItemList = subItemList;
    }

    public void setSubList(List<String> subList) {
        this.subList = subList;
    }

    public void setTabId(String tabId) {
        mTabId = tabId;
    }

    /**
     * Prints only the page, id, component, JSON and sub-tab fields, leaving out other, the icons,
     * the colors, isDefault and the event maps. Sub-tabs print through List.toString, which calls
     * each child's toString in turn.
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

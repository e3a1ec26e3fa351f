/*
 * A mutable message object that carries main-page state from a sender to receivers: pager scroll
 * position, mask colors and fractions, skin and focus configuration lists, and an open key-value
 * extra map. Senders fill it through setters or the two public fields, and receivers read it back
 * through getters, several of which substitute defaults instead of null (an empty id, an empty
 * shader list, -1 for numeric extras). The string constants are fixed names for event kinds and
 * for extra keys such as "style" and "id". toString prints every field only when Logger2.isDebug()
 * is true, and otherwise just the class name.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;

public class MainPageMessageEvent extends BaseMessageEvent<MainPageMessageEvent> {

    public static final String EVENT_TYPE_AD_SKIN_CFG = "EVENT_TYPE_AD_SKIN_CFG";
    public static final String EVENT_TYPE_FOCUS_CFG = "EVENT_TYPE_FOCUS_CFG";
    public static final String EVENT_TYPE_CHANGE_MASK_STYLE_EXTRA = "style";
    public static final String EVENT_TYPE_CHANGE_MASK_STYLE = "EVENT_TYPE_CHANGE_MASK_STYLE";
    public static final String EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET = "EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET";
    public static final String EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_POS_OFFSET = "EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_POS_OFFSET";
    public static final String EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET = "EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET";
    public static final String EVENT_TYPE_CHANGE_MASK_ALPHA = "EVENT_TYPE_CHANGE_MASK_ALPHA";
    public static final String EVENT_TYPE_CHANGE_MASK_VIEW_TYPE = "EVENT_TYPE_CHANGE_MASK_VIEW_TYPE";
    public static final String EVENT_TYPE_CHANGE_FOCUS_MASK = "EVENT_TYPE_CHANGE_FOCUS_MASK";//焦点图渐变色更换
    public static final String EVENT_TYPE_CHANGE_CID_EXTRA = "id";
    public static final String EVENT_TYPE_REMOVE_PLUS_ICON_RED_DOT = "EVENT_TYPE_REMOVE_PLUS_ICON_RED_DOT";
    public static final String PAGE_SCROLL_STATE = "PageScrollState";
    public static final String PAGE_SCROLL_STATE_NOTIFY = "PageScrollStateN";
    public static final String HIDE_CATEGORY_RED_DOT = "HIDE_CATEGORY_RED_DOT";
    public static final String INIT_SELECT_PAGE = "INIT_SELECT_PAGE";//页面创建后第一次选中的页面信息
    public static final String INIT_PAGE = "INIT_PAGE";//页面创建和更新后的页面信息

    private int type;
    private Object attachData;
    private int pageMargin;
    private float positionOffset;
    private int position;
    private int positionOffsetPixels;
    private int scrollX;
    // 等同cid
    private String id;

    private int width;

    /**
     * Starts at -1 so a receiver can tell a fraction that was never set from a real 0.
     */
    private float fraction = -1;

    /**
     * Same -1 default as fraction, kept separately for the vertical direction.
     */
    private float yFraction = -1;

    /**
     * Boxed so that null means no color was set; a caller that unboxes getColor() into an int
     * before setColor was called gets a NullPointerException.
     */
    private Integer color;

    private int startColor;
    private int endColor;
    /**
     * Public and written directly by callers, with no setter; mFocusHeight likewise defaults to -1
     * until assigned.
     */
    public boolean isSelected = false;
    public int mFocusHeight = -1;

    private Map<String, String> startSkinCfg;
    private Map<String, String> endSkinCfg;
    private List<Map<String,String>> adSkinCfg;
    private List<Map<String,String>> focusCfg;
    /**
     * Created with the object, so putExtra and getExtra never meet a null map; values are plain
     * Objects and the typed readers below convert them.
     */
    private HashMap<String, Object> extraMap = new HashMap<>();
    private boolean isSolid;
    private ArrayList<String> shaderImageList;

    public List<Map<String, String>> getAdSkinCfg() {
        return adSkinCfg;
    }

    public Object getChangeB() {
        return attachData;
    }

    public Integer getColor() {
        return color;
    }

    public int getEndColor() {
        return endColor;
    }

    public Map<String, String> getEndSkinCfg() {
        return endSkinCfg;
    }

    /**
     * Returns the stored value as is, or null when the key was never put.
     */
    public Object getExtra(String key){
        return extraMap.get(key);
    }

    /**
     * Starts from -1 and hands the raw value to StringUtils2.toFloat with -1 as its fallback; a
     * null key skips the conversion and a NumberFormatException is caught, so both give -1.
     */
    public float getFloatExtraInfo(String key){
        float info = -1;
        try {
            if(null != extraMap && null != key){
                info = StringUtils2.toFloat(extraMap.get(key), info);
            }
        }catch (NumberFormatException e){
            return info;
        }
        return info;
    }

    public List<Map<String, String>> getFocusCfg() {
        return focusCfg;
    }

    public float getFraction() {
        return fraction;
    }
    /**
     * Never returns null: an unset id comes back as "".
     */
    public String getId() {
        return id!=null?id:"";
    }

    /**
     * Works like getFloatExtraInfo but through StringUtils2.toInt, so a null key or a
     * NumberFormatException yields -1.
     */
    public int getIntExtraInfo(String key){
        int info = -1;
        try {
            if(null != extraMap && null != key){
                info = StringUtils2.toInt(extraMap.get(key), info);
            }
        }catch (NumberFormatException e){
            return info;
        }
        return info;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public int getPosition() {
        return position;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public int getPositionOffsetPixels() {
        return positionOffsetPixels;
    }

    public int getScrollX() {
        return scrollX;
    }

    /**
     * When unset, a new empty list is returned each call, so items added to it are not kept in the
     * event.
     */
    public ArrayList<String> getShaderImageList() {
        return shaderImageList!=null?shaderImageList:new ArrayList<>();
    }

    public int getStartColor() {
        return startColor;
    }

    public Map<String, String> getStartSkinCfg() {
        return startSkinCfg;
    }

    /**
     * Casts the stored value to String, so use it only for keys put with String values; a null key
     * gives "", while an absent key gives null from the map.
     */
    public String getStrExtraInfo(String key){
        if(null != extraMap && null != key){
            return (String) extraMap.get(key);
        }
        return "";
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public float getYFraction() {
        return yFraction;
    }

    public boolean isSolid() {
        return isSolid;
    }

    public void putExtra(String key, Object value) {
        this.extraMap.put(key, value);
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list are not seen,
     * though the inner maps stay shared; the argument must not be null because addAll is called on
     * it.
     */
    public void setAdCfg(List<Map<String, String>> adCfg) {
        this.adSkinCfg = new ArrayList<>();
        this.adSkinCfg.addAll(adCfg);
    }

    /**
     * Stores the same field that getChangeB returns.
     */
    public void setB(Object b) {
        this.attachData = b;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    /**
     * Keeps the caller's map by reference, unlike setAdCfg and setFocusCfg, which copy their
     * lists.
     */
    public void setEndSkinCfg(Map<String, String> endSkinCfg) {
        this.endSkinCfg = endSkinCfg;
    }

    /**
     * Copies into a new list just like setAdCfg, with the same non-null requirement.
     */
    public void setFocusCfg(List<Map<String, String>> focusCfg) {
        this.focusCfg = new ArrayList<>();
        this.focusCfg.addAll(focusCfg);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionOffset(float positionOffset) {
        this.positionOffset = positionOffset;
    }

    public void setPositionOffsetPixels(int positionOffsetPixels) {
        this.positionOffsetPixels = positionOffsetPixels;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setShaderImageList(ArrayList<String> shaderImageList) {
        this.shaderImageList = shaderImageList;
    }

    public void setSolid(boolean solid) {
        isSolid = solid;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStartSkinCfg(Map<String, String> startSkinCfg) {
        this.startSkinCfg = startSkinCfg;
    }

    public void setState(int state) {
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYFraction(float yFraction) {
        this.yFraction = yFraction;
    }

    @Override
    public String toString() {
        // Builds the full field dump only in debug mode, so release logs show just the class name.
        return Logger2.isDebug()? "MainPageMessageEvent{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", width=" + width +
                ", pageMargin=" + pageMargin +
                ", position=" + position +
                ", positionOffsetPixels=" + positionOffsetPixels +
                ", scrollX=" + scrollX +
                ", positionOffset=" + positionOffset +
                ", fraction=" + fraction +
                ", yFraction=" + yFraction +
                ", color=" + color +
                ", startColor=" + startColor +
                ", endColor=" + endColor +
                ", isSelected=" + isSelected +
                ", mFocusHeight=" + mFocusHeight +
                ", startSkinCfg=" + startSkinCfg +
                ", endSkinCfg=" + endSkinCfg +
                ", adSkinCfg=" + adSkinCfg +
                ", focusCfg=" + focusCfg +
                ", isSolid=" + isSolid +
                ", extraMap=" + extraMap +
                ", shaderImageList=" + shaderImageList +
                ", attachData=" + attachData +
                '}':"MainPageMessageEvent";
    }
}

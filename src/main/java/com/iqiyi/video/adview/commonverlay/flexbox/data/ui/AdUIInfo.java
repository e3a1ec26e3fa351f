/*
 * Holds one parsed UI node: identifiers, flexbox layout attributes, its metas, images and buttons,
 * free-form others, an optional Background and child nodes. Fields are package-private and filled
 * in by AdUIInfoParser. The node is served to the view-building code through IAdViewData, where
 * the view type is the node's id and the child data are the nested nodes. Width and height stay
 * raw strings and are resolved against the screen size on every getter call, with a non-zero
 * background size taking precedence.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui;

import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdDimenUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdUIInfo implements IAdViewData {
    String id;
    String type;
    JSONObject extendInfo;
    String width;
    String height;
    String alignItems;
    String alignContent;
    String bgColor;
    String flexWrap;
    String justifyContent;
    /**
     * Flex attributes start at these defaults: flexDirection "row", justifyContent "" from the
     * constructor, and the rest null or 0. The parser replaces them only when it finds a
     * background object, because it reads them from there.
     */
    String flexDirection = "row";
    float flexGrow;
    float flexShrink;
    float flexBasis;
    final List<AdMeta> metaList = new ArrayList<>();
    final List<AdImage> imageList = new ArrayList<>();
    final List<AdButton> buttonList = new ArrayList<>();
    /**
     * Holds every key of the JSON others object, each value converted to a string.
     */
    final Map<String, String> others = new HashMap<>();
    /**
     * Nested nodes from the MultipleList array, returned as the child view data from which child
     * view models are built.
     */
    final List<AdUIInfo> childrenUIInfo = new ArrayList<>();
    Background background;

    public AdUIInfo() {
        justifyContent = "";
    }

    public String getStrFromExtendInfo(String key) {
        return getStrFromExtendInfo(key, null);
    }

    /**
     * Returns def when there is no extendInfo object or when the key is missing from it.
     */
    public String getStrFromExtendInfo(String key, String def) {
        if (extendInfo == null) {
            return def;
        }

        return extendInfo.optString(key, def);
    }

    public void addButtonToList(AdButton adButton) {
        if (adButton == null) {
            return;
        }
        buttonList.add(adButton);
    }

    public void addImageToList(AdImage adImage) {
        if (adImage == null) {
            return;
        }
        imageList.add(adImage);
    }

    public void addMetaToList(AdMeta adMeta) {
        if (adMeta == null) {
            return;
        }
        metaList.add(adMeta);
    }


    public String getAlignContent() {
        return alignContent;
    }

    public String getAlignItems() {
        return alignItems;
    }

    public Background getBackground() {
        return background;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Returns null for an index at or past the end instead of throwing; getImage and getMeta
     * follow the same rule.
     */
    public AdButton getButton(int index) {
        if (buttonList.isEmpty() || index >= buttonList.size()) {
            return null;
        }

        return buttonList.get(index);
    }

    /**
     * Returns the internal list itself, as do the other list and map getters, so changes made by a
     * caller alter this node.
     */
    public List<AdButton> getButtonList() {
        return buttonList;
    }

    @Override
    public List<? extends IAdViewData> getChildViewDataList() {
        return childrenUIInfo;
    }

    public float getFlexBasis() {
        return flexBasis;
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    public String getFlexWrap() {
        return flexWrap;
    }

    /**
     * A non-zero background height wins; otherwise the node's own size string is resolved against
     * the screen height. For example, a background whose height resolves to 0 falls through, and a
     * node without its own height passes null to resolveDimen with 0 as the last argument.
     */
    public int getHeight() {
        int heightFromBg;
        if (background != null) {
            heightFromBg = background.getHeight();
            if (heightFromBg != 0) {
                return heightFromBg;
            }
        }
        return AdDimenUtils.resolveDimen(height, AdUtils.getScreenHeight(), 0);
    }

    public String getId() {
        return id;
    }
    public AdImage getImage(int index) {
        if (imageList.isEmpty() || index >= imageList.size()) {
            return null;
        }

        return imageList.get(index);
    }

    public List<AdImage> getImageList() {
        return imageList;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public AdMeta getMeta(int index) {
        if (metaList.isEmpty() || index >= metaList.size()) {
            return null;
        }

        return metaList.get(index);
    }

    public List<AdMeta> getMetaList() {
        return metaList;
    }

    public String getOther(String key) {
        return others.get(key);
    }

    public Map<String, String> getOthers() {
        return others;
    }

    public String getType() {
        return type;
    }

    /**
     * Uses the UIid as the view type, so the factories tell nodes apart by id rather than by
     * UIType.
     */
    @Override
    public String getViewType() {
        return id;
    }

    /**
     * Same precedence as getHeight: a non-zero background width first, then the node's own width
     * resolved against the screen width.
     */
    public int getWidth() {
        int widthFromBg;
        if (background != null) {
            widthFromBg = background.getWidth();
            if (widthFromBg != 0) {
                return widthFromBg;
            }
        }
        return AdDimenUtils.resolveDimen(width, AdUtils.getScreenWidth(), 0);
    }

    /**
     * Background style of a node. Its size is resolved in the getters, while the color and radius
     * arrays hold the comma-split pieces of the JSON strings.
     */
    public static class Background {
        String id;
        int tintColor;
        String width;
        String height;
        String[] bgColor;

        int borderWidth;
        int borderColor;
        String[] radiusArray;
        String bgUrl;
        String localSrc;

        public String[] getBgColor() {
            return bgColor;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public int getHeight() {
            return AdDimenUtils.resolveDimen(height, AdUtils.getScreenHeight(), 0);
        }

        public String getId() {
            return id;
        }

        public String getLocalSrc() {
            return localSrc;
        }

        public String[] getRadiusArray() {
            return radiusArray;
        }

        public int getTintColor() {
            return tintColor;
        }

        public int getWidth() {
            return AdDimenUtils.resolveDimen(width, AdUtils.getScreenWidth(), 0);
        }
    }
}

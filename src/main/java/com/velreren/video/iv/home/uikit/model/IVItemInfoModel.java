/*
 * Holds one content item: type, style, a command, JSON data, show and focus_show lists of string
 * maps, a pb object, an optional shadow card and a visibility flag. The copy constructor and
 * copy() build a new item, rebuilding the nested objects and lists through their own copy logic.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class IVItemInfoModel {

    private IVCommand cmd;
    private JsonObject data;
    /**
     * Starts true. The copy constructor does not copy it, so every copy starts visible even if
     * origin was hidden.
     */
    private boolean isVisible = true;
    private List<Map<String, String>> show;
    private List<Map<String, String>> focus_show;
    private IVPingBack pb;
    private IVCardInfoModel shadowCard;
    private IVLayoutStyle style;
    private int type;


    public IVItemInfoModel() {
    }

    public IVItemInfoModel(IVItemInfoModel origin) {
        this.type = origin.type;
        this.style = origin.style == null ? null : new IVLayoutStyle(origin.style);
        this.show = copy(origin.show);
        this.focus_show = copy(origin.focus_show);
        this.data = origin.data == null ? null : origin.data.deepCopy();
        this.cmd = origin.cmd == null ? null : new IVCommand(origin.cmd);
        this.pb = origin.pb == null ? null : new IVPingBack(origin.pb);
        // Copying the shadow card runs IVCardInfoModel's copy constructor, which can also set
        // cardBackgroundImg on origin's shadow card.
        this.shadowCard = origin.shadowCard == null ? null : new IVCardInfoModel(origin.shadowCard);
    }

    public IVItemInfoModel copy() {
        return new IVItemInfoModel(this);
    }

    /**
     * Each map becomes a new HashMap, so putting into a copied map leaves the source alone, but
     * any insertion order of the source map is not kept. A null map entry makes new HashMap throw
     * NullPointerException.
     */
    private static List<Map<String, String>> copy(List<Map<String, String>> src) {
        if (src == null) {
            return null;
        }
        final List<Map<String, String>> copy = new ArrayList<>(src.size());
        for (Map<String, String> map : src) {
            copy.add(new HashMap<>(map));
        }
        return copy;
    }

    public IVCommand getCmd() {
        return cmd;
    }

    public JsonObject getData() {
        return data;
    }

    public List<Map<String, String>> getFocus_show() {
        return focus_show;
    }

    public IVPingBack getPb() {
        return pb;
    }

    public IVCardInfoModel getShadowCard() {
        return shadowCard;
    }

    public List<Map<String, String>> getShow() {
        return show;
    }

    public IVLayoutStyle getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setCmd(IVCommand cmd) {
        this.cmd = cmd;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public void setFocus_show(List<Map<String, String>> focus_show) {
        this.focus_show = focus_show;
    }

    public void setPb(IVPingBack pb) {
        this.pb = pb;
    }

    public void setShadowCard(IVCardInfoModel shadowCard) {
        this.shadowCard = shadowCard;
    }

    public void setShow(List<Map<String, String>> show) {
        this.show = show;
    }

    public void setStyle(IVLayoutStyle style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}

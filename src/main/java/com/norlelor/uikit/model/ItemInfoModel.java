/*
 * Holds the data for one UI item: a generated view id, type, style, action, JSON data and pingback
 * objects, a tag bag, and a list of show maps keyed by their "id" entry. Only the show list
 * carries logic: maps are merged in by "id", looked up, removed or replaced, each under the
 * model's own lock. isFixPos and isDisableInNoLogin read flags from the data JSON.
 */
package com.norlelor.uikit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.utils.ViewUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UI数据模型基类
 */
public class ItemInfoModel implements Serializable{

    private static final long serialVersionUID = -2889455830972007648L;
    private int id;// 本地生成的视图ID
    private int type;//数据类型
    private ItemStyle style;//卡片样式 UI相关
    /**
     * Copy-on-write list, so iterating it while another thread adds or removes maps does not
     * throw; the maps inside are plain HashMaps and addCuteShow changes them in place.
     */
    private CopyOnWriteArrayList<HashMap<String, String>> show;//每项以"id"键区分
    private Action action;//该卡片对应的Action
    private JSONObject pingback;
    private JSONObject data;// 该卡片数据描述
    private String data_type;//
    private JSONObject pingback2;

    private int imageLoadCount; // 图片加载次数
    private int indexInBlockLayout; // 图片所在blocklayout位置

    private String originalImageUrl;

    private IVPingback pb;

    private MyTags myTags;

    public ItemInfoModel() {
        id = ViewUtil.generateViewId();
        myTags = new MyTags();
    }

    /**
     * 按"id"合并到已有的show项，没有则追加
     * @param infoModel
     */
    public synchronized void addCuteShow(HashMap<String, String> infoModel) {
        if(infoModel == null) {
            return;
        }
        String id = infoModel.get("id");
        // A map without a non-empty "id" cannot be placed or merged, so it is rejected with an
        // exception rather than appended.
        if(TextUtils.isEmpty(id)) {
            throw new RuntimeException("cuteShow do not contains KEY_ID, can not find place to add");
        }
        HashMap<String, String> oldInfoModel = getCuteShowFromID(id);
        if(oldInfoModel == null) {
            this.getShow().add(infoModel);
        } else {
            // Merge: keys from the new map overwrite those in the stored map, and other stored
            // keys stay. Old {id=a, t=x, u=y} plus new {id=a, t=z} gives {id=a, t=z, u=y}. The
            // stored map object is kept, so anyone holding it sees the change.
            Set<Map.Entry<String, String>> entries = infoModel.entrySet();
            for(Map.Entry<String, String> entry : entries) {
                oldInfoModel.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public synchronized void addShowList(List<HashMap<String, String>> showList) {
        if(showList == null || showList.isEmpty()) {
            return;
        }
        // Each map goes through addCuteShow, so maps in the list that share an "id" merge into one
        // entry. A map lacking "id" throws partway through, leaving the earlier maps already
        // added.
        for(HashMap<String, String> cuteShow : showList) {
            this.addCuteShow(cuteShow);
        }
    }

    public Action getAction() {
        return action;
    }

    public synchronized HashMap<String, String>  getCuteShowFromID(String id) {
        if(id == null)
            return null;
        List<HashMap<String, String>> cuteShows = getShow();
        if (cuteShows == null) {
            return null;
        }

        // Linear scan that returns the first map whose "id" equals the argument; null entries are
        // skipped.
        for (HashMap<String, String> cuteShow : cuteShows) {
            if (cuteShow == null) {
                continue;
            }

            if (TextUtils.equals(cuteShow.get("id"), id)) {
                return cuteShow;
            }
        }
        return null;
    }

    public String getCuteShowValue(String id, String key) {
        HashMap<String, String> cuteShow = getCuteShowFromID(id);
        // An unknown id gives "", while a known id without that key gives null from the map.
        if(cuteShow == null) {
            return "";
        }
        return cuteShow.get(key);
    }

    public JSONObject getData() {
        return data;
    }

    public String getData_type() {
        return data_type;
    }

    public int getId() {
        return id;
    }

    public int getImageLoadCount() {
        return imageLoadCount;
    }

    public int getIndexInBlockLayout() {
        return indexInBlockLayout;
    }

    public MyTags getMyTags() {
        if(myTags == null) {
            myTags = new MyTags();
        }
        return myTags;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public IVPingback getPb() {
        return pb;
    }

    public JSONObject getPingback() {
        return pingback;
    }

    public JSONObject getPingback2() {
        return pingback2;
    }

    public List<HashMap<String, String>> getShow() {
        if(show == null) {
            show = new CopyOnWriteArrayList<HashMap<String, String>>();
        }
        return show;
    }

    public ItemStyle getStyle() {
        if (style == null) {
            style = new ItemStyle();
        }
        return style;
    }

    public int getType() {
        return type;
    }

    public boolean isDisableInNoLogin() {
        boolean isDisableInNoLogin = false;

        JSONObject data = getData();
        if (data == null) {
            return isDisableInNoLogin;
        }

        // getInteger yields null when the key is absent. Only the value 2 counts as disabled, so
        // 1, 0 or absence all give false.
        Integer disableValue = getData().getInteger("isDisableInNoLogin");
        if (disableValue != null && disableValue == 2) {
            isDisableInNoLogin = true;
        }

        return isDisableInNoLogin;
    }

    /**
     * 获取该卡片是否需要固定位置
     *
     * @return true如果该卡片需要固定位置; false 不固定位置
     */
    public boolean isFixPos() {
        boolean fixPos = false;

        JSONObject data = getData();
        if (data == null) {
            return fixPos;
        }

        // Same rule as isDisableInNoLogin: only isFixPos equal to 2 returns true. For example,
        // {"isFixPos":2} is fixed and {"isFixPos":1} is not.
        Integer fixValue = getData().getInteger("isFixPos");
        if (fixValue != null && fixValue == 2) {
            fixPos = true;
        }

        return fixPos;
    }

    /**
     * @param id
     */
    public synchronized  void removeCuteShow(String id) {
        if(TextUtils.isEmpty(id)) {
            return;
        }
        // Looks up the first map with this id and removes it; an empty id or no match leaves the
        // list untouched.
        HashMap<String, String> removeShow = getCuteShowFromID(id);
        if(removeShow == null) {
            return;
        }
        getShow().remove(removeShow);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageLoadCount(int imageLoadCount) {
        this.imageLoadCount = imageLoadCount;
    }

    public void setIndexInBlockLayout(int indexInBlockLayout) {
        this.indexInBlockLayout = indexInBlockLayout;
    }

    public void setOriginalImageUrl(String url) {
        this.originalImageUrl = url;
    }

    public void setPb(IVPingback pb) {
        this.pb = pb;
    }

    public void setPingback(JSONObject pingback) {
        this.pingback = pingback;
    }

    public void setPingback2(JSONObject pingback2) {
        this.pingback2 = pingback2;
    }

    public synchronized  void setShow(List<HashMap<String, String>> list) {
        // Replaces the contents in place rather than swapping the list, so the list object
        // returned by getShow stays the same. The argument must be non-null, as addAll runs after
        // clear.
        this.getShow().clear();
        this.getShow().addAll(list);
    }

    public void setStyle(ItemStyle style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ItemInfoModel{" +
                "type=" + type +
                ",style=" + style +
                ",show=" + show +
                '}';
    }
}

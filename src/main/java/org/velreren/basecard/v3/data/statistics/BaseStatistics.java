/*
 * Keeps statistics values in one of two stores: plain fields, or a key-value map installed by
 * setStatisticsMap or restored from a Parcel. Each paired getter and setter checks whether that
 * map exists and, if it does, reads or writes the entry with the same key instead of the field.
 * Map-valued getters return fresh string copies in map mode, which is why putExt stores its result
 * through setExt. Parceling carries both the fields and the map.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.CardJsonValueConvertUtils;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;

public class BaseStatistics implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    /**
     * Null means field mode. Because it is transient, Java serialization drops it, but
     * writeToParcel includes it.
     */
    protected transient Map<String, Object> statisticsMap; //存储埋点数据
    private String log;//rpage=page_record|block=block123|rseat=title
    private String from_category_id;//这里指的是上一页的分类型id
    private String merge_send;//是否合并发送，1或者0
    private String pingback_interval;//每组pingback的间隔，单位ms
    private String no_show_pingback;//可以跳过出现的pingback的元素名称，以逗号分隔
    private String pb_str;
    private String pb_prior;//pingback传递的字段是否优先取pb_str中的字段
    private String pb_event;//将会被填充的pingback类型，1点击，2播放，3浏览等
    private String bstp;
    private String s_itype;
    private String r_ttype;
    @Deprecated
    private String r_themeid;
    /**
     * Field-mode storage for the nested maps; in map mode the same keys hold maps inside
     * statisticsMap instead.
     */
    private HashMap<String, String> ext;
    private HashMap<String, String> pb_ovr;
    private HashMap<String, String> pb_map;
    /**
     * Parsed form of pb_str. It is built on the first lookup that misses pb_map and then reused,
     * so it reflects pb_str as it was at that moment.
     */
    private transient Map<String, String> extractedPbStr;

    private String itemlist;
    //s_il=水平序号_垂直序号，水平序号和垂直序号从1开始，其中水平序号对应s_itype中的h
    private String s_il;

    //模板字段vv，该模版下的非首屏item实际的区域分配信息
    private HashMap<String, String> vv;
    //每一个卡片应该对应于一个具体的模板thmid,相比r_themeid更强调模板id对应的意义
    private String thmid;

    /**
     * Keys that trimStatisticsMap deletes from a caller's raw map. They include statistics_control
     * and the pb_str, pb_map, pb_ovr and ext keys that the accessors here also read.
     */
    public static final String[] GENERAL_EXCLUDE_STATISTICS_KEYS = {"statistics_control", "merge_send", "pingback_interval",
            "no_show_pingback", "pb_prior", "pb_event", "pingback_type", "pingback_switch", "send_duration_pingback",
            "pb_str", "pb_map", "pb_ovr", "ext", "ad_str", "ad_str_map", "ad_str_key", "is_cupid", "ad_type", "ad_flag",
            "ad_index", "zone_id", "time_slice", "ad_sessionid"};

    public BaseStatistics() {
    }

    /**
     * Reads in the same slot order writeToParcel uses. The four maps are read with HashMap's class
     * loader, and a non-null statisticsMap read here switches the object to map mode.
     */
    protected BaseStatistics(Parcel in) {
        this.log = in.readString();
        this.from_category_id = in.readString();
        this.merge_send = in.readString();
        this.pingback_interval = in.readString();
        this.pb_str = in.readString();
        this.pb_prior = in.readString();
        this.bstp = in.readString();
        this.s_itype = in.readString();
        this.r_ttype = in.readString();
        this.r_themeid = in.readString();
        this.itemlist = in.readString();
        this.s_il = in.readString();
        this.pb_event = in.readString();
        this.no_show_pingback = in.readString();
        this.ext = in.readHashMap(HashMap.class.getClassLoader());
        this.pb_ovr = in.readHashMap(HashMap.class.getClassLoader());
        this.pb_map = in.readHashMap(HashMap.class.getClassLoader());
        this.statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        this.thmid = in.readString();
        this.vv = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: fourteen strings, then ext, pb_ovr, pb_map and statisticsMap, then thmid and vv.
        dest.writeString(this.log);
        dest.writeString(this.from_category_id);
        dest.writeString(this.merge_send);
        dest.writeString(this.pingback_interval);
        dest.writeString(this.pb_str);
        dest.writeString(this.pb_prior);
        dest.writeString(this.bstp);
        dest.writeString(this.s_itype);
        dest.writeString(this.r_ttype);
        dest.writeString(this.r_themeid);
        dest.writeString(this.itemlist);
        dest.writeString(this.s_il);
        dest.writeString(this.pb_event);
        dest.writeString(this.no_show_pingback);
        dest.writeMap(this.ext);
        dest.writeMap(this.pb_ovr);
        dest.writeMap(this.pb_map);
        dest.writeMap(this.statisticsMap);
        dest.writeString(this.thmid);
        dest.writeMap(this.vv);
    }

    public static final Creator<BaseStatistics> CREATOR = new Creator<BaseStatistics>() {
        @Override
        public BaseStatistics createFromParcel(Parcel source) {
            return new BaseStatistics(source);
        }

        @Override
        public BaseStatistics[] newArray(int size) {
            return new BaseStatistics[size];
        }
    };

    /**
     * Returns the statistics_control entry as it is when it is already a StatisticsControl.
     * Otherwise it treats the entry as a map and builds a new StatisticsControl from its int and
     * string entries on every call, without storing it back. Any exception, such as a null
     * statisticsMap or an entry of some other type, returns null.
     */
    protected StatisticsControl parseStatisticsControl() {
        try {
            Object statisticsControlObj = statisticsMap.get("statistics_control");
            if (statisticsControlObj instanceof StatisticsControl) {
                return (StatisticsControl) statisticsControlObj;
            } else {
                Map<String, Object> statisticsControlMap = (Map<String, Object>) statisticsControlObj;
                StatisticsControl statisticsControl = new StatisticsControl();
                statisticsControl.block_merge_send = CardMapUtils.getIntDataFromMap(statisticsControlMap, "block_merge_send");
                statisticsControl.block_send_time = CardMapUtils.getIntDataFromMap(statisticsControlMap, "block_send_time");
                statisticsControl.show_pingback_t21 = CardMapUtils.getIntDataFromMap(statisticsControlMap, "show_pingback_t21");
                statisticsControl.block_show_pingback = CardMapUtils.getIntDataFromMap(statisticsControlMap, "block_show_pingback");
                statisticsControl.show_pingback_elements = CardMapUtils.getStringDataFromMap(statisticsControlMap, "show_pingback_elements");
                return statisticsControl;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The mode switch the accessors use: true whenever statisticsMap is non-null.
     */
    protected boolean enableStatisticsMap() {
        return statisticsMap != null;
    }

    /**
     * In map mode the value goes to the "log" entry and the field keeps its old value; every
     * setter below follows the same pattern.
     */
    public void setLog(String log) {
        if (enableStatisticsMap()) statisticsMap.put("log", log);
        else this.log = log;
    }

    /**
     * In map mode the field is ignored, so a value set before the map was installed is no longer
     * visible.
     */
    public String getLog() {
        return statisticsMap != null ? getStatisticsStringData("log") : log;
    }

    public void setFrom_category_id(String from_category_id) {
        if (enableStatisticsMap()) statisticsMap.put("from_category_id", from_category_id);
        else this.from_category_id = from_category_id;
    }

    public String getFrom_category_id() {
        return enableStatisticsMap() ? getStatisticsStringData("from_category_id") : from_category_id;
    }

    public void setMerge_send(String merge_send) {
        if (enableStatisticsMap()) statisticsMap.put("merge_send", merge_send);
        else this.merge_send = merge_send;
    }

    public String getMerge_send() {
        return enableStatisticsMap() ? getStatisticsStringData("merge_send") : merge_send;
    }

    public void setPingback_interval(String pingback_interval) {
        if (enableStatisticsMap())
            statisticsMap.put("pingback_interval", pingback_interval);
        else this.pingback_interval = pingback_interval;
    }

    public String getPingback_interval() {
        return enableStatisticsMap() ? getStatisticsStringData("pingback_interval") : pingback_interval;
    }

    public void setNo_show_pingback(String no_show_pingback) {
        if (enableStatisticsMap()) statisticsMap.put("no_show_pingback", no_show_pingback);
        else this.no_show_pingback = no_show_pingback;
    }

    public String getNo_show_pingback() {
        return enableStatisticsMap() ? getStatisticsStringData("no_show_pingback") : no_show_pingback;
    }

    public void setPb_str(String pb_str) {
        if (enableStatisticsMap()) statisticsMap.put("pb_str", pb_str);
        else this.pb_str = pb_str;
    }

    public String getPb_str() {
        return enableStatisticsMap() ? getStatisticsStringData("pb_str") : pb_str;
    }

    public void setPb_prior(String pb_prior) {
        if (enableStatisticsMap()) statisticsMap.put("pb_prior", pb_prior);
        else this.pb_prior = pb_prior;
    }

    public String getPb_prior() {
        return enableStatisticsMap() ? getStatisticsStringData("pb_prior") : pb_prior;
    }

    public void setPb_event(String pb_event) {
        if (enableStatisticsMap()) statisticsMap.put("pb_event", pb_event);
        else this.pb_event = pb_event;
    }

    public String getPb_event() {
        return enableStatisticsMap() ? getStatisticsStringData("pb_event") : pb_event;
    }

    public void setBstp(String bstp) {
        if (enableStatisticsMap()) statisticsMap.put("bstp", bstp);
        else this.bstp = bstp;
    }

    public String getBstp() {
        return enableStatisticsMap() ? getStatisticsStringData("bstp") : bstp;
    }

    public void setS_itype(String s_itype) {
        if (enableStatisticsMap()) statisticsMap.put("s_itype", s_itype);
        else this.s_itype = s_itype;
    }

    public String getS_itype() {
        return enableStatisticsMap() ? getStatisticsStringData("s_itype") : s_itype;
    }

    public void setR_ttype(String r_ttype) {
        if (enableStatisticsMap()) statisticsMap.put("r_ttype", r_ttype);
        else this.r_ttype = r_ttype;
    }

    public String getR_ttype() {
        return enableStatisticsMap() ? getStatisticsStringData("r_ttype") : r_ttype;
    }

    public void setPb_ovr(HashMap<String, String> pb_ovr) {
        if (enableStatisticsMap()) statisticsMap.put("pb_ovr", pb_ovr);
        else this.pb_ovr = pb_ovr;
    }

    /**
     * In map mode this returns a new HashMap built by getStatisticsStringMap, so edits to it are
     * not kept unless passed back through setPb_ovr. In field mode it returns the stored map
     * itself.
     */
    public HashMap<String, String> getPb_ovr() {
        return enableStatisticsMap() ? getStatisticsStringMap("pb_ovr") : pb_ovr;
    }

    public void setPb_map(HashMap<String, String> pb_map) {
        if (enableStatisticsMap()) statisticsMap.put("pb_map", pb_map);
        else this.pb_map = pb_map;
    }

    public HashMap<String, String> getPb_map() {
        return enableStatisticsMap() ? getStatisticsStringMap("pb_map") : pb_map;
    }

    public void setExt(HashMap<String, String> ext) {
        if (enableStatisticsMap()) statisticsMap.put("ext", ext);
        else this.ext = ext;
    }

    public HashMap<String, String> getExt() {
        return enableStatisticsMap() ? getStatisticsStringMap("ext") : ext;
    }

    /**
     * Returns null when pb_ovr is absent or empty, otherwise the value for key, or null if the key
     * is missing. In map mode each getPb_ovr call builds a fresh copy.
     */
    public String getParamFromPbOvr(String key) {
        return getPb_ovr() != null && !getPb_ovr().isEmpty() ? getPb_ovr().get(key) : null;
    }

    /**
     * Looks in pb_map first and returns its value if that is non-null; otherwise it falls back to
     * pb_str, parsed by StringUtils2.toMap and cached. It returns null when pb_str is empty or
     * neither source has the key. For example, pb_map {a=1} answers key a with 1 without reading
     * pb_str. A ClassCastException is logged and reported, then also returns null.
     */
    public String getParamFromPbStr(String key) {
        String result = null;
        try {
            if (getPb_map() != null && !getPb_map().isEmpty()) {
                result = getPb_map().get(key);
            }
            if (result != null) {
                return result;
            }
            if (TextUtils.isEmpty(getPb_str())) {
                return null;
            }
            if (extractedPbStr == null) {
                extractedPbStr = StringUtils2.toMap(getPb_str());
            }
            if (extractedPbStr.containsKey(key)) {
                return extractedPbStr.get(key);
            }
            return null;
        } catch (ClassCastException e) {
            CardLogger.logWarning("BaseStatistics", "getParamFromPbStr error:", e);
            CardV3ExceptionHandler.onException(e, "getParamFromPbStr error:", "card_v3");
        }
        return null;
    }

    public String getHouyiAb() {
        return getParamFromPbStr("abtest");
    }


    public String getItemlist() {
        return enableStatisticsMap() ? getStatisticsStringData("itemlist") : itemlist;
    }

    public void setItemlist(String itemlist) {
        if (enableStatisticsMap()) statisticsMap.put("itemlist", itemlist);
        else this.itemlist = itemlist;
    }

    public String getS_il() {
        return enableStatisticsMap() ? getStatisticsStringData("s_il") : s_il;
    }

    public void setS_il(String s_il) {
        if (enableStatisticsMap()) statisticsMap.put("s_il", s_il);
        else this.s_il = s_il;
    }

    /**
     * Read-modify-write: in map mode getExt returns a copy, so the setExt call is what stores the
     * new entry. When no ext exists, a one-entry map is created.
     */
    public void putExt(String key, String value) {
        HashMap<String, String> extMap = getExt();
        if (extMap != null) {
            extMap.put(key, value);
            setExt(extMap);
        } else {
            extMap = new HashMap<>();
            extMap.put(key, value);
            setExt(extMap);
        }
    }

    public String getR_themeid() {
        return enableStatisticsMap() ? getStatisticsStringData("r_themeid") : r_themeid;
    }

    public void setR_themeid(String r_themeid) {
        if (enableStatisticsMap()) statisticsMap.put("r_themeid", r_themeid);
        else this.r_themeid = r_themeid;
    }

    public HashMap<String, String> getVv() {
        return enableStatisticsMap() ? getStatisticsStringMap("vv") : vv;
    }

    public void setVv(HashMap<String, String> vv) {
        if (enableStatisticsMap()) statisticsMap.put("vv", vv);
        else this.vv = vv;
    }

    public String getThmid() {
        return enableStatisticsMap() ? getStatisticsStringData("thmid") : thmid;
    }

    public void setThmid(String thmid) {
        if (enableStatisticsMap()) statisticsMap.put("thmid", thmid);
        else this.thmid = thmid;
    }

    /*
     ****************************************************************************************
     ****************************************************************************************
     ****************************************************************************************
     ****************************** New StatisticsMap***********************************
     ****************************************************************************************
     ****************************************************************************************
     ****************************************************************************************
     */

    public boolean getStatisticsBooleanData(String key) {
        // These typed readers go straight to statisticsMap without the mode check, so they only
        // see map-mode data.
        return CardMapUtils.getBooleanDataFromMap(this.statisticsMap, key);
    }

    public int getStatisticsIntData(String key) {
        return CardMapUtils.getIntDataFromMap(this.statisticsMap, key);
    }

    public String getStatisticsStringData(String key) {
        return CardMapUtils.getStringDataFromMap(this.statisticsMap, key);
    }

    @SuppressWarnings("elegantObject:explicitCast")
    public HashMap<String, String> getStatisticsStringMap(String key) {
        Map<String, Object> map = (Map<String, Object>) CardMapUtils.getMapDataFromMap(this.statisticsMap, key);
        if (map != null) {
            HashMap<String, String> result = new HashMap<>();
            for (String kt : map.keySet()) {
                result.put(kt, CardMapUtils.getStringDataFromMap(map, kt));
            }
            return result;
        }
        return null;
    }

    /**
     * Rewrites the given map in place, then installs it by reference, which switches to map mode.
     * Each Double or Float value whose key names a field of the runtime class, as mapped by
     * KvMapToObjUtils, is converted to that field's type when it is String, Integer or Long,
     * defaulting to 0. Other values and keys stay as they are. The map must not be null, since its
     * keySet is read first.
     */
    public void setStatisticsMap(Map<String, Object> statisticsMap) {
        Map<String, Field> fieldMap = KvMapToObjUtils.generateKvFieldMap(this.getClass());
        for (String key : statisticsMap.keySet()) {
            Object obj = statisticsMap.get(key);
            if (obj == null) {
                continue;
            }
            Class kClass = obj.getClass();
            if (kClass != Double.class && kClass != Float.class) {
                continue;
            }

            if (!fieldMap.containsKey(key)) {
                continue;
            }

            Field field = fieldMap.get(key);
            Class fk = field.getType();
            Object value = obj;
            if (fk == String.class) {
                // A String field receives the text of the long that parseLong returns, not the
                // text of the original floating-point value.
                value = String.valueOf(CardJsonValueConvertUtils.parseLong(obj, 0l));
            } else if (fk == Integer.class) {
                value = CardJsonValueConvertUtils.parseInt(obj, 0);
            } else if (fk == Long.class) {
                value = CardJsonValueConvertUtils.parseLong(obj, 0l);
            } else {
                continue;
            }
            statisticsMap.put(key, value);
        }
        this.statisticsMap = statisticsMap;
    }


    /**
     * Removes each key in GENERAL_EXCLUDE_STATISTICS_KEYS from the given map in place; missing
     * keys are ignored. statisticsMap is untouched unless that same map is passed in.
     */
    public void trimStatisticsMap(Map<String, Object> rawMap) {
        int i = 0;
        while (i < GENERAL_EXCLUDE_STATISTICS_KEYS.length) {
            rawMap.remove(GENERAL_EXCLUDE_STATISTICS_KEYS[i]);
            i++;
        }
    }

    /**
     * Prints only fields, which map-mode setters leave unchanged, so map entries never appear.
     * pb_prior, itemlist, s_il, thmid and all the maps are left out.
     */
    @Override
    public String toString() {
        return "BaseStatistics{" +
                "log='" + log + '\'' +
                ", from_category_id='" + from_category_id + '\'' +
                ", merge_send='" + merge_send + '\'' +
                ", pingback_interval='" + pingback_interval + '\'' +
                ", no_show_pingback='" + no_show_pingback + '\'' +
                ", pb_str='" + pb_str + '\'' +
                ", pb_event='" + pb_event + '\'' +
                ", bstp='" + bstp + '\'' +
                ", s_itype='" + s_itype + '\'' +
                ", r_ttype='" + r_ttype + '\'' +
                ", r_themeid='" + r_themeid + '\'' +
                '}';
    }
}

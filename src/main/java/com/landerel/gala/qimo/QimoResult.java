/*
 * Data model for the reply to a control message, with the same version, type and control envelope
 * as QimoInfo around a Value of result fields. Its defaults make a new reply read as a failed
 * result of type "result" for an unknown control until the sender overwrites control and
 * value.result. The JsonElement fields hold arbitrary JSON subtrees without a fixed schema.
 */
package com.landerel.gala.qimo;

import com.google.gson.JsonElement;

import java.util.List;

public class QimoResult {
  public String version; // 版本信息
  public String type = "result"; // 数据类型
  public String control = "unknown"; // 执行对应命令
  /**
   * Eagerly created, so a new reply never starts with a null value.
   */
  public Value value = new Value();

  /**
   * Element type of Value.sms; all three fields are strings, including timestamp.
   */
  public static class Sms {
    public String src;
    public String content;
    public String timestamp;
  }

  public static class Value {
    /**
     * Defaults to the string "false", so a reply sent without setting it reports failure.
     */
    public String result = "false"; // return1: 返回执行结果
    public String code69;
    public String msg;
    public String quality; // return4: quality.
    public String deviceid;
    public String device_version;

    /** result */
    public String key;
    public String ssid;
    public String password;
    public String mac;
    public String chip;
    public String hwver;
    public String hwversub;
    public String pcba;
    public String sn;

    /** activity */
    public JsonElement activity;

    public String plevel;

    /** memory */
    public String memory;

    /** name */
    public String qrinfo;

    /** setting */
    public String hdmi_res;
    public String hdmi_in;
    public String cec;
    public String appremote;
    public String airplaystop;
    public String enable;
    public String duration;
    public String reset;
    public String seekcontrol;

    /** talk */
    public List<Sms> sms;
    public String session;
    public String osv;
    public String episode;
    public String time_stamp;
    public String block_area;
    public String alpha;
    public String density;
    public String font;
    public String filter_colortext;
    public String filter_emoji;
    public String speed;
    public String subtitle;

    public String volcontrol;
    public String limit_day; 
    public String limit_month;
    public String used_day; 
    public String used_month;
    public String max_day;
    public String max_month;
    public String skipinfo;
    /* cache list */
    public List<CacheListInfo.CacheVideo> cache_video_list;
    public String cache_state;
    public String cache_remain;
    public String cache_length;
    /**
     * Boxed Longs, so an unset cache size is null rather than 0.
     */
    public Long used_cache;
    public Long total_cache;
    public String total_length;
    public String mirror_port;
    public String product_name;

    public String otaflag;

    public List<MobileTrafficInfo.MobileTraffic> mobile_list;

    public String feedback_flag;

    public String show4k;

    public String landerelIP;

    public String show_area;

    public String uri;
    public JsonElement samba;
     /* ERROR CODE */
     public String errcode;
     public List<String> subtitle_list;
  }

}

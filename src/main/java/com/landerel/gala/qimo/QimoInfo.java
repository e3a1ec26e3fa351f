/*
 * Data model for an incoming control message: three envelope strings plus a Value object carrying
 * the payload fields, with nested types for pictures, preload lists, resolution levels and
 * playlist entries. All fields are public and mutable; reference fields stay null and primitive
 * ones stay 0 or false until something assigns them, so readers must tell an absent field from a
 * real zero. The two nested marker annotations are retained at runtime, so they can be found by
 * reflection on fields.
 */
package com.landerel.gala.qimo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class QimoInfo {

  /**
   * 标记与网络相关的字段
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  public @interface NetRequire {}

  /**
   * 标记解析时必需的字段
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  public @interface QimoRequire{}
  public String version; // 版本号
  public String type; // 数据类型
  public String control; // 控制命令
  public String appversion;
  /**
   * Initialised eagerly, so a new QimoInfo always starts with a non-null Value; nothing prevents
   * assigning null later.
   */
  public Value value = new Value();

  /**
   * Holds three URL variants of one picture; used both by Value.picture and as the element type of
   * PicturePreload's lists.
   */
  public static class PictureItem {
	public String originurl;
	public String thumburl; //缩略图
	public String url;
  }

  /**
   * Two independent lists, both null until set; an absent list is null, not empty.
   */
  public static class PicturePreload {
      public List<PictureItem> after;
      public List<PictureItem> before;
  }

  /**
   * Optional extension of QimoResLevel; its fields are null when not supplied.
   */
  public static class QimoResLevelExtend {
    public String audioType;
    public String dynamicRange;
    public String bid;
  }

  /**
   * Used by Value.res_level alongside the separate res_level_id and res_level_enable strings.
   */
  public static class QimoResLevel {
    public String level;
    public QimoResLevelExtend extend;
  }
  
  /**
   * Element type of Value.playlist; it repeats many of Value's per-video fields so that each entry
   * describes one video on its own.
   */
  public static class QimoListItem {
    @QimoRequire public String tvid;
    @QimoRequire public String aid; /* ablum id */
    public String channel_id;
    public String collection_id;
    public String title;
    public String boss;
    public String id1;
    public String id2;
    public String history; /* 断点 */
    public String url; /* 视频url */
    public String weburl;
    public String ctype;
    public String program_id;
    public String request_header;
    public String res;
    public String bdypath;
    public String bdyDocId; //文档id
    public String source;
  }

  /**
   * Holds the payload for every control command in one flat class; fields a message does not set
   * keep their defaults.
   */
  public static class Value {

    /*-- Control-播放控制-专用接口----------------------------------------*/

    public String title; /* 视频名称，字符串 */
    public String area; /* 地域 */
    /**
     * These four ports are ints, so a missing port reads as 0 rather than null.
     */
    public int AudioDataPort; /** audio data port **/
    public int AudioDataPortUdp; /** audio data port For UDP */
    public int ControlPort; /** control port **/
    public int TimingPort; /** timing port **/
    public String user; /* 用户类型 */
    public String aid; /* ablum id */
    public String vision_id;
    public String tvid;
    public String channel_id;
    public String collection_id;
    public String boss;
    public String id1;
    public String id2;
    public String history;
    public String url;
    public String ctype;
    public String program_id;
    public String request_header;
    public String res;
    /**
     * The offset, velocity and scale doubles default to 0.0, so a missing scale reads as 0 and
     * must be checked before it is used as a divisor.
     */
    public double offsetX; 
    public double offsetY; 
    public double velocityX; 
    public double velocityY; 
    public double scale;

    public String cookie;
    public String uid; /* 用户id */
    public String result; /* 返回结果 "true"/"false" */
    public String subtitle; /* 字幕名称 */
    public String duration;
    public String episode;
    /**
     * Boxed, so a missing index reads as null, and unboxing it then throws NullPointerException.
     */
    public Integer index; /* 播放的列表序号 1..n */
    public String play_mode; /* 播放模式 */
    public String quality; /* 画质 */
    public String ut; /* url is timeout */
    public String reset; /* reset设备 */
    public String feature;
    public List<String> url_list; //缓存更新
    /**
     * Boxed like index, so it is null when absent.
     */
    public Integer size; //缓存更新
    /* 传递设备名称 */
    public String new_name;
    public String time_stamp;
    public String app_remote; /* 是否关闭遥控器， 字符串 */
    
    public String mbversion;
    public String ta;
    public String num;
    public String fc;
    public String alpha;
    public String density;
    public String font;
    public String mv_vision_id;
    public String mv_is_mix;
    public String mv_charge_enable;
    public List<QimoListItem> playlist;
    public String playlist_type;
    public String playlist_complete;

    /**
     * A string field named value inside Value, reached as info.value.value.
     */
    public String value;
    public String limit_day;
    public String limit_month;
    public String max_day;
    public String max_month;
    /* 热点连接 */
    public String ssid;
    /**
     * passwd and password are separate fields; setting one leaves the other untouched.
     */
    public String passwd; /* 连接密码 */
    public String password;
    public String src;
    public String session;
    public String key;
    public String content;
    /* 亲子模式 */
    public String block_area; // 是否开启亲子模式
    public String direction;
    public String activity_id; //剧集/专辑 的id 共用
    //弹幕
    public String danmaku;
    public String danmaku_config_type;
    public String filter_colortext; // 屏蔽彩色弹幕
    public String filter_emoji; // 过滤表情弹幕
    public String show4k;
    // cec
    public String cec; // Cec控制
    // vol_control
    public String vol_control; // 音量控制
    public String volume;

    public String enable;
    public String airplay_stop;
    public String adjust_delay;
    public String changeres;
    public String audiotrack; /* 切换音轨 */
    public String changestream; /* 切换清晰度 */
    public String res_level_id; /* 切换清晰度新策略id */
    public QimoResLevel res_level;
    public String res_level_enable; /* 切换清晰度新策略Flag */
    public String hdmi_in; /* 获取HDMI是否插入 */
    public String hdmi_res; /* 获取HDMI插入的分辨率 */

    // 遥控-手势
    public String source;
    public String command; /* 具体的命令名称 */

    public String agent_type;

    public String otaflag;

    public String predeploy;
    public String f3;

    public String delay;

    public String preloadvideo;

    public String download_cache;

    //是否使用离线数据
    public String offline;

    public String auth;

    /**
     * int, so an absent cast type reads as 0.
     */
    public int casttype; /* 投屏类型 */
    public String platform_1;

    public String platform_code;

    /**
     * Uses the same element type as QimoResult.Value.mobile_list.
     */
    public List<MobileTrafficInfo.MobileTraffic> mobile_list;
    public int securetype;

    public String domain;

    /**
     * Explicit no-argument constructor; field initialisers run before its empty body, and no field
     * is set here.
     */
    public Value() {}
    /**
     * Both booleans default to false when not set.
     */
    public boolean hotspot;
    public boolean captive;

    public String show_subtitle;
    public String show_area;
    public String show_vipqr;

    public String picture_url;
    public PictureItem picture;
    public String thumbnailurl;
    public String cache_video_id;

    public String skip_info;
    public String zoom;
    public String zoom_percent;
    public String weburl;
    public String app_ver;
    public String platform;
    public int instanceId;
	public String debug;
	public String dest;
	public String intent;

    public String open_for_oversea;

    /**
     * int, so an absent stretch mode reads as 0.
     */
    public int stretch; //拉伸模式

    public String path;

    public PicturePreload preload;
    /**
     * Same names as the fields in QimoListItem, here for a single item rather than a playlist
     * entry.
     */
    public String bdypath;
    public String bdyDocId; // 文档id
    public String ip; // ip

    public String audio_level; // 音量大小
    public String audio_level_enable; // 是否允许调节音量大小

    public String keep_on_flash;
    public String speed;

    public String offline_url;

    /**
     * int, so an absent value reads as 0.
     */
    public int dolby;
    public String ad_skip;
    public String ad_support;
    public String desValue;
    public String operation_mode;
    public String senderip;
    public String telecom_param;
    public String v;

    public String p2p_upload;
    public String seek_control;
  }

}

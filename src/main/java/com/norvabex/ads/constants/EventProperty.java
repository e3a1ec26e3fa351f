/*
 * Maps each ad-log event constant to the literal string it stands for, which value() returns.
 * Constants named KEY_ or EVENT_PROP_KEY_ carry property names such as "clickArea" or "pvpd".
 * Constants named VALUE_ carry short codes such as "0", "f" or "v2" for use as property values.
 * Both groups share one enum type, so any parameter typed EventProperty accepts either kind.
 * Callers such as DownloadTunnelReporter use the constants themselves, not their strings, as map
 * keys.
 */
package com.norvabex.ads.constants;

/**
 * Enumeration of property names for the events of ad logs.
 */
public enum EventProperty {

    /**
     * 播放类型
     */
    EVENT_PROP_KEY_PLAY_TYPE("playType"),

    /**
     * 点击广告的区域
     */
    EVENT_PROP_KEY_CLICK_AREA("clickArea"),

    /**
     * 视频广告播放的时长
     */
    EVENT_PROP_KEY_PLAY_DURATION("playDuration"),

    /**
     * 广告位id
     */
    EVENT_PROP_KEY_AD_ZONE_ID("adZoneId"),

    /**
     * 时间切片
     */
    EVENT_PROP_KEY_TIME_SLICE("timeSlice"),

    /**
     * 负反馈的ID
     */
    EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID("feedbackId"),

    /**
     * 负反馈详情信息
     */
    EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS("feedbackDetails"),

    /**
     * app的安装状态
     */
    EVENT_PROP_KEY_APP_INSTALL_STATUS("appInstallStatus"),

    /**
     * 广告展示比例
     */
    KEY_DISPLAY_PROPORTION("displayProportion"),

    /**
     * 下载类型
     */
    KEY_DOWNLOAD_TYPE("downloadType"),

    /**
     * 选取的下载工具
     */
    KEY_DOWNLOAD_TOOL("downloadTool"),

    /**
     * 安装模式
     */
    KEY_INSTALLED_MODE("installedMode"),

    /**
     * app的安装状态
     */
    KEY_APP_INSTALL_STATUS("appInstallStatus"),

    /**
     * app的下载状态
     */
    KEY_APP_DOWNLOAD_STATUS("appDownloadStatus"),

    /**
     * 创意的缓存来源
     */
    KEY_CACHE_CREATIVE("cacheFrom"),

    /**
     * 所在页面位置
     */
    KEY_PAGE_POSITION("pageAt"),

    /**
     * 延迟展示
     */
    KEY_DELAY_IMPRESSION("delayIm"),

    /**
     * 每个广告的停留时长
     */
    KEY_STAY_TIME("stayTime"),

    /**
     * 下载链接
     */
    KEY_DOWNLOAD_URL("apkUrl"),

    /**
     * 弹窗来源
     */
    KEY_POP_SOURCE("popSource"),

    /**
     * 广告播放时的音量状态
     */
    KEY_VOLUME_STATUS("volumeStatus"),

    /**
     * 广告的屏幕状态
     */
    KEY_SCREEN_STATUS("screenStatus"),

    /**
     * 最大旋转角度
     */
    KEY_MAX_ROTATED_ANGLE("maxRotatedAngle"),

    /**
     * 是否为滑动点击
     */
    KEY_INTER_CLICK_TYPE("isSlideClick"),

    /**
     * 错误信息
     */
    KEY_ERROR_MSG("err_msg"),

    /**
     * 点击行为
     */
    KEY_CLICK_ACTION("click_action"),

    /**
     * 竖版视频的播放时长
     */
    KEY_PORTRAIT_VIDEO_PLAY_DURATION("pvpd"),

    /**
     * 销毁原因
     */
    KEY_DESTROY_CASE("destroy_case"),

    /**
     * 创意id
     */
    KEY_CREATIVE_ID("creativeId"),

    /**
     * 创意的位置索引
     */
    KEY_CREATIVE_INDEX("index"),

    /**
     * 创意的页面id
     */
    KEY_CREATIVE_PAGE_ID("page_id"),

    /**
     * 曝光区域
     */
    KEY_IMPRESSION_AREA("sia"),

    /**
     * 点击位置
     */
    KEY_CLICK_POSITION("scp"),

    /**
     * 下载进度百分比
     */
    KEY_DOWNLOAD_PERCENT("dlPercent"),

    /**
     * 状态转换
     */
    KEY_TRANSITION_STATE("acts"),

    /**
     * 下载开始时间
     */
    KEY_DOWNLOAD_START_TIME("dwonload_t"),

    /**
     * 下载完成时间
     */
    KEY_DOWNLOAD_END_TIME("downloaded_t"),

    /**
     * 下载速率
     */
    KEY_DOWNLOAD_RATE("download_r"),

    /**
     * 下载耗时
     */
    KEY_DOWNLOAD_TIME_CONSUMED("download_tc"),

    /**
     * app重启的来源
     */
    KEY_APP_RESTART_SOURCE("app_restart_source"),

    /**
     * app是否在后台
     */
    KEY_APP_IN_BACKGROUND("apib"),

    /**
     * 是否自动安装
     */
    KEY_APP_AUTO_INSTALL("aain"),

    /**
     * last click归因的起点
     */
    KEY_LAST_CLICK_ATTRIBUTION_START("lcas"),

    /**
     * 上下位置
     */
    KEY_DOWNUP_POS("dupos"),

    /**
     * 滑动类型
     */
    KEY_SLIDE_TYPE("sldt"),

    /**
     * 信息流广告的blockType
     */
    KEY_FEED_BLOCKTYPE("blockType"),

    /**
     * 下载起始偏移
     */
    KEY_DOWNLOAD_START_OFFSET("startOffset"),

    /**
     * 是否来自adn的曝光回调
     */
    KEY_ADN_IMPRESSION_CALLBACK("imFromAdn"),

    /**
     * 投屏banner是否展示
     */
    KEY_CAST_BANNER_SHOW("castBanner"),

    /**
     * 投屏状态下切换的tab
     */
    KEY_CAST_SCREEN_SWITCH_TAB("castScreenTab"),

    /**
     * 投屏banner的播放时长
     */
    KEY_CAST_BANNER_PLAY_DURATION("bannerPlayDuration"),

    /**
     * 下载中的任务数
     */
    KEY_DOWNLOADING_TASK_COUNT("dtsc"),

    /**
     * 等待下载的任务数
     */
    KEY_WAIT_DOWNLOAD_TASK_COUNT("wdtsc"),

    /**
     * 投屏banner自动翻页
     */
    KEY_CAST_BANNER_AUTO_PAGE("castBannerAutoPage"),

    /**
     * 弹窗类型（退出弹窗，定时弹窗，提醒安装弹窗）
     */
    KEY_POPUP_TYPE("popup_type"),

    /**
     * 是否使用hcdn
     */
    KEY_USE_HCDN("hcdn"),

    /**
     * 是否使用多线程下载
     */
    KEY_USE_MULTI_THREADING("multi_thread"),

    /**
     * 点击坐标的缩放比例
     */
    KEY_CLICK_XY_SCALE("cxys"),

    /**
     * 展示的样式
     */
    KEY_DISPLAY_STYLE("dtyle"),

    /**
     * 当前所处的阶段
     */
    KEY_CURRENT_STAGE("currentStage"),

    /**
     * 竞价胜出的ADN类型
     */
    KEY_BIDDING_ADN_TYPE("kwbat"),

    /**
     * 竞价价格
     */
    KEY_BIDDING_PRICE("kwbp"),

    /**
     * 竞价产品
     */
    KEY_BIDDING_PRODUCT("kwbpt"),

    /**
     * 下载服务id
     */
    KEY_DOWNLOAD_SERVER_ID("serverId"),

    /**
     * 下载动作
     */
    KEY_DOWNLOAD_ACTION("fwaction"),

    /**
     * 下载初始化标识
     */
    KEY_DOWNLOAD_FW_INIT("fwinit"),

    /**
     * 下载返回码
     */
    KEY_DOWNLOAD_CODE("fwCode"),

    /**
     * 下载的apk名
     */
    KEY_DOWNLOAD_APK_NAME("apkName"),

    /**
     * 加载广告成功
     */
    VALUE_LOAD_SUC("0"),

    /**
     * 加载广告失败
     */
    VALUE_LOAD_FAIL("1"),

    /**
     * 加载广告但是返回空
     */
    VALUE_LOAD_EMPTY("2"),

    /**
     * 视频不处于第一屏
     */
    VALUE_NOT_FIRST_SCREEN("1"),

    /**
     * 视频不处于首页
     */
    VALUE_NOT_HOME_PAGE("2"),

    /**
     * 记录当前视频播放处于全屏的状态
     */
    VALUE_FULL_SCREEN("f"),

    /**
     * 记录当前视频播放处于半屏的状态
     */
    VALUE_HALF_SCREEN("h"),

    /**
     * 退出弹窗, 值为1
     */
    VALUE_POPUP_TYPE_EXIT("1"),

    /**
     * 定时弹窗, 值为2
     */
    VALUE_POPUP_TYPE_TIMER("2"),

    /**
     * 提醒安装弹窗, 值为3
     */
    VALUE_POPUP_TYPE_REMIND_INSTALL("3"),

    /**
     * 提醒打开应用弹窗, 值为4
     */
    VALUE_POPUP_TYPE_REMIND_OPEN_APP("4"),

    /**
     * 定时弹窗,打开场景的定时弹窗
     */
    VALUE_POPUP_TYPE_TIMER_OPEN("5"),

    /**
     * value() emits this string exactly as written, so the constant can be renamed safely but
     * changing "transparentVideo" changes what appears in the log; the same holds for the two area
     * values that follow.
     */
    VALUE_AREA_TRANSPARENT_VIDEO("transparentVideo"),

    VALUE_AREA_SEC_TRANSPARENT_VIDEO("secTransparentVideo"),

    VALUE_AREA_ZOOM_MAX("zoomMax"),

    /**
     * 竖版大填充卡片
     */
    VALUE_DISPLAY_STYLE_BIG_VERTICAL_CARD("v2")
    ;

    /**
     * The string is assigned once in the constructor and is final, so each constant's string stays
     * fixed for the life of the process. It is not unique across constants: "appInstallStatus"
     * backs both EVENT_PROP_KEY_APP_INSTALL_STATUS and KEY_APP_INSTALL_STATUS, and "1" backs
     * VALUE_LOAD_FAIL, VALUE_NOT_FIRST_SCREEN and VALUE_POPUP_TYPE_EXIT.
     */
    private final String value;

    /**
     * Runs once per constant when the enum class initializes, and stores the argument without any
     * check.
     */
    EventProperty(String value) {
        this.value = value;
    }

    /**
     * Returns the stored string rather than name(), so KEY_DOWNLOAD_URL yields "apkUrl" and
     * KEY_ERROR_MSG yields "err_msg". Because strings repeat, a string read back from a log cannot
     * be traced to a single constant: "2" could come from VALUE_LOAD_EMPTY, VALUE_NOT_HOME_PAGE or
     * VALUE_POPUP_TYPE_TIMER.
     */
    public String value() {
        return value;
    }
}

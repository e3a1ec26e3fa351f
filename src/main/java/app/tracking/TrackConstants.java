/*
 * Defines the fixed tracking descriptors that views are reported with. Each one is a TrackParams
 * naming a channel, a block and an rseat, and the clickable ones also carry page text, a module,
 * an action and search tags. Each screen starts from a root built with new, and the entries under
 * it come from copyWithRseat or copyWithBlockRseat. Those copies carry over channel, module,
 * action, page, subpage and tags, but reset extra and index to their defaults. Setters chained
 * after a copy change only the new object, so a parent never picks up its children's values.
 * Static fields initialize in textual order, so a parent must be declared above every entry
 * derived from it.
 */
package app.tracking;

/**
 * The class-level annotation makes the compiler warn wherever other classes reference these
 * constants.
 */
@Deprecated
public class TrackConstants {
    /**
     * Non-null marker for an unused block or rseat. matchesBlock and matchesRseat return false
     * whenever this side's field is null, so the marker keeps two entries with an empty level
     * comparable. Its text equals TrackParams' default extra, so a fresh copy's extra reads as
     * this marker too.
     */
    private static final String NONE = "|-|NONE|-|";

    /**
     * Root entry with block and rseat both NONE and every other field unset, including tags, which
     * stay null.
     */
    public static final TrackParams commonPage = new TrackParams("common", NONE, NONE);
    /**
     * Traced: copyWithRseat gives ("common", NONE, "back") with no module, action, page or tags,
     * because commonPage has none. The chain then sets module, page and action and appends two
     * tags, all on the copy only. The same back-button chain recurs below for hot tags, search,
     * personal and login.
     */
    public static final TrackParams commonBackButton =
            commonPage.copyWithRseat("back")
                    .setModule("common_close")
                    .setPage("返回")
                    .addTagsVarargs("关闭", "退出")
                    .setAction("close");
    /**
     * Home root. matchesChannel is true between any two entries copied from it, since they all
     * keep the channel "home".
     */
    public static final TrackParams homePage = new TrackParams("home", NONE, NONE);
    /**
     * copyWithBlockRseat keeps the channel but replaces both block and rseat, giving ("home",
     * "agreement", NONE).
     */
    public static final TrackParams agreementPage =
            homePage.copyWithBlockRseat("agreement", NONE);
    /**
     * Copied from homePage rather than agreementPage, which gives the same result because
     * agreementPage adds nothing beyond its block. addTag appends one tag per call, so this ends
     * with two tags in call order.
     */
    public static final TrackParams agreementConfirm =
            homePage.copyWithBlockRseat("agreement", "confirm")
                    .addTag("同意")
                    .addTag("同意并继续");
    /**
     * Shares channel and block with agreementConfirm, so matchesBlock is true between the two and
     * only the rseat tells them apart.
     */
    public static final TrackParams agreementCancel =
            homePage.copyWithBlockRseat("agreement", "cancel")
                    .addTag("不同意");
    /**
     * Built with new rather than copied; it equals homePage.copyWithBlockRseat("top_area", NONE)
     * because homePage sets nothing else.
     */
    public static final TrackParams homeTopArea = new TrackParams("home", "top_area", NONE);
    /**
     * homeTopArea has rseat NONE and no module, so the five top-area entries differ only in what
     * each chain sets. homeTopPersonal.matchesBlock(homeTopHistory) is true (both "home" and
     * "top_area"), while matchesRseat is false ("user" against "history").
     */
    public static final TrackParams homeTopPersonal =
            homeTopArea.copyWithRseat("user")
                    .setModule("top_personal")
                    .setAction("open_page")
                    .setPage("个人中心")
                    .addTagsVarargs("我的");
    /**
     * addTagsVarargs appends all five tags in the order given and removes no duplicates. Only
     * addTags, which the copy methods use, first drops tags already present.
     */
    public static final TrackParams homeTopHistory =
            homeTopArea.copyWithRseat("history")
                    .setModule("top_history")
                    .setAction("open_page")
                    .setPage("历史")
                    .addTagsVarargs("播放历史", "播放记录", "观看历史", "观看记录", "历史记录");
    public static final TrackParams homeTopCollect =
            homeTopArea.copyWithRseat("collect")
                    .setModule("top_collect")
                    .setAction("open_page")
                    .setPage("收藏")
                    .addTagsVarargs("收藏");
    /**
     * With no tag call, this entry and homeTopFilter keep tags null, since addTags returns without
     * creating a list when the parent's tags are null.
     */
    public static final TrackParams homeTopSearch =
            homeTopArea.copyWithRseat("search")
                    .setModule("top_search")
                    .setAction("open_page")
                    .setPage("搜索");
    public static final TrackParams homeTopFilter =
            homeTopArea.copyWithRseat("filter")
                    .setModule("top_filter")
                    .setAction("open_page")
                    .setPage("筛选");
    /**
     * Another block root made with new; no entry below is copied from it.
     */
    public static final TrackParams homeMenuList = new TrackParams("home", "menu_list", NONE);
    /**
     * The feed entries below hold only channel, block and rseat. A Builder from builder() or
     * withId() fills page, index and extra on its own copy, so this constant stays unchanged.
     */
    public static final TrackParams homeFeedList = new TrackParams("home", "feed_list", NONE);
    public static final TrackParams homeFeedItem = homeFeedList.copyWithRseat("item");
    public static final TrackParams homeHotTagTop = homeFeedList.copyWithRseat("hot_tag_top");
    /**
     * Initialized like its neighbours; the annotation only adds a deprecation warning at uses from
     * other classes.
     */
    @Deprecated
    public static final TrackParams homeHotTagMore = homeFeedList.copyWithRseat("hot_tag_more");
    public static final TrackParams homeFeedMore = homeFeedList.copyWithRseat("more");
    public static final TrackParams homeFeedRecord = homeFeedList.copyWithRseat("record");
    /**
     * Its rseat is "hot_tag_order", while the hot-tag page's own list further down uses
     * "item_order".
     */
    public static final TrackParams homeHotTagOrder = homeFeedList.copyWithRseat("hot_tag_order");
    /**
     * Separate channel "home_hot_tag", so matchesChannel, and with it matchesBlock, is false
     * against the "home" entries even where block names repeat.
     */
    public static final TrackParams homeHotTagPage = new TrackParams("home_hot_tag", NONE, NONE);
    public static final TrackParams homeHotTagMenuList =
            homeHotTagPage.copyWithBlockRseat("menu_list", NONE);
    /**
     * Gives ("home_hot_tag", "top_area", NONE); matchesBlock against homeTopArea is false because
     * the channels differ.
     */
    public static final TrackParams homeHotTagTopArea =
            homeHotTagPage.copyWithBlockRseat("top_area", NONE);
    public static final TrackParams homeHotTagBack =
            homeHotTagTopArea.copyWithRseat("back")
                    .setModule("list_close")
                    .setPage("返回")
                    .addTagsVarargs("关闭", "退出")
                    .setAction("close");
    /**
     * Action "fun_button" with no tags, so tags stays null.
     */
    public static final TrackParams homeHotTagRefresh =
            homeHotTagTopArea.copyWithRseat("refresh")
                    .setModule("list_refresh")
                    .setPage("刷新")
                    .setAction("fun_button");
    public static final TrackParams homeHotTagFeedList =
            homeHotTagPage.copyWithBlockRseat("feed_list", NONE);
    public static final TrackParams homeHotTagFeedItem =
            homeHotTagFeedList.copyWithRseat("item");
    public static final TrackParams homeHotTagFeedOrder =
            homeHotTagFeedList.copyWithRseat("item_order");
    /**
     * Search root; every search entry below keeps the channel "search".
     */
    public static final TrackParams searchPage = new TrackParams("search", NONE, NONE);
    public static final TrackParams searchTopArea =
            searchPage.copyWithBlockRseat("top_area", NONE);
    public static final TrackParams searchBack =
            searchTopArea.copyWithRseat("back")
                    .setModule("search_close")
                    .setPage("返回")
                    .addTagsVarargs("关闭", "退出")
                    .setAction("close");
    public static final TrackParams searchDelete =
            searchTopArea.copyWithRseat("delete")
                    .setModule("search_delete")
                    .setPage("清空搜索记录")
                    .addTagsVarargs("删除搜索记录", "删除", "清空")
                    .setAction("fun_button");
    /**
     * Copied from searchTopArea but given block "delete", so its block no longer matches
     * "top_area" and only the channel ties them. Traced: ("search", "delete", "confirm").
     */
    public static final TrackParams searchDeleteConfirm =
            searchTopArea.copyWithBlockRseat("delete", "confirm")
                    .setModule("search_delete_confirm")
                    .setPage("确认")
                    .setAction("fun_button");
    /**
     * Same channel and block as searchDeleteConfirm, so matchesBlock is true between them and only
     * the rseat differs.
     */
    public static final TrackParams searchDeleteCancel =
            searchTopArea.copyWithBlockRseat("delete", "cancel")
                    .setModule("search_delete_cancel")
                    .setPage("取消")
                    .setAction("fun_button");
    public static final TrackParams searchHotMenus =
            searchPage.copyWithBlockRseat("hot_menus", NONE);
    public static final TrackParams searchResultList =
            searchPage.copyWithBlockRseat("result_list", NONE);
    /**
     * Plain item entry with no page or module; per-item values come from a Builder copy.
     */
    public static final TrackParams searchResultItem =
            searchResultList.copyWithRseat("item");
    public static final TrackParams searchResultOrder =
            searchResultList.copyWithRseat("item_order");
    /**
     * History root under its own channel "history_page".
     */
    public static final TrackParams historyPage =
            new TrackParams("history_page", NONE, NONE);
    public static final TrackParams historyTopArea =
            historyPage.copyWithBlockRseat("top_area", NONE);
    public static final TrackParams historyFeedList =
            historyPage.copyWithBlockRseat("feed_list", NONE);
    /**
     * The rseat here is "feed_item", not the "item" used by the home and search result feeds.
     */
    public static final TrackParams historyFeedItem =
            historyFeedList.copyWithRseat("feed_item");
    public static final TrackParams historyFeedOrder =
            historyFeedList.copyWithRseat("item_order");
    /**
     * Mirrors the history entries under the channel "subscribe_page": block and rseat names
     * repeat, so matchesRseat against a history entry fails only on the channel.
     */
    public static final TrackParams subscribePage =
            new TrackParams("subscribe_page", NONE, NONE);
    public static final TrackParams subscribeTopArea =
            subscribePage.copyWithBlockRseat("top_area", NONE);
    public static final TrackParams subscribeFeedList =
            subscribePage.copyWithBlockRseat("feed_list", NONE);
    public static final TrackParams subscribeFeedItem =
            subscribeFeedList.copyWithRseat("feed_item");
    public static final TrackParams subscribeFeedOrder =
            subscribeFeedList.copyWithRseat("item_order");
    public static final TrackParams personalPage =
            new TrackParams("personal_page", NONE, NONE);
    /**
     * Copied straight from the page root, so its block stays NONE, while the other personal
     * buttons sit under named blocks.
     */
    public static final TrackParams personalClose =
            personalPage.copyWithRseat("close")
                    .setModule("personal_close")
                    .setPage("返回")
                    .addTagsVarargs("关闭", "退出")
                    .setAction("close");
    public static final TrackParams personalUser =
            personalPage.copyWithBlockRseat("user", NONE);
    /**
     * personalUser is ("personal_page", "user", NONE), so this starts as ("personal_page", "user",
     * "login") before the chain fills module, page, two tags and action.
     */
    public static final TrackParams personalLogin =
            personalUser.copyWithRseat("login")
                    .setModule("personal_login")
                    .setPage("登录注册")
                    .addTagsVarargs("登录", "注册")
                    .setAction("open_page");
    public static final TrackParams personalAvatar =
            personalUser.copyWithRseat("info")
                    .setModule("personal_avatar")
                    .setPage("个人头像")
                    .addTagsVarargs("头像")
                    .setAction("fun_button");
    public static final TrackParams personalVip =
            personalPage.copyWithBlockRseat("vip", NONE);
    /**
     * Four tags are appended in order with no duplicate check.
     */
    public static final TrackParams personalVipOpen =
            personalVip.copyWithRseat("open")
                    .setModule("personal_vip")
                    .setPage("开通会员")
                    .addTagsVarargs("开通会员", "开通VIP", "续费VIP", "续费会员")
                    .setAction("open_page");
    public static final TrackParams personalMenu =
            personalPage.copyWithBlockRseat("menu", NONE);
    /**
     * All four personal menu entries use the action "menu_tab".
     */
    public static final TrackParams personalMenuHistory =
            personalMenu.copyWithRseat("history")
                    .setModule("personal_history")
                    .setPage("观看历史")
                    .addTagsVarargs("观看记录", "播放历史", "播放记录", "历史记录")
                    .setAction("menu_tab");
    public static final TrackParams personalMenuCollect =
            personalMenu.copyWithRseat("collect")
                    .setModule("personal_collect")
                    .setPage("收藏")
                    .addTagsVarargs("收藏", "收藏历史", "收藏记录")
                    .setAction("menu_tab");
    public static final TrackParams personalMenuSetting =
            personalMenu.copyWithRseat("setting")
                    .setModule("personal_set")
                    .setPage("设置")
                    .setAction("menu_tab");
    public static final TrackParams personalMenuReservation =
            personalMenu.copyWithRseat("reservation")
                    .setModule("personal_reservation")
                    .setPage("预约")
                    .setAction("menu_tab");
    public static final TrackParams personalUserDialog =
            personalPage.copyWithBlockRseat("user_dialog", NONE);
    public static final TrackParams personalLogout =
            personalUserDialog.copyWithRseat("logout")
                    .setModule("personal_out")
                    .setPage("退出登录")
                    .setAction("fun_button");
    public static final TrackParams personalSwitchLogin =
            personalUserDialog.copyWithRseat("switch_login")
                    .setModule("personal_switch")
                    .setPage("切换登录")
                    .setAction("fun_button");
    /**
     * Gives ("personal_page", "user_dialog", "close"). personalClose has the same rseat but block
     * NONE, so matchesRseat is false between the two.
     */
    public static final TrackParams personalAvatarClose =
            personalUserDialog.copyWithRseat("close")
                    .setModule("personal_avator_close")
                    .setPage("返回")
                    .addTagsVarargs("关闭", "退出")
                    .setAction("close");
    /**
     * Block and rseat are set in one copy, with no separate block root for "album"; this entry and
     * personalAlbumListOrder match on block.
     */
    public static final TrackParams personalAlbumList =
            personalPage.copyWithBlockRseat("album", "list");
    public static final TrackParams personalAlbumListOrder =
            personalPage.copyWithBlockRseat("album", "list_order");
    /**
     * Copying personalPage keeps the channel "personal_page", so every setting entry below is
     * ("personal_page", "setting", rseat) and matchesChannel holds against personalClose.
     */
    public static final TrackParams settingPage =
            personalPage.copyWithBlockRseat("setting", NONE);
    /**
     * Each setting entry adds its own rseat, module, page text and action to the setting block.
     */
    public static final TrackParams settingCancelAccount =
            settingPage.copyWithRseat("cancel_account")
                    .setModule("set_cancel_account")
                    .setPage("注销账号")
                    .setAction("open_page");
    public static final TrackParams settingService =
            settingPage.copyWithRseat("service")
                    .setModule("set_xieyi")
                    .setPage("服务协议")
                    .setAction("open_page");
    public static final TrackParams settingThirdShare =
            settingPage.copyWithRseat("third_share")
                    .setModule("set_third_share")
                    .setPage("第三方共享信息清单")
                    .setAction("open_page");
    public static final TrackParams settingThirdSdk =
            settingPage.copyWithRseat("third_sdk")
                    .setModule("set_third_sdk")
                    .setPage("第三方SDK列表")
                    .setAction("open_page");
    public static final TrackParams settingCollectInfo =
            settingPage.copyWithRseat("service")
                    .setModule("set_collect_person_info")
                    .setPage("收集个人信息清单（隐私声明摘要）")
                    .setAction("open_page");
    public static final TrackParams settingPermissionInfo =
            settingPage.copyWithRseat("permission_info")
                    .setModule("set_permission_info")
                    .setPage("应用权限说明")
                    .setAction("open_page");
    public static final TrackParams settingServiceHistory =
            settingPage.copyWithRseat("service_history")
                    .setModule("set_collect_person_info_history")
                    .setPage("历史协议")
                    .setAction("open_page");
    public static final TrackParams settingPrivacy =
            settingPage.copyWithRseat("privacy")
                    .setModule("set_yinsi")
                    .setPage("隐私政策")
                    .setAction("open_page");
    public static final TrackParams settingIcp =
            settingPage.copyWithRseat("icp")
                    .setModule("set_icp")
                    .setPage("备案号")
                    .addTagsVarargs("备案号")
                    .setAction("open_page");
    public static final TrackParams settingClean =
            settingPage.copyWithRseat("clean")
                    .setModule("set_clean")
                    .setPage("清除系统缓存")
                    .setAction("fun_button");
    public static final TrackParams settingFeedback =
            settingPage.copyWithRseat("feedback")
                    .setModule("set_feedback")
                    .setPage("意见反馈")
                    .setAction("open_page");
    /**
     * The only entry in this class with the action "switch_button".
     */
    public static final TrackParams settingRecommend =
            settingPage.copyWithRseat("recommend")
                    .setModule("set_recommend")
                    .setPage("个性化内容推荐")
                    .setAction("switch_button");
    public static final TrackParams settingUiMode =
            settingPage.copyWithRseat("ui_mode")
                    .setModule("set_ui_mode")
                    .setPage("外观主题")
                    .setAction("open_page");
    public static final TrackParams settingComplaint =
            settingPage.copyWithRseat("complaint")
                    .setModule("set_complaint")
                    .setPage("举报投诉")
                    .setAction("open_page");
    public static final TrackParams settingLicense =
            settingPage.copyWithRseat("license")
                    .setModule("set_license")
                    .setPage("牌照资质")
                    .setAction("open_page");
    public static final TrackParams settingComplaintEmail =
            settingPage.copyWithRseat("ui_complaint_email")
                    .setModule("set_complaint_email")
                    .setPage("内容投诉")
                    .setAction("open_page");
    public static final TrackParams settingIllegalHotline =
            settingPage.copyWithRseat("illegal_hotline")
                    .setModule("set_illegal_hotline")
                    .setPage("违法和不良信息举报电话")
                    .setAction("open_page");
    public static final TrackParams settingLicenseServices =
            settingPage.copyWithRseat("license_services")
                    .setModule("set_license_services")
                    .setPage("增值电信业务经营许可证增值电信业务经营许可证")
                    .setAction("open_page");
    public static final TrackParams settingLicenseInfoNetwork =
            settingPage.copyWithRseat("license_information_network")
                    .setModule("set_license_information_network")
                    .setPage("信息网络传播视听节目许可证")
                    .setAction("open_page");
    /**
     * Member root under its own channel.
     */
    public static final TrackParams memberPage =
            new TrackParams("member_page", NONE, NONE);
    public static final TrackParams memberUser =
            memberPage.copyWithBlockRseat("user", NONE);
    public static final TrackParams memberUserLogin =
            memberUser.copyWithRseat("login")
                    .setModule("vip_login")
                    .setPage("登录注册")
                    .addTagsVarargs("登录", "注册")
                    .setAction("open_page");
    public static final TrackParams memberVip =
            memberPage.copyWithBlockRseat("vip", NONE);
    public static final TrackParams memberVipService =
            memberVip.copyWithRseat("service")
                    .setModule("vip_xieyi")
                    .setPage("会员协议")
                    .setAction("open_page");
    public static final TrackParams memberMenu =
            memberPage.copyWithBlockRseat("menu", NONE);
    /**
     * setPage and addTagsVarargs run before setModule; the order does not matter, because each
     * writes a separate field.
     */
    public static final TrackParams memberMenuGold =
            memberMenu.copyWithRseat("gold")
                    .setPage("黄金")
                    .addTagsVarargs("黄金VIP")
                    .setModule("vip_gold")
                    .setAction("menu_tab");
    public static final TrackParams memberMenuWhite =
            memberMenu.copyWithRseat("baijin")
                    .setPage("白金")
                    .addTagsVarargs("白金VIP")
                    .setModule("vip_white")
                    .setAction("menu_tab");
    /**
     * Player root. The entries under it carry only channel, block and rseat.
     */
    public static final TrackParams playerPage =
            new TrackParams("player_page", NONE, NONE);
    public static final TrackParams playerTopArea =
            playerPage.copyWithBlockRseat("top_area", NONE);
    public static final TrackParams playerBottomArea =
            playerPage.copyWithBlockRseat("bottom_area", NONE);
    public static final TrackParams playerPlay =
            playerBottomArea.copyWithRseat("play");
    public static final TrackParams playerSpeedItem =
            playerBottomArea.copyWithRseat("speed_item");
    public static final TrackParams playerStreamItem =
            playerBottomArea.copyWithRseat("stream_item");
    /**
     * Copied from the page root rather than from either area block.
     */
    public static final TrackParams playerDanmaku =
            playerPage.copyWithBlockRseat("danmaku", NONE);
    public static final TrackParams loginPage =
            new TrackParams("login_page", NONE, NONE);
    /**
     * This block and most of its rseats are upper case. String.equals is case-sensitive, so an
     * entry with block "option" would not match this one.
     */
    public static final TrackParams loginOption = loginPage.copyWithBlockRseat("OPTION", NONE);
    public static final TrackParams loginQr = loginOption.copyWithRseat("QR")
            .setModule("login_qr")
            .setPage("星河扫码登录")
            .addTagsVarargs("扫码登录")
            .setAction("menu_tab");
    public static final TrackParams loginTel = loginOption.copyWithRseat("TEL")
            .setModule("login_tel")
            .setPage("手机号登录")
            .addTagsVarargs("验证码登录")
            .setAction("menu_tab");
    public static final TrackParams loginWechat = loginOption.copyWithRseat("WECHAT")
            .setModule("login_weixin")
            .setPage("微信登录")
            .addTagsVarargs("微信扫码登录")
            .setAction("menu_tab");
    public static final TrackParams loginQuick = loginOption.copyWithRseat("NOVALIDATE")
            .setModule("login_quick_login")
            .setPage("快速登录")
            .setAction("menu_tab");
    /**
     * Holds only the three keys; page, module, action and tags stay unset.
     */
    public static final TrackParams loginLicense = loginOption.copyWithRseat("LICENSE");
    /**
     * Lower-case rseat "back", unlike the upper-case rseats above it in this block.
     */
    public static final TrackParams loginBack = loginOption.copyWithRseat("back")
            .setModule("login_close")
            .setPage("关闭")
            .addTagsVarargs("返回", "退出")
            .setAction("close");
    public static final TrackParams loginService = loginOption.copyWithRseat("service")
            .setModule("login_xieyi")
            .setPage("用户协议")
            .setAction("open_page");
    /**
     * Shares the rseat "privacy" with settingPrivacy, but the channel and block differ, so
     * matchesRseat is false between them.
     */
    public static final TrackParams loginPrivacy = loginOption.copyWithRseat("privacy")
            .setModule("login_yinsi")
            .setPage("隐私政策")
            .setAction("open_page");
}

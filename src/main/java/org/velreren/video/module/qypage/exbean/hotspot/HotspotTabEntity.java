/*
 * Holds one home-page tab as data: numeric type, ids, display text, URLs, light and dark
 * backgrounds, statistics fields and raw source data. Type checks compare type with HotspotTabType
 * codes. The Rpage and qpid getters fall back across rpage, page_t, page_st and qpid when some are
 * missing. @Keep stops code shrinking from removing or renaming the class and its members.
 */
package org.velreren.video.module.qypage.exbean.hotspot;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.velreren.qyui.utils.ParseUtils;

/**
 * 存放数据实体
 */
@Keep
public class HotspotTabEntity {

    //tab类型
    public int type;

    public String showExtralarge; //"show_extralarge": 控制全屏下发样式

    //类型对应的URL
    public String url;

    public String verticalSrc; //竖屏地址

    /**
     * Defaults to "1" until overwritten.
     */
    public String show_outside = "1"; //"show_outside": 控制外层下发样式

    public String navUrl;

    public boolean showMenu;

    public String txt;
    public String id;

    public String icon;
    public String realId;

    //选中背景
    public String bg_img_selected;
    //未选中背景
    public String bg_img_unselected;

    //选中背景
    public String bg_img_selected_dark;
    //未选中背景
    public String bg_img_unselected_dark;

    //是否默认选中的项
    public boolean isDefault;

    public String micro_waterfall_row;

    public Object originDataB;
    public String originDataJsonText;
    public String channel_id;

    public boolean mIsShowStat = false;

    public String page_t;
    public String page_st;
    public String rpage;
    public String rseat;
    public String qpid;
    public String show_style;

    //下发的渐变色值
    public String channelColor;


    public HotspotTabEntity() {

    }

    /**
     * Adds a non-empty originDataJsonText requirement to the isRN type test, so an RN tab without
     * raw JSON gives false here but true from isRN.
     */
    public boolean isCommonRnPage() {
        if (TextUtils.isEmpty(originDataJsonText)) return false;
        return HotspotTabType.TAB_RN.getType() == type || HotspotTabType.TAB_RN2.getType() == type;
    }

    public boolean isH5() {
        // An H5 tab with an empty url gives false.
        return HotspotTabType.TAB_H5.getType() == type && !TextUtils.isEmpty(url);
    }

    public boolean isRN() {
        return  HotspotTabType.TAB_RN.getType() == type || HotspotTabType.TAB_RN2.getType() == type;
    }

    public boolean isVerRec() {
        // Type 153 alone is not enough; id must also be "vertical_full_screen" or "suike_tab".
        return HotspotTabType.TAB_FULL_SCREEN_REC.getType() == type && (TextUtils.equals(HotspotTabType.KEY_VERTICAL_FULL_SCREEN, id) ||
                TextUtils.equals(HotspotTabType.KEY_VERTICAL_FULL_SCREEN_V2, id));
    }

    public boolean isFollow() {
        return HotspotTabType.TAB_FOLLOW.getType() == type;
    }


    /**
     * 首页主Tab的Rpage值：优先rpage，否则为page_t.page_st
     */
    public String getPageRpage() {
        // Example: rpage null, page_t "a", page_st "b" gives "a.b"; if either page part is null,
        // "" is returned.
        if (!ParseUtils.isCharSequenceEmpty(rpage)) {
            return rpage;
        }

        if (page_t != null && page_st != null) {
            return page_t + "." + page_st;
        }

        return "";
    }

    /**
     * 运营命名的Page页面Rpage名称
     */
    public String getOptPageRpage() {
        // Both a null and an empty qpid give "pt_channel_".
        return "pt_channel_" + ((qpid == null) ? "" : qpid);
    }

    public String getRseat() {

        return rseat;
    }

    public String getQpid() {
        // Falls back to page_st when qpid is null or empty, and page_st may itself be null.
        return TextUtils.isEmpty(qpid) ? page_st : qpid;
    }

    public boolean isExtraLargePage() {
        return TextUtils.equals(showExtralarge, "1");
    }
}

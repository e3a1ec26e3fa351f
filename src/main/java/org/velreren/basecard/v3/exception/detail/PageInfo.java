/*
 * Flattens a Page into a record for exception reports. The record holds the page's cache
 * timestamp, card count, request data, and page type and name. It also holds the first latest
 * layout version, the cached theme for the page's layout, statistics fields and load trace data.
 * Each group is read only when its source object exists, so any group can be missing
 * independently.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.Version;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.layout.LayoutLoader;

import org.velreren.android.bizexception.ExceptionSampler;

class PageInfo {
    public String timestamp;
    public int card_count = 0;
    public String req_sn;
    public String url;
    public String rpage;
    public String no_show_pingback;
    public String from_category_id;
    public String load_time;
    public String load_vname;
    public String load_vcode;

    public String page_name;
    public String page_t;
    public String page_st;

    public String latest_layout_version;
    public String local_theme;

    public PageInfo(Page page) {
        if (page != null) {
            // String.valueOf turns the cache timestamp into text, so this field is never null for
            // a non-null page.
            timestamp = String.valueOf(page.getCacheTimestamp());
            card_count = CollectionUtils.sizeOf(page.cardList);
            req_sn = page.req_sn;
            url = ExceptionSampler.formatUrl(page.request_url);
            if (page.pageBase != null) {
                page_name = page.pageBase.page_name;
                page_t = page.pageBase.page_t;
                page_st = page.pageBase.page_st;
                // Only the first entry of latest_layouts is used. A null first entry leaves
                // latest_layout_version null.
                if (CollectionUtils.sizeOf(page.pageBase.latest_layouts) > 0) {
                    Version version = page.pageBase.latest_layouts.get(0);
                    if (version != null) {
                        latest_layout_version = version.version;
                    }
                }

                // The layout cache is consulted only when the page names a layout. local_theme is
                // the cssTheme object converted by String.valueOf, while CssInfo stores only the
                // theme's version.
                if (!TextUtils.isEmpty(page.pageBase.getLayoutName())) {
                    BaseCssData baseCssData = LayoutLoader.loadLayoutFromCache(page.pageBase.getLayoutName());
                    if (baseCssData != null
                            && baseCssData.cssTheme != null) {
                        local_theme = String.valueOf(baseCssData.cssTheme);
                    }
                }
            }
            // rpage here is what CardV3ExceptionInfo.getRpage returns, so it is null when the page
            // has no statistics.
            PageStatistics pageStatistics = page.getStatistics();
            if (pageStatistics != null) {
                rpage = pageStatistics.getRpage();
                no_show_pingback = pageStatistics.getNo_show_pingback();
                from_category_id = pageStatistics.getFrom_category_id();
            }
            // The load time and app version come from the trace mark and stay null when the page
            // has none.
            DataTraceMark dataTraceMark = page.getDataTraceMark();
            if (dataTraceMark != null) {
                load_time = dataTraceMark.getReadableTimeStamp();
                load_vname = dataTraceMark.appVersionName;
                load_vcode = dataTraceMark.appVersionCode;
            }
        }
    }
}

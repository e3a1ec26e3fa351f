/*
 * Returns the A/B value for slide search. It is empty unless the shared preference "is_slide"
 * holds "true"; in that case the page's abtest parameter from pb_str gets "651_B" appended, so "x"
 * becomes "x,651_B" and an empty abtest yields "651_B" alone.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SearchSlideABTestValueUtil {
    public static String getABTestValue(Page page){
        if(page == null || page.pageBase == null)
            return "";
        String val = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_slide", "");
        String abtest = "";
        if (page.pageBase.getStatisticsMap() != null
                && page.pageBase.getStatisticsMap().get("pb_str") instanceof String) {
            abtest = StringUtils2.getParamFromPbStr((String) page.pageBase.getStatisticsMap().get("pb_str"),"abtest");
        }

        // When the statistics object exists, its pb_str result replaces the one read from the
        // statistics map.
        if(page.pageBase.getStatistics() != null) {
            abtest = StringUtils2.getParamFromPbStr(page.pageBase.getStatistics().getPb_str(),"abtest");
        }

        String ret = "";
        if("true".equals(val)){
            ret = StringUtils2.isEmpty(abtest) ? "651_B" : abtest + ",651_B";
        }
        return ret;
    }
}

/*
 * Labels the home page top bar's history, personal centre and search controls. Each value gives
 * alternative phrases before '::' and an identifier, and matching is left to the base strategy.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

class HomeMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        mappings.put(TrackConstants.homeTopHistory, "历史记录|历史|最近观看::iqiyi_home_history");
        mappings.put(TrackConstants.homeTopPersonal, "个人中心|我的|用户::iqiyi_home_center");
        mappings.put(TrackConstants.homeTopSearch, "搜索|输入框::iqiyi_home_search");
    }
}

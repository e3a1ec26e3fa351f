/*
 * Labels the home page's tab list, keying each tab by a numeric rseat string on a copy of the home
 * menu track parameters.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

class HomeTabMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        // rseat codes are compared as strings, so negative codes such as "-1" and "-4" are
        // ordinary distinct keys.
        TrackParams args = TrackConstants.homeMenuList;
        mappings.put(args.copyWithRseat("-1"), "推荐::iqiyi_home_recommend");
        mappings.put(args.copyWithRseat("2"), "电视剧::iqiyi_home_tv");
        mappings.put(args.copyWithRseat("6"), "综艺::iqiyi_home_variety");
        mappings.put(args.copyWithRseat("15"), "少儿::iqiyi_home_children");
        mappings.put(args.copyWithRseat("4"), "动漫::iqiyi_home_anime");
        mappings.put(args.copyWithRseat("3"), "纪录片::iqiyi_home_documentary");
        // Only this tab offers three alternative phrases, and all of them lead to one identifier.
        mappings.put(args.copyWithRseat("-3"), "杜比|杜比全景声|杜比专区::iqiyi_home_dubi");
        mappings.put(args.copyWithRseat("-2"), "云影院::iqiyi_home_cinema");
        mappings.put(args.copyWithRseat("-4"), "随刻视频::iqiyi_home_video");
    }

    /**
     * Adds nothing to the base matching and simply returns its result.
     */
    @Override
    protected boolean matches(TrackParams key, TrackParams rptArgs) {
        return super.matches(key, rptArgs);
    }
}

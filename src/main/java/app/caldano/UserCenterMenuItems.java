/*
 * Labels the personal centre: back, login, top-up, favourites, history, their 'more' links and
 * settings, all on the personal page params. It also holds an album list order key whose label is
 * rewritten with an ordinal when it matches.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

class UserCenterMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        TrackParams args = TrackConstants.personalPage;
        mappings.put(args.copyWithRseat("back"), "返回::iqiyi_center_return");
        mappings.put(args.copyWithRseat("login"), "登陆|登陆注册|注册::iqiyi_center_logon");
        mappings.put(args.copyWithRseat("pay"), "立即充值|充值::iqiyi_center_recharge");
        mappings.put(args.copyWithRseat("subscribe"), "收藏|我的收藏::iqiyi_center_collect");
        mappings.put(args.copyWithRseat("subscribe_more"), "更多|查看更多::iqiyi_center_more");
        mappings.put(args.copyWithRseat("history"), "历史|我的历史::iqiyi_center_history");
        // Both 'more' links store the same value, so only their keys tell them apart.
        mappings.put(args.copyWithRseat("history_more"), "更多|查看更多::iqiyi_center_more");
        mappings.put(args.copyWithRseat("setting"), "设置::iqiyi_center_set");

        mappings.put(TrackConstants.personalAlbumListOrder.copy(), "第X个数字角标");
    }

    @Override
    protected boolean matches(TrackParams args, TrackParams rptArgs) {
        if (super.matches(args, rptArgs)) {
            // Only the album order key checks the index, and for index 1 it stores 第2个. Every
            // other base match succeeds without comparing extras.
            if (TrackConstants.personalAlbumListOrder.matchesRseat(args)) {
                if (rptArgs.getIndex() >= 0) {
                    mappings.put(args, "第" + (rptArgs.getIndex() + 1) + "个");
                    return true;
                }

                return false;
            }
            return true;
        }

        return false;
    }
}

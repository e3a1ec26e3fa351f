/*
 * Labels the home hot-tag area: a ranking entry and a 'more' entry for each category, each keyed
 * by a copy of its track constant with a category code in the extra, plus one order key that is
 * filled with an ordinal on match. After base matching the extras must agree, so a report with
 * extra "6" selects only the variety entries.
 */
package app.caldano;

import android.text.TextUtils;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

class RankMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        TrackParams top = TrackConstants.homeHotTagTop;
        mappings.put(top.copy().setExtra("-1"), "风云榜|风云::iqiyi_home_fengyun");
        // Several ranking entries share the phrase 榜单, so that phrase alone does not pick out one
        // category.
        mappings.put(top.copy().setExtra("1"), "电影榜|榜单::iqiyi_film_top");
        mappings.put(top.copy().setExtra("2"), "电视剧榜|电视榜|榜单::iqiyi_tv_top");
        mappings.put(top.copy().setExtra("15"), "少儿榜|榜单::iqiyi_children_top");
        mappings.put(top.copy().setExtra("6"), "综艺榜|榜单::iqiyi_variety_top");
        mappings.put(top.copy().setExtra("4"), "动漫榜|榜单::iqiyi_anime_top");
        mappings.put(top.copy().setExtra("3"), "纪录片榜|榜单::iqiyi_documentary_top");

        TrackParams more = TrackConstants.homeHotTagMore;
        mappings.put(more.copy().setExtra("-1"), "更多|查看更多::iqiyi_home_more");
        mappings.put(more.copy().setExtra("1"), "更多|查看更多::iqiyi_film_more");
        mappings.put(more.copy().setExtra("2"), "更多|查看更多::iqiyi_tv_more");
        mappings.put(more.copy().setExtra("15"), "更多|查看更多::iqiyi_children_more");
        mappings.put(more.copy().setExtra("6"), "更多|查看更多::iqiyi_variety_more");
        mappings.put(more.copy().setExtra("4"), "更多|查看更多::iqiyi_anime_more");
        mappings.put(more.copy().setExtra("3"), "更多|查看更多::iqiyi_documentary_more");

        mappings.put(TrackConstants.homeHotTagOrder.copy(), "第x个数字角标");
    }

    @Override
    protected boolean matches(TrackParams key, TrackParams rptArgs) {
        if (super.matches(key, rptArgs)) {
            if (TrackConstants.homeHotTagOrder.matchesRseat(key)) {
                // For index 3 the order label becomes 第4个; a negative index rejects the report.
                if (rptArgs.getIndex() >= 0) {
                    mappings.put(key, "第" + (rptArgs.getIndex() + 1) + "个");
                    return true;
                }
                return false;
            }
            // TextUtils.equals treats two null extras as equal.
            return TextUtils.equals(key.getExtra(), rptArgs.getExtra());
        }

        return false;
    }
}

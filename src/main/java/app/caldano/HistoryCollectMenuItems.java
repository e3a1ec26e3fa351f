/*
 * Maps the controls of two parallel pages, history and subscriptions, to their labels. Each page
 * has a top-area set (back, edit, cancel, select all, delete, cancel select-all), a login entry
 * keyed on the page itself, and a feed-order key. The feed-order key's placeholder label is
 * rewritten with an ordinal when an item matches. matches first defers to the base strategy, then
 * either fills in that ordinal or requires the extras to be equal.
 */
package app.caldano;

import android.text.TextUtils;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

public class HistoryCollectMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        // Placeholder value; matches replaces it with the ordinal of the reported item.
        mappings.put(TrackConstants.historyFeedOrder, "第x个数字角标");
        //region history
        TrackParams h = TrackConstants.historyTopArea;
        mappings.put(h.copyWithRseat("back"), "返回::iqiyi_history_return");
        mappings.put(TrackConstants.historyPage.copyWithRseat("login"), "立即登陆::iqiyi_history_logon");
        mappings.put(h.copyWithRseat("edit"), "编辑::iqiyi_history_edit");
        mappings.put(h.copyWithRseat("edit_cancel"), "取消::iqiyi_edit_cancel");
        mappings.put(h.copyWithRseat("edit_all"), "全选::iqiyi_edit_all");
        mappings.put(h.copyWithRseat("edit_delete"), "删除::iqiyi_edit_delete");
        mappings.put(h.copyWithRseat("edit_all_cancel"), "取消全选::iqiyi_edit_cancelall");
        //endregion history

        //region subscribe
        mappings.put(TrackConstants.subscribeFeedOrder, "第x个数字角标");
        TrackParams s = TrackConstants.subscribeTopArea;
        mappings.put(s.copyWithRseat("back"), "返回::iqiyi_collect_return");
        mappings.put(TrackConstants.subscribePage.copyWithRseat("login"), "立即登陆::iqiyi_collect_logon");
        mappings.put(s.copyWithRseat("edit"), "编辑::iqiyi_collect_edit");
        mappings.put(s.copyWithRseat("edit_cancel"), "取消::iqiyi_collectedit_cancel");
        mappings.put(s.copyWithRseat("edit_all"), "全选::iqiyi_collectedit_all");
        mappings.put(s.copyWithRseat("edit_delete"), "删除::iqiyi_collectedit_delete");
        mappings.put(s.copyWithRseat("edit_all_cancel"), "取消全选::iqiyi_collectedit_cancelall");
        //endregion subscribe
    }

    @Override
    protected boolean matches(TrackParams key, TrackParams rptArgs) {
        if (super.matches(key, rptArgs)) {
            if (TrackConstants.historyFeedOrder.matchesRseat(key)
                    || TrackConstants.subscribeFeedOrder.matchesRseat(key)) {
                // A negative index means no position was reported, so the feed entry cannot match.
                // For index 0 the stored label becomes 第1个, and for index 4 it becomes 第5个.
                if (rptArgs.getIndex() >= 0) {
                    mappings.put(key, "第" + (rptArgs.getIndex() + 1) + "个");
                    return true;
                }
                return false;
            }
            // TextUtils.equals treats two null extras as equal, so a key without an extra matches
            // a report without one.
            return TextUtils.equals(key.getExtra(), rptArgs.getExtra());
        }
        return false;
    }
}

/*
 * Matches the home hot-tag feed order by position. Its single placeholder entry is overwritten
 * with an ordinal built from the reported index, so index 0 yields 第1个.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

public class IndexedMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        mappings.put(TrackConstants.homeHotTagFeedOrder, "第x个数字角标");
    }

    @Override
    protected boolean matches(TrackParams key, TrackParams rptArgs) {
        if (super.matches(key, rptArgs)) {
            // A negative index, or a failed base match, rejects the report and leaves the stored
            // label as it was.
            if (rptArgs.getIndex() >= 0) {
                mappings.put(key, "第" + (rptArgs.getIndex() + 1) + "个");
                return true;
            }
        }

        return false;
    }
}

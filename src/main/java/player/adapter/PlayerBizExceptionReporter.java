/*
 * Forwards player business exceptions to SimpleExceptionReporter under the module name "player",
 * either as a built info object carrying a proportion or as a direct report.
 */
package player.adapter;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

import org.velreren.android.bizexception.DefaultBizExceptionInfo;

import org.velreren.android.bizexception.SimpleExceptionReporter;

public class PlayerBizExceptionReporter implements IPlayerBizException {
    @Override
    public void report(int bizLevel, float proportion, String tag, String desc) {
        DefaultBizExceptionInfo exceptionInfo = new DefaultBizExceptionInfo();
        // The float proportion is scaled to a whole number out of 100 and truncated: 0.25 gives
        // 25/100, 0.257 gives 25 and 0.009 gives 0.
        exceptionInfo.setLevel(bizLevel).setModule("player").
                setTag(tag).setProportion((int) (proportion * 100), 100).setDesc(desc);
        SimpleExceptionReporter.reportInfo(exceptionInfo);
    }

    @Override
    public void report(int bizLevel, String tag, String desc) {
        SimpleExceptionReporter.report(bizLevel, "player", tag, desc,null);
    }
}

/*
 * Static helpers that route player actions through the arc roles. stopArcPlayback sends playFinish
 * only when a self role is set. handleNext clears the saved position for any set role, and on a
 * slave it sends a follow request. Each returns true when it took the action.
 */
package player.arc;

import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.arc.share.ArcShareController;

import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;

public class ArcPlayerActHelper {
    private static String TAG = "ArcPlayerActAdapter";


    public static boolean stopArcPlayback() {
        if (RoleState.isSelfRoleSet()) {
            // 通知播放结束
            ArcShareController.getInstance().playFinish();
            return true;
        }
        return false;
    }

    public static boolean handleNext(IVideoPlayerModel model){
        ArcLog.infoTagged(TAG,"handleNext isArcModel = " + model.isArcModel());

        if (RoleState.isSelfRoleSet()) {
            PlayerState.lastPositionMs = 0;
        }

        //从机只能上报follow
        if (RoleState.isSelfSlave()) {
            model.ISendFollowToMessage(new ArcRequestBean(3));
            return true;
        }
        return false;
    }

}

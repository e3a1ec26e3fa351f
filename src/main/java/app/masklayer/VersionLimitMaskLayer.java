/*
 * Handles a version-limit mask: mode 30 shows a fixed text toast, 19 opens the member page through
 * CashierUtils and 1 runs the default click. setInteractType reports nothing to the listener
 * itself; only the overridden default click reports, with component id 8 and mode 1.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import app.util5.CashierUtils;

public class VersionLimitMaskLayer extends BaseMaskLayer {

    public VersionLimitMaskLayer(Context context, IVideoPlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void setInteractType(int mode) {
        switch (mode) {
            case 30: {
	            showUnsupportedToast();
                break;
            }
            case 19: {
	            openVip();
                break;
            }
            case 1: {
                onDefaultClick();
                break;
            }
        }
    }

    /**
     * After the base click, a play statistic with code 4 and the current content type is sent; the
     * type is -1 when the speaker data center has no player info.
     */
    @Override
    protected void onDefaultClick() {
        super.onDefaultClick();
        PlayerInfo playerInfo = SpeakerPlayerDataCenter.getInstance().getPlayerInfo();
        int curType = playerInfo != null ? PlayerInfoUtils.getCtype(playerInfo) : -1;
        StatisticsHelper.sendPlayStatistics(4, curType);

        if (listener != null) {
            listener.onComponentClickEvent(8, 1);
        }
    }

    private void showUnsupportedToast() {
        ToastUtils2.showToastText(QyContext.getAppContext(), "当前版本不支持该会员，请到手机中购买后观看");
    }

    private void openVip() {
	    CashierUtils.openMemberPage(QyContext.getAppContext());
    }
}

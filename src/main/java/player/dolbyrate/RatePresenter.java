/*
 * Builds a RatePanelView with itself as the callback. From the player's current code rates, it
 * remembers the rate that PlayerRateUtils.isZqyhRate accepts. A tap on a panel item first runs
 * onOpenVip, which clears the panel's parent and calls playerModel.start, and then switches to the
 * remembered rate if one was found.
 */
package player.dolbyrate;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.RateClickUtil;
import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.List;

import app.playerutil.RequestParamFactory;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;

public class RatePresenter implements RateCallback {

    private IVideoPlayerModel playerModel;
    private RatePanel panel;
    private PlayerRate selectedRate;

    /**
     * The panel constructor already calls back into getCurrentRate and canShowVip, before
     * findZqyhRate has run. setListener then sets the same listener that was passed to the
     * constructor.
     */
    public RatePresenter(int rateId, IVideoPlayerModel playerModel) {
        this.playerModel = playerModel;
        panel = new RatePanelView(QyContext.getAppContext(), rateId, this);
        panel.setListener(this);
        findZqyhRate();
    }

    /**
     * If several rates match, the last one wins. Unlike getCurrentRate, playerModel is not
     * null-checked here.
     */
    private void findZqyhRate() {
        BitRateInfo bitRateInfo = playerModel.getCurrentCodeRates();
        if (bitRateInfo == null) {
            return;
        }
        List<PlayerRate> rateList = bitRateInfo.getAllBitRates();
        if (CollectionUtils.isEmpty(rateList)) {
            return;
        }
        for (PlayerRate rate : rateList) {
            if (PlayerRateUtils.isZqyhRate(rate)) {
                this.selectedRate = rate;
            }
        }
    }

    @Override
    public void onItemClick(int id) {
        // The panel is removed before the rate change is requested.
        onOpenVip();
        if (selectedRate != null) {
            RateClickUtil.changeBitRate(selectedRate, playerModel);
        }
    }

    @Override
    public PlayerRate getCurrentRate() {
        if (playerModel != null) {
            BitRateInfo bitRateInfo = playerModel.getCurrentCodeRates();
            if (bitRateInfo != null) {
                return bitRateInfo.getCurrentBitRate();
            }
        }
        return null;
    }

    @Override
    public void onOpenVip() {
        if (getPanelView() != null) {
            // Removes every child of the parent, not just the panel, so any sibling views are
            // removed too.
            ViewGroup parent = (ViewGroup) getPanelView().getParent();
            parent.removeAllViews();
        }
        if (playerModel != null) {
            playerModel.start(RequestParamFactory.createMidPriority(32768));
        }
    }

    @Override
    public boolean canShowVip() {
        // The adapter therefore always receives false as its VIP flag.
        return false;
    }

    public View getPanelView() {
        if (panel != null) {
            return panel.getView();
        } else {
            return null;
        }
    }
}

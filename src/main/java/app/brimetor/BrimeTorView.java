/*
 * Full-size overlay layer that shows a tip and an action text over the player and reports taps to
 * its presenter. initView inflates the layout and wires the listeners, and it must run before
 * show, which returns early while no container exists. show re-adds the container to the parent
 * and sends an exposure pingback on each call; hide removes it. Taps reach the presenter as
 * layer-type codes: 32 for the container or the tip text, 33 for the action text.
 */
package app.brimetor;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;

import res.MaskLayoutIds;
import res.MaskViewIds;

public class BrimeTorView extends AbsPelraVoLayer<BrimeTorContract> implements BrimeTorContract {
    private TextView tipText;
    private TextView actionText;
    private AbsMaskLayerPresenter presenter;
    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }
    public BrimeTorView(ViewGroup parent) {
        super(parent, null);
    }

    /**
     * Builds the exposure pingback from a fixed block name, an rpage derived from the play port
     * mode (mode 0 when no video view status is known) and t set to 21.
     */
    private void reportShowPingback() {
        HashMap<String, String> params = new HashMap<>();
        params.put("block", "cast_ad");
        params.put("rpage", StatisticsHelper.getRpage(mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode(): 0));
        params.put("t", String.valueOf(21));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void hide() {
        // Removal only happens while the layer is marked showing, so calling hide on a hidden
        // layer does nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }

        mViewContainer = (RelativeLayout)LayoutInflater.from(mContext).inflate(MaskLayoutIds.brimeTorLayout, null);
        tipText = mViewContainer.findViewById(MaskViewIds.brimeTorTipText);
        actionText = mViewContainer.findViewById(MaskViewIds.brimeTorActionText);
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(32);
                }
                // Returning true consumes every touch that reaches the container, so the touch is
                // not passed on to views below the overlay.
                return true;
            }
        });
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(32);
                }
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(33);
                }
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public BrimeTorContract getIView() {
        return this;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Removing any previous attachment first keeps the container from being added to the
        // parent twice.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
        // Sent even when there is no parent, so the pingback counts show calls rather than actual
        // attachments.
        reportShowPingback();
    }
}

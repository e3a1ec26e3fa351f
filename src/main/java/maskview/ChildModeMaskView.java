/*
 * Full-size child-mode mask that covers its parent view, blocks touches to what lies beneath, and
 * offers back and cancel buttons. initView inflates one of two layouts and wires the buttons to
 * report layer type codes to the presenter. show re-attaches the container to the parent and sends
 * a show pingback, and hide detaches it. setPresenter must be called before any click arrives;
 * ChildModeMaskPresenter does this in its constructor.
 */
package maskview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import res.LayoutIds;
import res.ViewIds;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

public class ChildModeMaskView extends AbsPelraVoLayer<ChildModeMaskView> {

    private TextView cancelText;
    private AbsMaskLayerPresenter presenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public ChildModeMaskView(ViewGroup viewParent, VideoViewStatus2 viewStatus) {
        super(viewParent, null, viewStatus);
    }

    private int getLayoutId() {
        // Font size type 3 selects the large layout; a null view status uses the normal one.
        if (this.mVideoViewStatus != null && this.mVideoViewStatus.getFontSizeType() == 3) {
            return LayoutIds.childModeMaskLarge;
        } else {
            return LayoutIds.childModeMask;
        }
    }

    /**
     * Click pingback with t 20 on the half-screen page; block and rseat come from the caller.
     */
    private void sendClickPingback(String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", "half_ply");
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("t", String.valueOf(20));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Show pingback with t 21, using the same block name that the cancel click reports.
     */
    private void sendShowPingback() {
        HashMap<String, String> params = new HashMap<>();
        params.put("block", "child_jinkan_cancel_1");
        params.put("rpage", "half_ply");
        params.put("t", String.valueOf(21));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void hide() {
        // Detaches only while marked showing, so repeated hide calls do nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        Context context = mContext;
        // Without a context nothing is inflated, and show later returns early because the
        // container stays null.
        if (context == null) {
            return;
        }
        // Inflated with no parent; show later adds it to the parent with its own layout params.
        mViewContainer = (RelativeLayout) LayoutInflater.from(context)
                .inflate(getLayoutId(), null);
        mBackImg = mViewContainer.findViewById(ViewIds.childModeBack);
        cancelText = mViewContainer.findViewById(ViewIds.childModeCancel);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports type 1 without a pingback. Cancel sends its click pingback first
                // and then reports 49.
                presenter.onLayerTypeChanged(1);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendClickPingback("child_jinkan_cancel_1", "child_jinkan_cancel_1");
                presenter.onLayerTypeChanged(49);
            }
        });
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the mask, so touches do not pass to views
                // under it.
                return true;
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public ChildModeMaskView getIView() {
        return this;
    }

    @Override
    protected void resetViewPadding() {
        resetViewMargin();
    }

    @Override
    public void show() {
        // Requires initView to have run.
        if (mViewContainer == null) {
            return;
        }
        // hide first detaches the view from mParentView if it is showing. The check below also
        // detaches it from any other parent, because addView throws when the view already has one.
        hide();
        super.show();
        // The show pingback goes out on every call, even when the parent is null and nothing gets
        // attached.
        sendShowPingback();
        if (mViewContainer.getParent() != null) {
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
        }
        if (mParentView != null) {
            // The mask fills the parent in both directions.
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set only when the view is attached, so isShowing stays false without a parent.
            mIsShowing = true;
        }
    }
}

/*
 * A mask layer that covers the player with a black panel holding one centred line of white text,
 * and that swallows every touch. initView builds the panel, updateLayerWithData sets the text, and
 * show and hide add the panel to the parent view and remove it again. mIsShowing records whether
 * the panel is attached. initView has to run before show, because show does nothing while there is
 * no panel.
 */
package license;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

/**
 * The licence mask (MaskLayerManager2 type 33): covers the player while the video may not be
 * played under its licence, and shows the message the play answer gave for it
 * (updateLayerWithData). Touches do not reach the player.
 */
public class LicenseMaskView extends AbsPelraVoLayer<LicenseMaskView> {

    /**
     * Null until initView has built it.
     */
    private TextView messageView;
    private AbsMaskLayerPresenter presenter;

    public LicenseMaskView(ViewGroup parentView, QYPelraVoLayerConfig config) {
        super(parentView, config);
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        // Without a context nothing is built, so later calls to show and updateLayerWithData do
        // nothing.
        if (mContext == null) {
            return;
        }
        mViewContainer = new RelativeLayout(mContext);
        // An opaque background, so nothing of the player shows through.
        mViewContainer.setBackgroundColor(Color.BLACK);
        messageView = new TextView(mContext);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewContainer.addView(messageView, params);
        // Returning true consumes each touch on the panel, so the views beneath it never get it.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** Shows data as the licence message; the data type is not looked at. */
    @Override
    public void updateLayerWithData(int dataType, String data) {
        if (messageView != null) {
            // A null message clears any text shown before.
            messageView.setText(data == null ? "" : data);
        }
    }

    @Override
    public LicenseMaskView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Removes a panel that is already attached, so addView never gets a view that already has
        // a parent, which would throw.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set only once the panel is really added, so with no parent the layer still reports
            // that it is not showing.
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // Does nothing unless the panel is attached, so repeated calls do no harm.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }
}

/*
 * Mask layer that fills its parent with an ad notice and a per-second countdown, swallowing
 * touches meant for the views beneath. initView must run before renderWithData and show: it loads
 * the text template and duration from shared preferences and inflates the views. renderWithData
 * draws the starting count and posts the first tick; each tick on the main-thread handler
 * decrements the count, redraws and reschedules itself until the count is no longer positive, then
 * reports type 12 to the presenter.
 */
package player.mask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import admask.LayoutIds;
import admask.StringIds;
import admask.ViewIds;

import app.player2.PlayerPrefs;

public class CountdownAdView extends AbsPelraVoLayer<DataRenderer> implements DataRenderer {
    private TextView mDesc;
    private AbsMaskLayerPresenter presenter;
    private String mADText = null;
    private int mLeftSeconds = 0;
    /**
     * Message what 1 is the only tick kind; running on the main looper lets each tick update the
     * TextView directly.
     */
    final Handler mCountDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateCountDown();

                    // With a duration of 5, the text shows 5, then 4, 3, 2, 1 and 0 a second
                    // apart, and 12 is signalled once 0 is shown. A duration of 0 becomes -1 on
                    // the first tick, and 12 is signalled then.
                    if (mLeftSeconds >= 1) {
                        Message msg2 = mCountDownHandler.obtainMessage(1);
                        mCountDownHandler.sendMessageDelayed(msg2, 1000L);

                    } else if (mLeftSeconds <= 0) {
                        presenter.onLayerTypeChanged(12);
                    }

                    break;
            }
        }
    };

    private String mADDesc;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public CountdownAdView(ViewGroup parentView) {
        super(parentView, null);
    }

    private void updateCountDown() {
        // Decrements the shared field before formatting, so the first tick after renderWithData
        // shows one less than the start.
        int leftSeconds = --mLeftSeconds;
        if (mADText != null) {
            // Every "%d" becomes the seconds left and every literal backslash-n pair becomes the
            // system line separator; e.g. template "%d s\nskip" with 3 left shows "3 s" and "skip"
            // on two lines.
            mADDesc = mADText.replace("%d", String.valueOf(leftSeconds));
            mDesc.setText(mADDesc.replace("\\n", System.getProperty("line.separator")));
            mDesc.invalidate();
        }
    }

    @Override
    public void hide() {
        if (mParentView == null || !mIsShowing) {
            return;
        }

        // Dropping queued ticks keeps a hidden layer from later reporting type 12.
        mCountDownHandler.removeMessages(1);
        mParentView.removeView(mViewContainer);
        mIsShowing = false;
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mADText = mContext.getString(StringIds.ad_info_default_doc);
        mADText = PlayerPrefs.getStringFromSpName(mContext,
                "app_ad_doc", mADText, "default_sharePreference");
        // A stored template lacking the "%d" placeholder or the literal backslash-n marker is
        // replaced by the string resource.
        if (mADText.indexOf("%d") == -1 || mADText.indexOf("\\n") == -1) {
            mADText = mContext.getString(StringIds.ad_info_default_doc);
        }

        int length = PlayerPrefs.getIntFromSpName(mContext,
                "app_ad_duration", 0, "default_sharePreference");
        mLeftSeconds = length;
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.v_mask_adinfo, null);
        mDesc = (TextView) (mViewContainer.findViewById(ViewIds.ad_info_desc));
        mBackImg = (ImageView) (mViewContainer.findViewById(ViewIds.ad_info_back));
        // Returning true consumes every touch, so taps do not reach the player views beneath the
        // mask.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        // Type 1 makes AdBlockPresenter stop playback before passing the type on.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(1);
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {

    }

    @Override
    public DataRenderer getIView() {
        return this;
    }

    @Override
    public void renderWithData() {
        // Shows the starting count without decrementing; the tick posted a second later makes the
        // first decrement.
        if (mADText != null) {
            mADDesc = mADText.replace("%d", String.valueOf(mLeftSeconds));
            mDesc.setText(mADDesc.replace("\\n", System.getProperty("line.separator")));
        }

        Message msg = mCountDownHandler.obtainMessage(1);
        mCountDownHandler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    public void show() {

        if (mViewContainer == null) {
            return;
        }
        // Detaching first means a repeated show re-adds the container instead of adding a view
        // that already has a parent, which ViewGroup.addView rejects.
        hide();

        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}

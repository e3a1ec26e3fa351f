/*
 * Tennis membership mask layer over the player: it inflates a layout with a back button and a
 * login-or-buy area and reports clicks to the presenter as layer types. show and hide attach and
 * detach the inflated container from the parent view and keep mIsShowing in step. The presenter
 * must be set before a button is clicked, since the click handlers call it directly.
 */
package app.tennis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import res.LayoutIds;
import res.StringIds;
import resource.ResIdLookup;
import passport.PlayerUtils;

public class TennisInfoView extends AbsPelraVoLayer<TennisView> implements TennisView {
    private AbsMaskLayerPresenter presenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public TennisInfoView(ViewGroup viewGroup) {
        super(viewGroup, null);
    }

    /**
     * Returns null until initView has inflated the container.
     */
    private <T extends View> T findViewByResName(String resName) {
        View view = this.mViewContainer;
        if (view == null) {
            return null;
        }
        return view.findViewById(ResIdLookup.getViewId(resName));
    }

    @Override
    public void hide() {
        ViewGroup viewGroup = this.mParentView;
        // Skips removal when there is no parent or the layer is not showing, so repeated calls
        // have no effect.
        if (viewGroup == null || !this.mIsShowing) {
            return;
        }
        viewGroup.removeView(this.mViewContainer);
        this.mIsShowing = false;
    }

    @Override
    public void initView() {
        Context context = this.mContext;
        if (context == null) {
            return;
        }
        // Inflated with no parent; show attaches it later with full-size layout params.
        this.mViewContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.tennisInfoLayer, null);
        this.mBackImg = (ImageView) findViewByResName("player_msg_layer_buy_info_back");
        RelativeLayout relativeLayout = (RelativeLayout) findViewByResName("login_or_buy_tennis_vip");
        TextView textView = (TextView) findViewByResName("login_or_buy_tennis");
        // The label is chosen once here from the login state, so logging in later does not change
        // it until initView runs again.
        textView.setText(!PlayerUtils.isLogin() ? StringIds.tennisLoginTip : StringIds.tennisBuyTip);
        this.mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button sends type 1; the login-or-buy area below sends 16.
                TennisInfoView.this.presenter.onLayerTypeChanged(1);
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TennisInfoView.this.presenter.onLayerTypeChanged(16);
            }
        });
        // Consume all touches so they do not reach the player below the layer
        this.mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isShowing() {
        return this.mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        TextView textView = this.mPipViewContextTxt;
        // Set only when a picture-in-picture text view exists.
        if (textView != null) {
            textView.setText(StringIds.tennisPipTip);
        }
    }

    @Override
    public TennisView getIView() {
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (this.mViewContainer == null) {
            return;
        }
        // Detaching first keeps the container from being added to the parent twice when show is
        // called while it is already visible.
        hide();
        super.show();
        if (this.mParentView != null) {
            // The layer covers the whole parent.
            this.mParentView.addView(this.mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.mIsShowing = true;
        }
    }
}

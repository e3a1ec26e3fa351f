/*
 * Full-screen intercept layer that offers VIP purchase choices over the player. initView creates a
 * RelativeLayout container, and each content load re-inflates one of four layouts, chosen by
 * orientation and elder mode. show attaches the container to the parent and reloads content; hide
 * detaches it. A screen size change while showing repeats hide, show and the presenter's
 * renderWithData. renderVipData fills the title and buttons from VipMultipleData by showType, tags
 * buttons with their EvveNiaButton, and reports a block-show pingback. Back and button taps go to
 * the presenter set through setPresenter.
 */
package player.vipbuy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import app.screen.ScreenUtils2;
import density.DensityUtils;

import app.elder.ElderModeChecker;

import theme.ThemeHelper;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import interact.pingback.InteractPingback;

import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.EvveNiaButton;
import org.velreren.android.corejar.model.VipMultipleData;

import app.logging.Logger2;

public class VipMultipleInterceptLayer extends AbsPelraVoLayer {

    /**
     * Kept and also passed to setVideoViewStatus; the click handler and the pingback read the
     * inherited mVideoViewStatus to get the play port mode.
     */
    private final VideoViewStatus2 viewStatus;

    private TextView titleText;
    /**
     * Holds the firstButton view and is filled only for showType 3.
     */
    private TextView showTypeText;
    /**
     * Holds the secondButton view. It shows data.button1 for showType 2 but data.button2 for
     * showType 3.
     */
    private TextView button1Text;
    private TextView bubbleText;
    private TextView button3Text;
    protected AbsMaskLayerPresenter presenter;

    public VipMultipleInterceptLayer(ViewGroup parentView, QYPelraVoLayerConfig layerConfig, VideoViewStatus2 viewStatus) {
        super(parentView, layerConfig, viewStatus);
        this.viewStatus = viewStatus;
        setVideoViewStatus(this.viewStatus);
    }


    @Override
    public void initView() {
        // Without a context no container exists, so show returns at once and loadViewContent does
        // nothing.
        if (mContext != null) {
            mViewContainer = new RelativeLayout(mContext);
        }
        loadViewContent();
    }

    @Override
    public void show() {
        Logger2.log("VipPlayerTag", "VipMultipleInterceptLayer show()");

        if (mViewContainer == null) {
            return;
        }
        // Detaches the container if this layer already has it attached, so repeated show calls
        // don't stack copies.
        hide();
        super.show();
        // Catches a container still held by some parent while mIsShowing is false;
        // ViewGroup.addView throws if the child already has a parent.
        if (mViewContainer.getParent() != null) {
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
        }
        if (mParentView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mParentView.addView(mViewContainer, layoutParams);
            // mIsShowing becomes true only when there is a parent to attach to.
            mIsShowing = true;
        }
        // Re-inflating on each show matches the layout to the current orientation and elder mode,
        // but it leaves the new views empty until renderVipData runs again.
        loadViewContent();
        processBackVisibility(ScreenUtils2.isLandscape());
        resetViewPadding();
    }

    @Override
    public void hide() {
        Logger2.log("VipPlayerTag", "VipMultipleInterceptLayer hide()");
        super.hide();
        // Checking mIsShowing keeps repeated hide calls from removing the container more than
        // once.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public Object getIView() {
        return this;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandScape, int screenWidth, int screenHeight) {
        super.onScreenSizeChanged(isLandScape, screenWidth, screenHeight);

        // A hidden layer is not redrawn here; it picks up the new orientation on its next show.
        if (!mIsShowing) {
            return;
        }

        // Re-Draw at the new screen direction
        hide();
        show();
        // Needed because show re-inflates fresh views, which drops the text and tags from the last
        // render.
        if (presenter != null) {
            presenter.renderWithData();
        }
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    private void loadViewContent() {
        Logger2.log("VipPlayerTag", "loadViewContent");
        if (mContext != null && mViewContainer != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Old views are cleared first so the container only ever holds the layout inflated
            // last.
            mViewContainer.removeAllViews();
            int layoutId;
            // For example, landscape with elder mode picks interceptLandscapeElder, and portrait
            // without it picks interceptPortrait.
            if (ScreenUtils2.isLandscape()) {
                if (ElderModeChecker.isElderModeEnabled()) {//长老
                    layoutId = LayoutIds.interceptLandscapeElder;
                } else {
                    layoutId = LayoutIds.interceptLandscape;
                }
            } else {
                if (ElderModeChecker.isElderModeEnabled()) {
                    layoutId = LayoutIds.interceptPortraitElder;
                } else {
                    layoutId = LayoutIds.interceptPortrait;
                }
            }
            mViewContainer.addView(LayoutInflater.from(mContext).inflate(layoutId, null), lp);
            mBackImg = mViewContainer.findViewById(ViewIds.backImage);
            // A back tap is sent to the presenter as layer type 1.
            mBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(presenter != null){
                        presenter.onLayerTypeChanged(1);
                    }
                }
            });

            // These references are reassigned on every successful load, so they point into the
            // newest layout.
            titleText = mViewContainer.findViewById(ViewIds.titleText);
            showTypeText = mViewContainer.findViewById(ViewIds.firstButton);
            button1Text = mViewContainer.findViewById(ViewIds.secondButton);
            bubbleText = mViewContainer.findViewById(ViewIds.bubbleText);
            button3Text = mViewContainer.findViewById(ViewIds.thirdButton);
            // Shared by all three buttons. Only views tagged with a EvveNiaButton in
            // renderVipData react, and fromRpage is taken at click time, using play port mode 0
            // when there is no status.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tagObj = v.getTag();
                    if (tagObj instanceof EvveNiaButton) {
                        Bundle bundle = new Bundle();
                        EvveNiaButton button = (EvveNiaButton) tagObj;
                        button.fromRpage = StatisticsHelper.getRpage((mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0));
                        bundle.putSerializable("vip_multiple_intercept_button", button);
                        presenter.onLayerEvent(45, bundle);
                    }
                }
            };
            // Only the three button views get the listener; the title and bubble views stay
            // non-clickable.
            showTypeText.setOnClickListener(onClickListener);
            button1Text.setOnClickListener(onClickListener);
            button3Text.setOnClickListener(onClickListener);
        }
    }

    public void renderVipData(VipMultipleData data) {
        Logger2.log("VipPlayerTag", "renderWithData");
        // Nothing renders until a presenter has been set, besides needing a context and data.
        if (mContext == null || data == null || presenter == null) {
            return;
        }
        titleText.setText(data.title);
        // showType 2 hides the first button and puts button1 in the second. showType 3 puts
        // button1 in the first and button2 in the second. Any other value changes only the title
        // and the third button.
        if (data.showType == 2) {
            showTypeText.setVisibility(View.GONE);
            if (data.button1 != null) {
                button1Text.setText(data.button1.text);
                // The lock flag is copied onto the button before tagging, so it travels inside the
                // EvveNiaButton put into the click bundle.
                data.button1.isVipMultilLock = data.isVipMultilLock;
                button1Text.setTag(data.button1);
                if (!TextUtils.isEmpty(data.button1.type)) {

                }
            }
        } else if (data.showType == 3) {
            if (!ScreenUtils2.isLandscape()) {
                if (ElderModeChecker.isElderModeEnabled()) {//长老版字号的兼容
                    // Splits the width left after two 17 dp margins and a 10 dp gap. If dipToPx
                    // gives 51 and 30 on a 1080 px screen, each button gets (1080 - 102 - 30) / 2
                    // = 474 px.
                    int width = (ScreenUtils2.getScreenWidth(mContext) - DensityUtils.dipToPx(mContext, 17) * 2 - DensityUtils.dipToPx(mContext, 10)) / 2;
                    ViewGroup.LayoutParams layoutParams = showTypeText.getLayoutParams();
                    layoutParams.width = width;
                    showTypeText.setLayoutParams(layoutParams);
                    layoutParams = button1Text.getLayoutParams();
                    layoutParams.width = width;
                    button1Text.setLayoutParams(layoutParams);
                }
            }
            if (data.button1 != null) {
                showTypeText.setVisibility(View.VISIBLE);
                showTypeText.setText(data.button1.text);
                data.button1.isVipMultilLock = data.isVipMultilLock;
                showTypeText.setTag(data.button1);
                if (!TextUtils.isEmpty(data.button1.type)) {

                }
            }
            if (data.button2 != null) {
                button1Text.setText(data.button2.text);
                // INVISIBLE rather than GONE keeps the bubble's space, so the layout doesn't shift
                // when there is no bubble text.
                if (!TextUtils.isEmpty(data.button2.bubble)) {
                    bubbleText.setText(data.button2.bubble);
                    bubbleText.setVisibility(View.VISIBLE);
                } else {
                    bubbleText.setVisibility(View.INVISIBLE);
                }
                data.button2.isVipMultilLock = data.isVipMultilLock;
                button1Text.setTag(data.button2);
                if (!TextUtils.isEmpty(data.button2.type)) {

                }
            }
        }

        // Hidden first, so a third button from a previous render does not linger when the new data
        // has none.
        button3Text.setVisibility(View.GONE);
        if (data.button3 != null) {
            button3Text.setVisibility(View.VISIBLE);
            button3Text.setTag(data.button3);
            // The arrow is drawn 17 dp square in landscape and 14 dp in portrait.
            int drawableSize = ScreenUtils2.isLandscape() ? DensityUtils.dipToPx(mContext, 17) : DensityUtils.dipToPx(mContext, 14);
            bindRightDrawable(mContext, button3Text, drawableSize);
        }
        // Uses the same rpage rule as the click handler. For an interfaceCode of A1 the block
        // becomes qiyue_interact_A1, and rseat is button1's fc, or empty when there is no button1.
        String rpage = StatisticsHelper.getRpage((mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0));
        String block = "qiyue_interact_" + data.interfaceCode;
        EvveNiaButton button = data.button1;
        String rseat = (button != null ? button.fc : "");
        InteractPingback.reportBlockShow(rpage, block, data.interfaceCode, data.strategyCode, data.coverCode, rseat, null, null);
    }

    /**
     * Picks the dark or light right arrow by theme. setBounds is required because
     * setCompoundDrawables draws with the drawable's own bounds, here a height-by-height square.
     */
    private void bindRightDrawable(Context context, TextView textView, int height) {
        if (textView == null || context == null) {
            return;
        }
        int drawableId;
        if (ThemeHelper.isDarkMode(context)) {
            drawableId = DrawableIds.arrowRightDark;
        } else {
            drawableId = DrawableIds.arrowRight;
        }
        Drawable rightDrawable = context.getResources().getDrawable(drawableId);
        rightDrawable.setBounds(0, 0, height,height);
        textView.setCompoundDrawables(null,null, rightDrawable,null);
    }
}

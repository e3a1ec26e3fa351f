/*
 * Builds and drives a deprecated buy-VIP mask layout. Each button's click is turned into a fixed
 * numeric layer-type code sent to the presenter through onLayerTypeChanged; some of them also hide
 * the layer. renderBuyInfo picks which tips, buttons and texts to show from the presenter's touch
 * mode and layer type, then either lays out the area-mode buy controls or only sets the area text.
 * The cast toggle's visibility decides whether showing the layer reports onVipShown to the host.
 * show, renderBuyInfo and onScreenSizeChanged use the view fields set in initView, so initView
 * must run first.
 */
package app.audio2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.BuyInfo;

import app.logging.Logger2;
import app.startup.DeviceFeatures;

@Deprecated
public class CommonVipLayer extends AbsPlayerVipMaskLayer {
    private ImageView xiaoluImage;
    private TextView tipText;
    private TextView closeTip, interactTip;
    private Button exitCastButton;
    private Button vipButton;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;
    private TextView promotionTip;
    private LinearLayout loginLayout;

    public CommonVipLayer(ViewGroup parent, VideoViewStatus2 status) {
        super(parent, status, null);

    }

    /*
     * 重写-初始化子View
     */
    @Override
    public void initView() {
        // Returns before inflating when there is no context, which leaves every view field null.
        if (mContext == null)
            return;
        Logger2.debug("PLAY_SDK_CONTENT_BUY", "PlayerCommonVipLayer initView is called");
        // Inflated with no parent, so the root's own layout attributes are not applied here.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.playerCommonVipLayer, null);
        mBackImg = (ImageView) findViewByResName("player_msg_layer_buy_info_back");
        closeTip = (TextView) mViewContainer.findViewById(ViewIds.closeTip);
        interactTip = (TextView) mViewContainer.findViewById(ViewIds.interactTip);
        // With layer type 0 a back press sends code 38 and hides the layer; any other type sends
        // code 1 and keeps it showing. Without a presenter the press does nothing.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    if (presenter.getLayerType() == 0) {
                        presenter.onLayerTypeChanged(38);
                        hide();
                    } else {
                        presenter.onLayerTypeChanged(1);
                    }
                }
            }
        });
        mBackImg.setContentDescription("返回");
        tipText = (TextView) findViewByResName("player_msg_layer_buy_info_tip");
        xiaoluImage = (ImageView) findViewByResName("player_buy_vip_imp_xiaolu");
        exitCastButton = (Button) findViewByResName("player_video_buy_exit_cast_btn");
        exitCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(17);
                }
            }
        });
        vipButton = (Button) findViewByResName("play_vip_button");
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(18);
                }
            }
        });
        buyButtonLayout = (RelativeLayout) findViewByResName("play_buy_button_layout");
        buyButtonArea = (LinearLayout) findViewByResName("play_buy_button_area");
        promotionTip = (TextView) findViewByResName("promotion_tip");
        loginLayout = (LinearLayout) findViewByResName("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(19);
                }
            }
        });
        toggleImg = (ImageView) findViewByResName("btn_cast");
        toggleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before code 25 is sent, and the cast click is counted
                // even when there is no presenter.
                cancelTimer();
                if (presenter != null) {
                    presenter.onLayerTypeChanged(25);
                }
                StatisticsHelper.onCastButtonClick();
            }
        });

        // Only gets a listener when the layout contains this view.
        if (interactTip != null) {
            interactTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // A touchable presenter gets code 43 and any other gets 37.
                        if (presenter.isTouchable()) {
                            presenter.onLayerTypeChanged(43);
                        } else {
                            presenter.onLayerTypeChanged(37);
                        }
                    }
                }
            });
        }
        // Sends code 38 and hides, as the back button does in type 0; the hide is inside the
        // presenter check, so nothing happens without a presenter.
        closeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(38);
                    hide();
                }
            }
        });
        mCustomViewLayout = (RelativeLayout) findViewByResName("player_msg_layer_custom_view");

        // The listener makes the container clickable, so taps on its empty parts stop at the
        // container instead of reaching views behind it.
        mViewContainer.setOnClickListener(view -> onContainerClick(view));
    }

    private static void onContainerClick(View view) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void show() {
        // super.show runs before the check, so onVipShown is only reported while the cast toggle
        // is visible and a host is set.
        super.show();
        if (toggleImg.getVisibility() == View.VISIBLE && layerHost != null) {
            layerHost.onVipShown();
        }

        // Insets are requested again only where the device supports window insets.
        if (DeviceFeatures.supportsWindowInsets()) {
            if (mViewContainer != null) {
                mViewContainer.requestApplyInsets();
            }
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int networkLevel, int configChanges) {
        super.onScreenSizeChanged(isFullScreen, networkLevel, configChanges);
        // After a size change the timer is stopped and the promotion tip is aligned again to the
        // new button area.
        cancelTimer();
        alignPromotionView(buyButtonArea, buyButtonLayout, promotionTip);
    }

    @Override
    public void renderBuyInfo(BuyInfo buyInfo) {
        // Needs both a presenter and buy data; otherwise nothing on screen changes.
        if (presenter == null) {
            return;
        }
        if (buyInfo == null)
            return;
        int interactType = presenter.getLayerType();
        Logger2.debug("PLAY_SDK_CONTENT_BUY", "PlayerCommonVipLayer renderWithData interactType = " + interactType);
        // Touch mode is checked before the layer type, so it wins over types 0 and 1. For example,
        // a non-touchable type 0 shows closeTip and hides interactTip, while type -1 matches none
        // of the branches and leaves both tips as they were.
        if (presenter.isTouchable()) {
            closeTip.setVisibility(View.GONE);
            tipText.setText(StringIds.interactVipTip);
            interactTip.setText(StringIds.customVideoTip);
            interactTip.setVisibility(View.VISIBLE);
        } else if (interactType == 0) {
            closeTip.setVisibility(View.VISIBLE);
            tipText.setText(StringIds.interactVipTip);
            interactTip.setVisibility(View.GONE);
        } else if (interactType == 1) {
            closeTip.setVisibility(View.GONE);
            tipText.setText(StringIds.interactVipTip);
            interactTip.setVisibility(View.VISIBLE);
        }

        // Any set layer type hides the cast toggle; only -1, the no-listener value, keeps it.
        if (interactType != -1) {
            toggleImg.setVisibility(View.GONE);
        }
        // In area mode the login row shows only while the user is logged out, and the VIP button
        // gets its text, icon and 6-pixel icon padding.
        if (BuyInfoUtils.checkAreaMode(buyInfo)) {
            if (passportAdapter.isLogin()) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
            }
            vipButton.setText(StringIds.openVipText);
            // The content description copies the button's text for accessibility.
            vipButton.setContentDescription(vipButton.getText());
            vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.vipButtonIcon, 0, 0, 0);
            vipButton.setCompoundDrawablePadding(6);

            buyButtonLayout.setVisibility(View.VISIBLE);

            // The promotion tip is bound and aligned only for type -1 with tips present. For
            // example, type 1 with tips still sets it INVISIBLE, so it keeps its space in the
            // layout.
            if (buyInfo.newPromotionTips != null && interactType == -1) {
                bindBuyButton(promotionTip, vipButton, buyInfo.newPromotionTips);
                alignPromotionView(buyButtonArea, buyButtonLayout, promotionTip);
            } else {
                promotionTip.setVisibility(View.INVISIBLE);
            }

            // Copy text, image and the exit-cast button are bound only in the non-interactive
            // case, -1.
            if (interactType == -1) {
                bindCopyView(tipText, xiaoluImage, buyInfo);
                updateVipSwitch(exitCastButton, null, null);
            }

        } else {
            // Outside area mode only the tip text is set, and the buy controls keep their last
            // state.
            setAreaText(tipText, buyInfo);
        }
    }

    @Override
    public void addCustomView3(View view, RelativeLayout.LayoutParams params) {
        // Adding is skipped while the custom-view slot is missing.
        if (mCustomViewLayout == null) {
            return;
        }
        // A view already in this slot is left as is; a view under another parent is detached
        // first, because a view can have only one parent and addView fails otherwise.
        if (view != null && view.getParent() != null) {
            if (view.getParent() == mCustomViewLayout) {
                return;
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Without params the slot's default layout params are used.
        if (params != null)
            mCustomViewLayout.addView(view, params);
        else
            mCustomViewLayout.addView(view);
    }


    /**
     * Reached through VipPresenter.setCastVisible. onVipShown is reported only on a change from
     * not visible to visible while the layer is showing, so repeated true calls report once.
     */
    void updateCastVisibility(boolean visible) {
        if (toggleImg != null) {
            if (visible) {
                if (!(toggleImg.getVisibility() == View.VISIBLE) && mIsShowing && layerHost != null) {
                    layerHost.onVipShown();
                }
                toggleImg.setVisibility(View.VISIBLE);
            } else {
                toggleImg.setVisibility(View.GONE);
            }
        }
    }


}

/*
 * Holds the try-see tip views: it renders the remaining time as text with clickable VIP and login
 * phrases, fades the tip and the VIP button in and out, shows the login hint by login state, and
 * forwards taps to a TipsActionListener. bindViews must run before any show or hide method because
 * it fills the view fields, and setActionListener wires the button clicks. Both tip renderers set
 * tag 1 on the VIP button; that tag gates the button's label and visibility in refreshVipButton
 * and the action in onVipClicked.
 */
package app.solvevia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.tip.OperationTip;
import app.tips.TipHolder;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.galrivan.iv.ivbase.util.PlayerLauncher;

import coupons.CouponConfig;

/**
 * SolveViaTipHolder - shows the try-see tip and the VIP/login operation buttons
 */
public class SolveViaTipHolder extends TipHolder<OperationTip> implements View.OnClickListener, TipsView {

    public final String logTag = "TipsHolderAudio";

    /**
     * Set in the constructor; it receives login and VIP taps and the show or hide requests from
     * bindData.
     */
    private TipsActionListener actionListener;

    /**
     * Refreshed on every refreshVipButton call; when present, its text is appended to the VIP
     * button label.
     */
    private CouponsData couponsData;

    private TextView tipText;
    private TextView loginHintView;
    private TextView vipButton;
    private View operationContainer;

    /**
     * Routes through onVipClicked, so a tap on the VIP phrase in the tip text gets the same tag
     * check as the button; the link is drawn in its own color with no underline or shadow.
     */
    private ClickableSpan vipSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            onVipClicked();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xfffdd2ab);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Unlike vipSpan, this calls onLoginClick directly with no tag check.
     */
    private ClickableSpan loginSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (actionListener != null) {
                actionListener.onLoginClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xff08c242);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    public SolveViaTipHolder(View tipView, TipsActionListener listener) {
        super(tipView);
        this.actionListener = listener;
    }

    // Shows the try-see minutes with clickable VIP and login links.
    private void showTimeTip(int solvevia_time) {
        // Marks the VIP button active so refreshVipButton labels it and onVipClicked acts on it.
        setVipButtonTag(1);
        // Integer division truncates, so 150000 ms gives 2 minutes and anything under 60000 ms
        // gives 0.
        int timeMin = solvevia_time / 60000;
        String textContent = getStringRes(PlayerStrings.TIME_TIP_FORMAT, String.valueOf(timeMin));
        String vipText = getStringRes(PlayerStrings.VIP_LINK_TEXT);
        String loginText = getStringRes(PlayerStrings.LOGIN_LINK_TEXT);
        // indexOf finds only the first occurrence, so only that one becomes a link; -1 means the
        // formatted text lacks the phrase.
        int vipIndex = textContent.indexOf(vipText);
        int loginIndex = textContent.indexOf(loginText);
        // With neither phrase present, plain text is set and no movement method is installed.
        if (vipIndex == -1 && loginIndex == -1) {
            tipText.setText(textContent);
            return;
        }

        SpannableString spanTextContent = new SpannableString(textContent);
        if (vipIndex != -1) {
            spanTextContent.setSpan(vipSpan, vipIndex, vipIndex + vipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (loginIndex != -1) {
            spanTextContent.setSpan(loginSpan, loginIndex, loginIndex + loginText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan receives taps only when the TextView has LinkMovementMethod.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(spanTextContent);
    }

    /**
     * Same pattern as showTimeTip, but the text comes from formatTime and only the VIP phrase
     * becomes a link.
     */
    private void showCountdownTip(int solvevia_time) {
        setVipButtonTag(1);
        String textContent = formatTime(solvevia_time, PlayerStrings.COUNTDOWN_FORMAT);
        String vipText = getStringRes(PlayerStrings.VIP_LINK_TEXT);
        int vipIndex = textContent.indexOf(vipText);

        if (vipIndex == -1) {
            tipText.setText(textContent);
            return;
        }

        SpannableString spannableString = new SpannableString(textContent);
        spannableString.setSpan(vipSpan, vipIndex, vipIndex + vipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(spannableString);
    }

    private int getTipColor(int colorId) {
        return ContextCompat.getColor(tipText.getContext(), colorId);
    }

    private String getStringRes(int id, Object... args) {
        return tipText.getResources().getString(id, args);
    }

    /**
     * Uses seconds below one minute and whole minutes otherwise; isSecond picks the unit string.
     * For example, 45000 gives 45 with the seconds unit, 59999 gives 59 seconds, and 150000 gives
     * 2 with the minutes unit, because the division truncates.
     */
    private String formatTime(int time, int formatId) {
        int displayedTime;
        boolean isSecond;
        if (time / 1000 < 60) {
            displayedTime = time / 1000;
            isSecond = true;
        } else {
            displayedTime = time / (1000 * 60);
            isSecond = false;
        }

        return getStringRes(formatId, String.valueOf(displayedTime), isSecond ? "秒" : "分钟");
    }

    /**
     * The button is visible only when its tag is 1 and the user is not a valid VIP. Any other tag
     * fades it out, and if its text is empty animateViewVisibility hides it at once.
     */
    private void refreshVipButton() {
        couponsData = CouponsUtils.fetchSingleCouponsData(CouponConfig.INSTANCE.getPrimaryKey());
        boolean isVisible = false;
        // Must use the same tag key as setVipButtonTag and onVipClicked; getTag returns null
        // before any tip has been rendered.
        Integer keyCode = ((Integer) vipButton.getTag(285216804));
        if (keyCode != null && keyCode == 1) {
            String content = "开通会员";
            if (couponsData != null) {
                content = "开通会员 | " + couponsData.getText();
            }
            vipButton.setText(content);
            vipButton.setContentDescription(content);
            isVisible = !IVPassportWrapper.obtain(view).isValidVip();
        }
        animateViewVisibility(vipButton, isVisible);
    }

    private void setVipButtonTag(int key) {
        vipButton.setTag(285216804, key);
    }

    /**
     * Types other than 1 and 3 leave the previous text in place. Visibility is then set from
     * whatever text the view now holds, so empty text gives GONE.
     */
    private void renderTip(int tipContentType, int solveViaTimeMs) {
        switch (tipContentType) {
            case 1:
                showTimeTip(solveViaTimeMs);
                break;
            case 3:
                showCountdownTip(solveViaTimeMs);
                break;
        }
        tipText.setVisibility(TextUtils.isEmpty(tipText.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null target does nothing, and a target with empty text is set GONE at once without
     * animation. Otherwise it fades over 250 ms.
     */
    private void animateViewVisibility(final TextView target, final boolean show) {
        Log.i(logTag, "setViewInOrOutAnimation " + show);
        if (target != null && !TextUtils.isEmpty(target.getText().toString())) {
            if (show) {
                target.setVisibility(View.VISIBLE);
                if (operationContainer != null) {
                    operationContainer.setVisibility(View.VISIBLE);
                }
                target.setAlpha(0f);
                // The animator returned by animate() is shared per view and keeps its listener, so
                // the listener is cleared here. Otherwise an earlier fade-out listener would still
                // set the view GONE when this fade-in ends.
                target.animate().alpha(1f).setDuration(250)
                        .setListener(null);
            } else {
                target.setAlpha(1f);
                target.animate().alpha(0f).setDuration(250)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                target.setVisibility(View.GONE);
                                // The container is hidden only once both the login hint and the
                                // VIP button are GONE, so a fade-out of either one leaves the
                                // container up while the other is still shown.
                                if (operationContainer != null && loginHintView != null && vipButton != null) {
                                    operationContainer.setVisibility
                                            (loginHintView.getVisibility() != View.GONE || vipButton.getVisibility() != View.GONE ?
                                                    View.VISIBLE : View.GONE);
                                }
                            }
                        });
            }
        } else {
            if (target != null) {
                target.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbindData(OperationTip info) {
    }

    @Override
    public void showOperationUi() {
        Log.i(logTag, "showOperationUI");
        // The login hint is shown only to users who are not logged in; refreshVipButton then
        // decides the VIP button separately.
        boolean isLogin = IVPassportWrapper.obtain(view).isLogin();
        loginHintView.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        refreshVipButton();
    }

    @Override
    public void showSolveViaTipUi(int tipContentType, int solveViaTimeMs) {
        Log.i(logTag, "showSolveViaTipUI tipContentType "
                + tipContentType + " solveViaTimeMs " + solveViaTimeMs);
        renderTip(tipContentType, solveViaTimeMs);
        // A transparent highlight keeps a tapped link span from painting a highlight background.
        tipText.setHighlightColor(getTipColor(android.R.color.transparent));
        animateViewVisibility(tipText, true);
    }

    @Override
    public void hideOperationUi() {
        Log.i(logTag, "hideOperationUI ");
        // If any of the three views is missing it returns without changing anything; otherwise all
        // three are hidden at once, without a fade.
        if (loginHintView == null) return;
        boolean hideAll = vipButton == null | operationContainer == null;
        if (hideAll) return;
        loginHintView.setVisibility(View.GONE);
        vipButton.setVisibility(View.GONE);
        operationContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideSolveViaTipUi() {
        Log.i(logTag, "hideSolveViaTipUI");
        if (tipText == null) return;
        animateViewVisibility(tipText, false);
    }

    @Override
    protected void bindViews(View root) {
        tipText = root.findViewById(ViewIds.TIP_TEXT);
        loginHintView = root.findViewById(ViewIds.LOGIN_HINT);
        vipButton = root.findViewById(ViewIds.VIP_BUTTON);
        operationContainer = root.findViewById(ViewIds.OPERATION_CONTAINER);

        // In full-play mode the tip is aligned to the parent's right edge; the cast needs the tip
        // text to sit in a RelativeLayout.
        if (PlayerLauncher.isFullPlayWj()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    tipText.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            tipText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setActionListener(TipHolder.PlayerActions listener) {
        // Hands the player actions to the tip listener, then makes this holder the click handler
        // for the login hint and VIP button. Until this runs, taps on those views do not reach
        // onClick.
        actionListener.attachEventListener(listener);
        loginHintView.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        // Identity comparison against the bound views; taps on any other view are ignored.
        if (v == loginHintView) {
            actionListener.onLoginClick();
        } else if (v == vipButton) {
            onVipClicked();
        }
    }

    public void onVipClicked() {
        // Acts only when the tag is 1, which one of the tip renderers has set.
        Integer code = (Integer) vipButton.getTag(285216804);
        if (code != null && actionListener != null && code == 1) {
            actionListener.onVipClick();
        }
    }

    @Override
    public void bindData(OperationTip info) {
        Log.e(logTag, "renderWith type=" + info.getType() + " OperationHidden " + info.isOperationHidden());
        // When the operation is hidden, a hide request is posted 5000 ms later on the tip text's
        // handler; actionListener is read when the delayed call runs, not when it is posted.
        if (info.isOperationHidden()) {
            tipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionListener != null) {
                        actionListener.setTipsVisible(false, info);
                    }
                }
            }, 5000);
        }
        // Runs right after the delayed hide is scheduled, so the tip is shown immediately and then
        // hidden about five seconds later.
        actionListener.setTipsVisible(true, info);
    }
}

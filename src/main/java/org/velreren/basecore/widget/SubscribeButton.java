/*
 * Wraps an inflated button layout in a RelativeLayout and animates its switch from the normal look
 * to the selected look. A click on the inner view marks the next subscribe as animated when the
 * button is not yet selected, then passes the click to the listener given to setOnClickListener.
 * The caller then reports the result through setSubscribeState. If that call asks for the selected
 * state, the flag is set and the width is measured, a chain runs: toast, text fade-out and width
 * shrink, the icon 400 ms later, then the selected text and the width restore.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.ids2.DrawableIds;
import app.res.ids2.LayoutIds;
import app.res.ids2.StringIds;
import app.res.ids2.ViewIds;

public class SubscribeButton extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by onClick or setToAnima. setSubscribeState reads it and clears it only when it actually
     * starts the animation.
     */
    private boolean toAnima;
    private TextView subscribeText;
    private ImageView iconView;
    private View buttonView;
    /**
     * Width in pixels, measured in setSubscribeState(true). It is the start of the shrink and the
     * target of the restore, so both width animations depend on it.
     */
    private int buttonWidth;
    private String normalText;
    private String selectedText;
    /**
     * Receives clicks forwarded from the inner view, with this wrapper passed as the source view.
     */
    private OnClickListener clickListener;
    private String toastText;

    public SubscribeButton(Context context) {
        super(context);
        initViews();
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 将TextView淡出
     */
    private void fadeOutText() {
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(subscribeText, "alpha", 1, 0).setDuration(300);
        textAnimator.start();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // The constructors call this before any setter can run, so these fields are still null
        // here and the string resources supply the defaults.
        if (normalText == null) {
            normalText = getContext().getString(StringIds.normalText);
        }
        if (selectedText == null) {
            selectedText = getContext().getString(StringIds.selectedText);
        }
        if (toastText == null) {
            toastText = getContext().getString(StringIds.toastText);
        }

        // The first layout gets the Lottie asset. If inflating or wiring it throws, the catch
        // block inflates the alternative layout and wires it the same way, without the asset.
        try {
            View view = View.inflate(getContext(), LayoutIds.subscribeButton, null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.addView(view, params);
            iconView = view.findViewById(ViewIds.subscribeIcon);
            if (iconView instanceof LottieAnimationView) {
                ((LottieAnimationView)iconView).setAnimation("subscribe.json");
            }
            // The icon stays hidden until playIconAnimation shows it.
            iconView.setVisibility(GONE);
            subscribeText = view.findViewById(ViewIds.subscribeText);
            buttonView = view;
            buttonView.setOnClickListener(this);
            // Stays disabled until setSubscribeState enables it, so clicks are ignored before the
            // first state is reported.
            buttonView.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            View view = View.inflate(getContext(), LayoutIds.subscribeButtonFallback, null);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.addView(view, params);
            iconView = view.findViewById(ViewIds.subscribeIcon);
            iconView.setVisibility(GONE);
            subscribeText = view.findViewById(ViewIds.subscribeText);
            buttonView = view;
            buttonView.setOnClickListener(this);
            buttonView.setEnabled(false);
        }
    }

    /**
     * 播放按钮状态转换动画
     */
    private void playSubscribeAnimation() {
        if (!TextUtils.isEmpty(toastText)) {
            ToastUtils.defaultToast(getContext(), toastText);
        }
        fadeOutText();
        // Stays disabled for the whole chain; only the end listener in showSelectedState enables
        // it again.
        buttonView.setEnabled(false);
        ValueAnimator objectAnimator;
        int buttonHeight = buttonView.getHeight();

        // The width keyframes run from the full width down to about the height, with a bounce. For
        // width 200 and height 40 the path is 200, 32, 48, 36, 40 px over 600 ms, which leaves a
        // roughly square button for the icon.
        objectAnimator = ValueAnimator.ofFloat(buttonWidth,
                buttonHeight * 0.8f,
                buttonHeight * 1.2f,
                buttonHeight * 0.9f,
                buttonHeight)
                .setDuration(600);
        objectAnimator.addUpdateListener(widthUpdateListener);
        objectAnimator.start();
        // Starts the icon 400 ms in, so it overlaps the last part of the shrink.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playIconAnimation();
            }
        }, 400);
    }

    /**
     * 播放订阅动画
     */
    private void playIconAnimation() {
        // Both branches wait 600 ms before calling showSelectedState. Only a Lottie view is made
        // visible and played; a plain ImageView stays hidden.
        if (iconView instanceof LottieAnimationView) {
            iconView.setVisibility(VISIBLE);
            try{
                ((LottieAnimationView)iconView).playAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iconView.setVisibility(GONE);
                    showSelectedState();

                }
            }, 600);
        } else {
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iconView.setVisibility(View.GONE);
                    showSelectedState();
                }
            }, 600);
        }

    }

    /**
     * 按钮恢复宽度的补间动画
     */
    private void showSelectedState() {
        // The selected text fades in while the width grows back from the current height.
        buttonView.setSelected(true);
        subscribeText.setText(selectedText);
        fadeInText();
        // For buttonWidth 200 and height 40, the width goes 40, 220, 190, 210, 200 px over 600 ms.
        ValueAnimator objectAnimator = ValueAnimator.ofFloat(buttonView.getHeight(),
                buttonWidth * 1.1f,
                buttonWidth * 0.95f,
                buttonWidth * 1.05f,
                buttonWidth
        ).setDuration(600);
        objectAnimator.addUpdateListener(widthUpdateListener);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                buttonView.setEnabled(true);
                // Sets the final width to exactly buttonWidth and re-enables clicks once the
                // bounce ends.
                buttonView.getLayoutParams().width = buttonWidth;
                buttonView.requestLayout();
            }
        });
        objectAnimator.start();
    }

    /**
     * 宽度变更动画监听
     */
    private ValueAnimator.AnimatorUpdateListener widthUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Both width animations share this listener. The float is truncated to whole pixels
            // and written into the inner view's layout params.
            float animatedValue = (float) animation.getAnimatedValue();
            buttonView.getLayoutParams().width = (int) animatedValue;
            buttonView.requestLayout();
        }
    };

    /**
     * 淡入文字
     */
    private void fadeInText() {
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(subscribeText, "alpha", 0, 1).setDuration(300);
        textAnimator.start();
    }

    public TextView getTxt() {
        return subscribeText;
    }

    @Override
    public void onClick(View v) {

        // Clicking a button that is already selected leaves the flag as it was, so the switch back
        // to normal does not animate.
        if (!buttonView.isSelected()) {
            toAnima = true;
        }
        if (clickListener != null) {
            clickListener.onClick(SubscribeButton.this);
        }
    }

    public void setBackgroud(int id) {
        if (buttonView != null) {
            buttonView.setBackgroundDrawable(getContext().getResources().getDrawable(id));
        }
    }

    /**
     * Writes the size straight into the inner view's layout params. No layout is requested here,
     * so the size applies at the next layout pass.
     */
    public void setBtnWh(int width, int height) {
        buttonView.getLayoutParams().width = width;
        buttonView.getLayoutParams().height = height;
    }

    /**
     * Swaps the background, the text colour and, for a Lottie icon, the animation asset in one
     * call.
     */
    public void setGrayStyle() {
        if (buttonView != null) {
            buttonView.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableIds.grayBackground));
        }

        if (subscribeText != null) {
            subscribeText.setTextColor(0xff00be06);
        }
        if (iconView instanceof LottieAnimationView) {
            ((LottieAnimationView)iconView).setAnimation("subscribe_gray.json");
        }
    }

    /**
     * The text is only stored; the shown text changes on the next setSubscribeState call.
     */
    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden so the outer listener is kept here instead of on this layout. The inner
        // view's click reaches it through onClick.
        this.clickListener = listener;

    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    /**
     * 空实现，传入的监听器不会被使用
     *
     * @param listener 动画监听器
     */
    public void setSubscribeAnimationListen(SubscribeAnimationListener listener) {

    }

    /**
     * Enables the button in every branch. A width of 0, as before the first layout, skips the
     * animation and leaves the flag set, so a later call after layout can still animate.
     */
    public void setSubscribeState(boolean subscribeState) {
        buttonView.setEnabled(true);
        if (subscribeState) {
            buttonWidth = buttonView.getWidth();
            if (toAnima && buttonWidth > 0) {
                toAnima = false;
                // Returns before the alpha reset because the fade-out and fade-in set the text
                // alpha themselves.
                playSubscribeAnimation();
                return;
            } else {
                buttonView.setSelected(true);
                subscribeText.setText(selectedText);
            }

        } else {
            buttonView.setSelected(false);
            subscribeText.setText(normalText);
        }
        // Restores full opacity in case a fade left the text transparent.
        subscribeText.setAlpha(1);
    }

    public void setText(String normalText, String selectedText) {
        this.normalText = normalText;
        this.selectedText = selectedText;
    }

    public void setTextColor(int color) {
        if (subscribeText != null) {
            subscribeText.setTextColor(color);
        }
    }

    /**
     * Lets the caller request the animation for the next setSubscribeState(true) without a click.
     */
    public void setToAnima(boolean toAnima) {
        this.toAnima = toAnima;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    /**
     * Listener type accepted by setSubscribeAnimationListen; it adds nothing to
     * AnimatorListenerAdapter.
     */
    public static abstract class SubscribeAnimationListener extends  AnimatorListenerAdapter{ }
}

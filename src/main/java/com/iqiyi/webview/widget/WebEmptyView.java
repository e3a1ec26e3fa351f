/*
 * Shows a placeholder for a failed web page: a looping Lottie animation, a hint text and, for
 * network errors, a refresh button. showErrorWithAnimation picks one of four animation files from
 * the error kind and dark mode, starts it, then calls setNetError. For a network error that shows
 * the button and a clickable "查看解决方案" link; for any other error it hides the button and makes the
 * whole view clickable. The button forwards its clicks to this view's performClick, so a single
 * click listener on the view serves both cases. The link calls the TipsClickListener when one is
 * set.
 */
package com.iqiyi.webview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.webview.container.R;

import app.screen.ScreenUtils2;

import theme.ThemeHelper;

import java.lang.ref.WeakReference;

public class WebEmptyView extends RelativeLayout {
    private LottieAnimationView mEmptyImg;
    private TextView mEmptyText;
    private Button mEmptyButton;

    public WebEmptyView(Context context) {
        super(context);
        initViews(context);
    }

    public WebEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WebEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the layout root's own params are dropped and replaced by
        // full width and wrap-content height.
        View contentView = LayoutInflater.from(context).inflate(R.layout.web_empty_view_page, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(contentView, params);
        mEmptyImg = (LottieAnimationView) findViewById(R.id.empty_image);
        // The listener holds only a weak reference to the animation view and cancels the loop once
        // that view is no longer visible.
        LottieListener lottieListener = new LottieListener(mEmptyImg);
        mEmptyImg.addAnimatorUpdateListener(lottieListener);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyButton = (Button) findViewById(R.id.empty_btn);

        ViewGroup.LayoutParams imgLayoutParams = mEmptyImg.getLayoutParams();
        /** 屏幕宽高 取小值*48%; */
        int realWidth = (int) (Math.min(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context)) * 0.48f);
        imgLayoutParams.height = realWidth;

    }

    private void setEmptyButton() {
        // The visibility check skips restyling when the button is already showing, so repeated
        // network errors do not reapply the style.
        if (mEmptyButton != null && mEmptyButton.getVisibility() != View.VISIBLE) {
            mEmptyButton.setTextColor(mEmptyButton.getResources().getColor(R.color.base_level1_CLR));
            mEmptyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mEmptyButton.setText("刷新页面");
            mEmptyButton.setBackgroundResource(R.drawable.web_empty_btn_bg);
            mEmptyButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mEmptyButton.setVisibility(View.VISIBLE);
            setOnRefreshButtonClickListener();
        }
    }

    private void setOnRefreshButtonClickListener() {
        // setEmptyButton calls this only after making the button visible, so the check passes on
        // that path.
        if (mEmptyButton != null && mEmptyButton.getVisibility() == View.VISIBLE) {
            mEmptyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebEmptyView.this.performClick();
                }
            });
            mEmptyButton.setClickable(true);
        }
    }

    public LottieAnimationView getLottieView() {
        return mEmptyImg;
    }

    /**
     * 返回提示文字的TextView的引用
     */
    public TextView getTextView() {
        return mEmptyText;
    }

    private static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> lottieViewRef;

        public LottieListener(LottieAnimationView animationView) {
            lottieViewRef = new WeakReference<>(animationView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            LottieAnimationView lottieView = lottieViewRef.get();
            if (lottieView == null) {
                return;
            }
            int visibility = lottieView.getVisibility();
            if (visibility != View.VISIBLE) {
                if (lottieView.isAnimating()) {
                    lottieView.cancelAnimation();
                }
            }
        }
    }

    public void setDefaultImageView() {
        showErrorWithAnimation(true);
    }

    public void setNetError(boolean isNeterror) {
        // A network error leaves this view unclickable so that only the button and the link
        // respond. Any other error hides the button and lets a tap anywhere on the view reach its
        // click listener.
        boolean clickable;
        if (isNeterror) {
            setEmptyButton();
            setTextClickableSpan(mEmptyText);
            clickable = false;
        } else {
            mEmptyButton.setVisibility(View.GONE);
            clickable = true;
        }
        this.setClickable(clickable);
    }

    public void showErrorWithAnimation(boolean isNetError) {
        LottieAnimationView animationView = getLottieView();
        if (animationView == null) {
            return;
        }
        // A running animation is cancelled before the asset is swapped. The new one then loops
        // until it is cancelled here or by LottieListener.
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        String json;
        boolean isDarkStyle = ThemeHelper.isDarkMode(getContext());
        if (isNetError) {
            // Example: a network error in dark mode loads net_error_dark.json, and a page error in
            // light mode loads page_error.json.
            json = isDarkStyle ? "net_error_dark.json" : "net_error.json";
        } else {
            json = isDarkStyle ? "page_error_dark.json" : "page_error.json";
        }
        animationView.setAnimation(json);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
        this.setNetError(isNetError);
    }

    /**
     * 设置“查看解决方案”文字为可点击
     *
     * @param textView 需要添加超链接的TextView
     */
    private void setTextClickableSpan(TextView textView) {
        String origText = "网络遇到问题了，查看解决方案";
        String OTHER = "查看解决方案";
        // The span covers the link phrase found by indexOf. If the sentence no longer contained
        // that phrase, index would be -1 and setSpan would throw.
        int index = origText.indexOf(OTHER);
        SpannableString spannableString = new SpannableString(origText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mTipsClickListener == null) {
                    return;
                }
                mTipsClickListener.onTipsClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.base_green2_CLR));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, index, index + OTHER.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
        // hides the press background drawn over the link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_level3_CLR));
        textView.setText(spannableString);
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Read at click time, so a listener set after the span is built still takes effect. With none
     * set, tapping the link does nothing.
     */
    private TipsClickListener mTipsClickListener;

    public interface TipsClickListener {
        void onTipsClick();
    }

    public void setTipsClickListener(TipsClickListener listener) {
        this.mTipsClickListener = listener;
    }

}

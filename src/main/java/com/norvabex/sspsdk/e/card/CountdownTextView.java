/*
 * Countdown label for the reward page that builds its text from a template whose %cd, %wd and %rc
 * placeholders are filled in for each second of progress. setTemplate fixes the reward text and
 * timings and draws the first frame, after which updateCountdown redraws on each progress tick and
 * appends a clickable close link once closeSeconds have passed. showCloseLink replaces the
 * countdown with a close link for good, and the link's CloseSpan reads listener to act on the
 * owning reward view.
 */
package com.norvabex.sspsdk.e.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.screen.ScreenUtils2;

/**
 * 倒计时文字
 */
class CountdownTextView extends AppCompatTextView {

    /**
     * Read by CloseSpan to reach the reward view; while it is null the close link does nothing.
     */
    Listener listener;

    private String template = "%wd%rc";
    private String rewardText = "可领取奖励";
    private boolean hasCountdown = false;
    private boolean showWaitCount = true;
    private int cdSeconds = -1;
    private int wdSeconds = -1;

    private final ImageSpan iconSpan;
    /**
     * Integer.MAX_VALUE keeps the close link hidden until setTemplate supplies a real delay.
     */
    private int closeSeconds = Integer.MAX_VALUE;
    /**
     * Set by showCloseLink; once true, updateCountdown returns at once so later ticks cannot
     * overwrite the close link.
     */
    private boolean closed = false;

    private String subtitle;
    private ClickableSpan closeSpan;

    /**
     * 构造函数
     *
     */
    public CountdownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, null, defStyle);

        Drawable drawable = getContext().getResources().getDrawable(com.norvabex.sspsdk.DrawableRes.countdownIcon);
        int size = ScreenUtils2.dp2px(getContext(), 16.0F);
        drawable.setBounds(0, 0, size, size);
        iconSpan = new ImageSpan(drawable);

        setHighlightColor(getResources().getColor(android.R.color.transparent));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(getContext(), com.norvabex.sspsdk.ColorRes.countdownBackground));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setBackgroundDrawable(getResources().getDrawable(com.norvabex.sspsdk.DrawableRes.countdownBackground));
    }

    /**
     * 显示"关闭"字样按钮
     */
    void showCloseLink() {
        closed = true;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(subtitle)) {
            ssb.append(subtitle).append("  |  ");
        }
        ssb.append("关闭");

        // The span and LinkMovementMethod are created once and shared with updateCountdown;
        // without the movement method the span would not receive clicks.
        if (closeSpan == null) {
            closeSpan = new CloseSpan(this);
            setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The span covers only the last two characters, the word 关闭, so the subtitle stays plain
        // text.
        ssb.setSpan(closeSpan, ssb.length() - 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ssb);
    }

    /**
     * 根据时间进度更新倒计时
     *
     * @param progress 播放进度（毫秒）
     */
    void updateCountdown(long progress) {
        if (closed) return;
        // Progress is cut to whole seconds, so 4300 ms counts as 4.
        progress /= 1000;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String cdText = template;

        if (hasCountdown) {
            // %cd shows the remaining seconds while the limit is still ahead and becomes empty
            // once it is reached.
            cdText = cdText.replace("%cd", cdSeconds > progress ? (cdSeconds - progress) + "秒后" : "");
        }

        // %wd never becomes empty: e.g. wdSeconds 15 at second 4 gives 11秒后, and from second 15 on
        // it stays 0秒后.
        cdText = showWaitCount ? cdText.replace("%wd", wdSeconds > progress ? (wdSeconds - progress) + "秒后" : "0秒后") : cdText;
        // The trailing space is the character the image span draws as the countdown icon.
        ssb.append(cdText).append(" ");
        ssb.setSpan(iconSpan, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // With closeSeconds 5 the link appears from progress 5000 ms, that is second 5, onwards.
        if (closeSeconds <= progress) {
            ssb.append("  |  关闭");
            if (closeSpan == null) {
                closeSpan = new CloseSpan(this);
                setMovementMethod(LinkMovementMethod.getInstance());
            }

            ssb.setSpan(closeSpan, ssb.length() - 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(ssb);
    }

    /**
     * 设置监听器
     *
     * @param l 监听器
     */
    public void setListener(Listener l) {
        this.listener = l;
    }

    /**
     * CountdownTextView 的事件监听接口
     */
    interface Listener {

    }

    void setTemplate(String tpl, String reward, String subtitle, int closeSeconds, int cdSeconds, int wdSeconds) {
        if (!TextUtils.isEmpty(tpl)) {
            this.template = tpl;
            // The placeholder flags change only when a template is given; otherwise the earlier
            // template and flags are kept.
            this.hasCountdown = this.template.contains("%cd");
            this.showWaitCount = this.template.contains("%wd");
        }
        if (!TextUtils.isEmpty(reward)) {
            this.rewardText = reward;
        }
        this.subtitle = subtitle;
        // %rc is replaced once here, so later updateCountdown calls only fill in the time
        // placeholders.
        this.template = this.template.replace("%rc", this.rewardText);
        this.closeSeconds = closeSeconds;
        this.cdSeconds = cdSeconds;
        this.wdSeconds = wdSeconds;
        // Draws progress zero right away so the label is not empty before the first tick.
        updateCountdown(0);
    }

}

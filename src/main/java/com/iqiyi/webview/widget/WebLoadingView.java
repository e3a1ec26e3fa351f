/*
 * Builds a centered, transparent loading indicator in code: an auto-playing spinner above a small
 * hint text. The constructor fixes the order of layout setup, then spinner, then text, so in the
 * vertical layout the text is the second child and sits below the spinner.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.webview.container.R;

import density.DensityUtils;

import org.velreren.basecore.widget.SpinLoadingView;

public class WebLoadingView extends LinearLayout {

    public WebLoadingView(Context context) {
        super(context);
        setupLayout();
        addSpinner(context);
        // 在第二个位置添加一个loading文本
        addHintText(context);
    }

    private void addSpinner(Context context) {
        SpinLoadingView spinLoadingView = new SpinLoadingView(context);
        spinLoadingView.setAutoPlay(true);
        spinLoadingView.setRepeatCount(-1);
        spinLoadingView.setScale(0.5f);
        // Row height is fixed at 40dp, converted to pixels by DensityUtils; the width follows the
        // spinner's content.
        addView(spinLoadingView, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(context, 40)));
    }

    private void addHintText(Context context) {
        TextView textView = new TextView(context);
        textView.setText("内容即将呈现…");
        // The one-argument setTextSize uses sp units, so the hint scales with the user's font size
        // setting.
        textView.setTextSize(12);
        textView.setTextColor(context.getResources().getColor(R.color.base_level3_CLR));
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(context, 10);
        // Child gravity centers the text horizontally within the vertical layout, and the 10dp top
        // margin spaces it from the spinner.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView, layoutParams);
    }

    private void setupLayout() {
        // 设置为纵向排列
        setOrientation(LinearLayout.VERTICAL);
        // 横向和纵向都居中
        setGravity(Gravity.CENTER);
        // 背景透明
        setBackgroundColor(Color.TRANSPARENT);
    }

}

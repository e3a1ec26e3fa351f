/*
 * Shows a horizontal row of left icon, text and right icon as a native overlay, styled from a JSON
 * attribute object. updateAttributes reads every attribute first, then sets the background, text
 * style, icons, padding and click listener, converting dimensions with ScreenUtils.dipToPx. A
 * click opens the "action" URI, if one is set, and then reports an "onClick" result to the stored
 * PluginCall. That report happens only if setPluginCall has been called before the click. The
 * show, hide, size and lifecycle callbacks do nothing here.
 */
package com.iqiyi.webcontainer.nativewidget.text;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.compat.ActivityStartHook;
import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.utils.ScreenUtils;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

@SuppressLint("ViewConstructor")
public class WebCoverTextView extends LinearLayout implements NativeWidget {

    private final int widgetIndex;
    private final TextView textView;
    private final QiyiDraweeView leftIconView;
    private final QiyiDraweeView rightIconView;
    /**
     * Null until setPluginCall is called; notifyClick reads it on every click.
     */
    private PluginCall pluginCall;

    public WebCoverTextView(Context context, int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        setOrientation(HORIZONTAL);
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        this.leftIconView = new QiyiDraweeView(context);
        this.rightIconView = new QiyiDraweeView(context);
        this.textView = new TextView(context);
        this.addView(leftIconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(rightIconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Both icons start hidden so that only the text takes space until an icon URL arrives.
        leftIconView.setVisibility(GONE);
        rightIconView.setVisibility(GONE);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void updateAttributes(JSONObject attributes) {
        // 圆角
        int radius = attributes.optInt("radius");
        // 背景颜色
        String background = attributes.optString("background");
        // 字体颜色
        String textColor = attributes.optString("text-color");
        // 字号
        int textSize = attributes.optInt("text-size");
        // 文字
        String text = attributes.optString("text");
        // 点击事件
        String action = attributes.optString("action");
        // 左侧图标地址
        String leftIcon = attributes.optString("left-icon");
        // 左侧图标宽
        int leftIconWidth = attributes.optInt("left-icon-width");
        // 左侧图标高
        int leftIconHeight = attributes.optInt("left-icon-height");
        // 右侧图标地址
        String rightIcon = attributes.optString("right-icon");
        // 右侧图标宽
        int rightIconWidth = attributes.optInt("right-icon-width");
        // 右侧图标高
        int rightIconHeight = attributes.optInt("right-icon-height");
        // 左内边距
        int paddingLeft = attributes.optInt("padding-left");
        // 上内边距
        int paddingTop = attributes.optInt("padding-top");
        // 右内边距
        int paddingRight = attributes.optInt("padding-right");
        // 下内边距
        int paddingBottom = attributes.optInt("padding-bottom");
        // 文字左内边距
        int textPaddingLeft = attributes.optInt("text-padding-left");
        // 文字上内边距
        int textPaddingTop = attributes.optInt("text-padding-top");
        // 文字右内边距
        int textPaddingRight = attributes.optInt("text-padding-right");
        // 文字下内边距
        int textPaddingBottom = attributes.optInt("text-padding-bottom");
        
        // With a radius, the background is a rounded GradientDrawable that defaults to white when
        // no color is given. Without a radius, a color sets a flat background, and an empty one
        // leaves the current background as is.
        if (radius > 0) { //圆角 <-> 直角
            int backgroundColor = Color.WHITE; // 背景颜色为空 默认为白色
            if (StringUtils.isNotEmpty(background)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception leaves this method before the remaining attributes are
                // applied.
                backgroundColor = Color.parseColor(background);
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(ScreenUtils.dipToPx(radius));
            this.setBackground(gradientDrawable);
        } else if (StringUtils.isNotEmpty(background)) { //背景颜色为空 默认透明
            this.setBackgroundColor(Color.parseColor(background));
        }


        if (StringUtils.isNotEmpty(textColor)) {
            this.textView.setTextColor(Color.parseColor(textColor));
        }

        if (textSize > 0) {
            // DIP units make the text ignore the user's font-scale setting, unlike SP. A size of 0
            // or less keeps the current size.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // The text is set on every update, so a missing "text" key clears the label to "".
        this.textView.setText(text);

        if (StringUtils.isNotEmpty(leftIcon)) {
            this.leftIconView.setImageURI(leftIcon);
            // Sizes apply only when both width and height are positive. They are written into the
            // params added in the constructor; otherwise the icon stays WRAP_CONTENT, or keeps a
            // size set earlier.
            if (leftIconWidth > 0 && leftIconHeight > 0) {
                this.leftIconView.getLayoutParams().width = ScreenUtils.dipToPx(leftIconWidth);
                this.leftIconView.getLayoutParams().height = ScreenUtils.dipToPx(leftIconHeight);
            }
            // Icons are only ever made visible here, so a later update without an icon URL does
            // not hide one already shown.
            this.leftIconView.setVisibility(VISIBLE);
        }

        if (StringUtils.isNotEmpty(rightIcon)) {
            this.rightIconView.setImageURI(rightIcon);
            if (rightIconWidth > 0 && rightIconHeight > 0) {
                this.rightIconView.getLayoutParams().width = ScreenUtils.dipToPx(rightIconWidth);
                this.rightIconView.getLayoutParams().height = ScreenUtils.dipToPx(rightIconHeight);
            }
            this.rightIconView.setVisibility(VISIBLE);
        }

        // Padding is applied on every update, so missing padding keys reset those edges to 0.
        this.setPadding(ScreenUtils.dipToPx(paddingLeft),
                ScreenUtils.dipToPx(paddingTop),
                ScreenUtils.dipToPx(paddingRight),
                ScreenUtils.dipToPx(paddingBottom));

        this.textView.setPadding(ScreenUtils.dipToPx(textPaddingLeft),
                ScreenUtils.dipToPx(textPaddingTop),
                ScreenUtils.dipToPx(textPaddingRight),
                ScreenUtils.dipToPx(textPaddingBottom));

        if (StringUtils.isNotEmpty(action)) {
            final Uri uri = Uri.parse(action);
            // The URI is parsed now and captured by the listener, so a later update must replace
            // the listener to change the target.
            setOnClickListener(v -> {
                openUri(uri, v);
            });
        } else {
            // Without an action, a click still reaches notifyClick, so the page hears about taps
            // that open nothing.
            setOnClickListener(this::onDefaultClick);
        }
    }

    private void openUri(Uri uri, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
        // BROWSABLE and the application-id extra are set as in the image widget, and the launch
        // goes through the same hook-then-start path.
        TextIntentLauncher.launch(getContext(), intent);
        // The page is notified after the launch attempt, whether or not an app was found, since
        // the launcher swallows that failure.
        notifyClick();
    }

    private void onDefaultClick(View v) {
        notifyClick();
    }

    private void notifyClick() {
        if (pluginCall != null) {
            JSObject jsObject = new JSObject();
            jsObject.put("method", "onClick");
            // Sends {"method": "onClick"} back through the stored call; when no call has been set,
            // the click is not reported.
            pluginCall.resolve(jsObject);
        }
    }

    public static class TextIntentLauncher {
        public static void launch(Context context, Intent intent) {
            // A null result from the hook cancels the launch; an ActivityNotFoundException is
            // caught so that a URI with no handler does nothing.
            Intent finalIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (finalIntent == null) {
                return;
            }
            try {
                context.startActivity(finalIntent);
            } catch (ActivityNotFoundException ignored) {
                // No installed app handles this URI.
            }
        }
    }

    @Override
    public View getNativeView() {
        return this;
    }

    @Override
    public String getViewId() {
        return "web_native_cover_view";
    }

    @Override
    public int getWidgetIndex() {
        return widgetIndex;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void setPluginCall(PluginCall pluginCall) {
        this.pluginCall = pluginCall;
    }
}

package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.resids.IdResources;
import app.resids.LayoutResources;

import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.component.token.UIColor;
import com.velreren.qyui.style.render.ShadowConfigBuilder;
import com.velreren.qyui.style.render.BorderShadowDrawable;

import density.DensityUtils;

import theme.ThemeHelper;

import org.velreren.basecore.widget.ToastUtils;

/**
 * 与 dialog 一致：支持 token/theme 色板的 Toast 构建器。
 * 提供链式配置，内部生成自绘背景并解决背景/文字颜色色板。
 */
public class ToastBuilder {
    private Context context;

    // 显示内容
    private CharSequence text;
    private Drawable icon = null;
    private View customView = null;

    // 背景与外观
    private Drawable background = null; // 可覆盖自绘背景
    private boolean isDarkMode = false;
    private String theme;

    // 时长与位置
    private int duration = Toast.LENGTH_SHORT;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int xOffset = 0;
    private int yOffset = 0;

    // 文字大小（sp），默认0表示用 token；>8则直接作为 sp
    private float textSize = 0f;

    // 内部视图
    private Toast toast;
    private LinearLayout linearLayout;
    private TextView textView;
    private ImageView imageView;
    /**
     * Shared by every instance. The constructor converts it to pixels for the default yOffset,
     * e.g. 75dp at density 2.0 is 150px.
     */
    private static int marginDp = 75; // 默认底部边距（dp）

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The check is posted because getLineCount() is 0 until the TextView has a layout. Multi-line
     * text is left-aligned and single-line text is centered.
     */
    private static void centerText(TextView tv) {
        tv.post(new Runnable() {
            public void run() {
                tv.setGravity(tv.getLineCount() > 1 ?  Gravity.LEFT: Gravity.CENTER);
            }
        });
    }


    public ToastBuilder(Context context) {
        this.context = context;
        this.yOffset = DensityUtils.dpToPxWithContext(context,marginDp); // 默认偏移yOffset dp
        // Starts from the system mode at construction time. A later setTheme replaces it.
        setTheme(ThemeHelper.isDarkMode(context) ? "dark" : "light");
    }

    /**
     * 构建并返回 Toast（不会自动 show）。
     */
    public Toast build() {
        // Each call creates a new Toast and inflates a new view. The view fields then point at the
        // views from the latest build.
        toast = ToastUtils.newToast(context);

        View contentView = LayoutInflater.from(context).inflate(LayoutResources.toastLayout, null);
        linearLayout = contentView.findViewById(IdResources.toastContainer);

        // A custom view replaces the default text and icon children. The text size and color steps
        // only act when textView is set.
        if (customView != null) {
            linearLayout.removeAllViews();
            linearLayout.addView(customView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            textView = contentView.findViewById(IdResources.toastText);
            textView.setText(text);
            centerText(textView);

            imageView = contentView.findViewById(IdResources.toastIcon);
            if (icon != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icon);
            } else {
                // GONE so the hidden icon takes no space in the row.
                imageView.setVisibility(View.GONE);
            }
        }

        // 应用背景（自绘）与文字颜色（token）
        applyBackground();
        // Background and text color both use resolveDarkMode, so they always agree on the mode.
        applyTextColor();

        // 文字大小
        if (textView != null) {
            // Values above 8 are treated as sp. The default 0, or anything up to 8, uses the token
            // size in pixels. For example, 14 gives 14sp and 6 gives the token size.
            if (textSize > 8f) {
                textView.setTextSize(textSize);
            } else
            {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,TokenHolder.TokenManager.getTextSizeToken().getSize());
            }
        }

        toast.setView(contentView);
        toast.setDuration(duration);
        // Offsets are pixels measured from the gravity edge. By default the toast sits marginDp
        // above the bottom.
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }


    /**
     * "dark" or "light" forces that mode. Any other value falls back to the system setting when
     * the toast is built.
     */
    public ToastBuilder setTheme(String theme) {
        this.theme = theme;
        return this;
    }


    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * true forces dark whatever the theme says. false does not force light.
     */
    public ToastBuilder setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
        return this;
    }

    public ToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastBuilder setText2(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * Precedence is: dark flag or theme "dark", then theme "light", then the system setting.
     */
    private boolean resolveDarkMode() {
        boolean dark = ThemeHelper.isDarkMode(context);
        if (isDarkMode || TextUtils.equals(theme, "dark")) {
            dark = true;
        } else if (TextUtils.equals(theme, "light")) {
            dark = false;
        }
        return dark;
    }

    private void applyBackground() {
        // A supplied background is used as is, with no shadow and no extra padding.
        if (background != null) {
            linearLayout.setBackgroundDrawable(background);
            return;
        }
        boolean dark = resolveDarkMode();
        if (linearLayout != null) {
            // The same 8dp is used as the blur radius and as the padding added on each side.
            int shadow = DensityUtils.dpToPx(8.0F);

            BorderShadowDrawable shadowDrawable = new ShadowConfigBuilder()
                    .setBlurRadius(shadow)
                    .setColor(dark ? 0xF2FFFFFF : 0xF2000000)
                    .setOffsetY(DensityUtils.dpToPx(8.0F))
                    .setOffsetX(0f)
                    .setSpread(0f)
                    .setStrokeWidth(0f)
                    .setInner(true)
                    .setShape(dark ? 0xF9545659 : 0xF9FFFFFF)
                    .build();

            // The padding is added to the existing padding so the content stays clear of the blur
            // area. Each build inflates a fresh view, so this happens once per view.
            linearLayout.setBackground(shadowDrawable);

            // 留出阴影空间
            linearLayout.setPadding(
                    linearLayout.getPaddingLeft() + shadow,
                    linearLayout.getPaddingTop() + shadow,
                    linearLayout.getPaddingRight() + shadow,
                    linearLayout.getPaddingBottom() + shadow
            );
        }
    }

    /**
     * Does nothing before build or when only a custom view was used. The token gives the color for
     * the resolved mode.
     */
    public void applyTextColor() {
        if (textView != null) {
            UIColor token;
            token = TokenHolder.TokenManager.getTextColorToken();
            textView.setTextColor(token.getColor( resolveDarkMode()));
        }
    }


}

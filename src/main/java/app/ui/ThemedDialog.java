package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.component.token.UIColor;
import com.velreren.qyui.style.render.BorderShadowDrawable;
import com.velreren.qyui.style.render.ShadowConfigBuilder;

import density.DensityUtils;

import theme.ThemeHelper;

import dialog.BaseDialog;

/**
 * 带 theme#token 支持的 Dialog 子类：在内容区域应用自绘阴影背景与文字色板。
 */
public class ThemedDialog extends BaseDialog {

    /**
     * Empty, or any value other than "light" or "dark", means the system setting decides.
     */
    private String themeMode = ""; // light/dark/空

    public ThemedDialog(Context context) {
        super(context);
    }

    /**
     * The 16dp blur is also added as padding on every side. The padding accumulates, so each extra
     * call grows it.
     */
    private void applyBackground() {
        boolean dark = resolveDarkMode();
        int blur = DensityUtils.dpToPx(16.0F);
        if (contentView != null) {
            BorderShadowDrawable shadowDrawable = new ShadowConfigBuilder()
                    .setBlurRadius(blur)
                    .setColor(dark ? 0xF2FFFFFF : 0xF2000000)
                    .setOffsetY(DensityUtils.dpToPx(8.0F))
                    .setOffsetX(0f)
                    .setSpread(0f)
                    .setStrokeWidth(0f)
                    .setInner(true)
                    .setShape(dark ? 0xF9545659 : 0xF9FFFFFF)
                    .build();

            contentView.setBackground(shadowDrawable);

            contentView.setPadding(
                    contentView.getPaddingLeft() + blur,
                    contentView.getPaddingTop() + blur,
                    contentView.getPaddingRight() + blur,
                    contentView.getPaddingBottom() + blur
            );
        }
    }

    /**
     * Only "dark" and "light" override the system setting. Unlike the toast, there is no separate
     * dark flag.
     */
    private boolean resolveDarkMode() {
        boolean dark = ThemeHelper.isDarkMode(getContext());
        if (TextUtils.equals(themeMode, "dark")) {
            dark = true;
        } else if (TextUtils.equals(themeMode, "light")) {
            dark = false;
        }
        return dark;
    }

    public void applyTextColor() {
        if (contentText != null) {
            UIColor token;
            token = TokenHolder.TokenManager.textColor();
            contentText.setTextColor(token.getColor( resolveDarkMode()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first and the styling after. Null content views are skipped by both
        // helpers.
        super.onCreate(savedInstanceState);
        applyBackground();
        applyTextColor();
    }
}

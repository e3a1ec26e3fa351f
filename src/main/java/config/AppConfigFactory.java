/*
 * Builds ScaledConfig first, so every fallback can return it, then loads the class named by the
 * package name plus ".app.TileUiConfig". A Context constructor is tried before a no-argument one.
 * If the class cannot be found, or ScaledConfig itself fails, create logs the error and returns
 * null rather than the scaled default.
 */
package config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norlelor.tileui.style.StyleData;

/**
 * 动态加载应用包下的 TileUiConfig 类：若其实现了 UiConfig 则通过反射实例化，否则使用按屏幕宽度缩放的默认配置
 */
public class AppConfigFactory {
    private static final String TAG = "AppConfigFactory";

    public static UiConfig create(Context context) {
        try {
            ScaledConfig scaledConfig = new ScaledConfig(context);
            Class<?> uiCls = Class.forName(context.getPackageName() + ".app" + ".TileUiConfig");
            // A class that loads but does not implement UiConfig gets the scaled default instead
            // of a failed cast.
            if (!UiConfig.class.isAssignableFrom(uiCls)) {
                return scaledConfig;
            }
            try {
                return (UiConfig) uiCls.getConstructor(Context.class).newInstance(context);
            } catch (Exception e2) {
                try {
                    return (UiConfig) uiCls.getConstructor().newInstance();
                } catch (Exception e3) {
                    // Reached only when both constructors fail, so a TileUiConfig that cannot be
                    // built still yields the scaled default.
                    return scaledConfig;
                }
            }
        } catch (Exception e4) {
            Log.e(TAG, "create: ",e4);
            return null;
        }
    }

    private static class ScaledConfig implements UiConfig {
        private final float mScale;

        public ScaledConfig(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: a 1280-pixel-wide screen gives 1280 / 1920 ≈ 0.667, and a 1920-pixel screen
            // gives 1.0.
            mScale = ((float) metrics.widthPixels) / 1920.0f;
        }

        @Override
        public float getScale() {
            return mScale;
        }


        @Override
        public boolean updateTagIfNeedParseStyle(StyleData styleData) {
            String scaleTag = String.valueOf(mScale);
            if (scaleTag.equals(styleData.mParseTag)) {
                return false;
            }
            styleData.mParseTag = scaleTag;
            return true;
        }
    }
}

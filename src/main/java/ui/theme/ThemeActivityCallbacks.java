/*
 * Paints Activity backgrounds. Once attached to the Application, it listens for each activity's
 * creation and fills the content view with the page_background color. It also fills the decor root
 * view when DeviceFeatures.isRootViewThemed allows it. Explicit colors from applyColor or
 * applyColorRes tag those views with Boolean true under IdRes.background_applied, and the default
 * pass skips tagged views. Because onActivityPostCreated runs after onCreate, a color chosen
 * inside onCreate wins over the default.
 */
package ui.theme;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.galrivan.iv.ivbase.ColorRes;
import com.galrivan.iv.ivbase.IdRes;

import app.startup.DeviceFeatures;
import app.logging.Logger2;

public class ThemeActivityCallbacks extends LifecycleAdapter implements ThemeManager2.ThemeCallbacks {

    public ThemeActivityCallbacks() {
    }

    @Override
    public void attachTo(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void applyColorRes(Activity act, int bgResId) {
        // A missing resource id is swallowed and logged only when Logger2 debug logging is on, and
        // the background stays as it was.
        try {
            applyColor(act, act.getResources().getColor(bgResId));
        } catch (Resources.NotFoundException e) {
            if (Logger2.isDebugEnabled()) {
                Log.e("ThemeGlobalAutoProxy", "setBackgroundColorRes: ", e);
            }
        }
    }

    @Override
    public void applyColor(Activity act, int color) {
        setActivityBackground(act, new ColorDrawable(color));
    }

    /**
     * With whileApply true, this overwrites and tags each view; with false, it sets the background
     * only on views that lack a Boolean true tag. A null activity, window or view just skips that
     * view.
     */
    private void applyBackground(Activity activity, Drawable background, boolean whileApply) {
        // 设置Activity的背景
        Window window = activity == null ? null : activity.getWindow();
        View decorView = window == null ? null : window.getDecorView();
        View rootView = decorView == null ? null : decorView.getRootView();
        View content = window == null ? null : window.findViewById(android.R.id.content);

        if (content != null) {
            if (whileApply) {
                content.setBackground(background);
                content.setTag(IdRes.background_applied, true);
            } else {
                Object tag = content.getTag(IdRes.background_applied);
                if (tag == null || tag.getClass() != Boolean.class || !(boolean) tag) {
                    content.setBackground(background);
                }
            }
        }

        if (!DeviceFeatures.isRootViewThemed() || rootView == null) {
            return;
        }

        if (whileApply) {
            rootView.setBackground(background);
            rootView.setTag(IdRes.background_applied, true);
        } else {
            Object tag = rootView.getTag(IdRes.background_applied);
            if (tag == null || tag.getClass() != Boolean.class || !(boolean) tag) {
                rootView.setBackground(background);
            }
        }
    }


    public void setActivityBackground(Activity activity, Drawable background) {
        applyBackground(activity, background, true);
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityPostCreated(activity, savedInstanceState);
        // 登录弹窗不跟随设置背景
        if (DeviceFeatures.shouldSkipLoginDialog()
                && "com.galrivan.iv.login.LoginDialogActivity".equals(activity.getClass().getName())) {
            return;
        }
        applyBackground(activity, new ColorDrawable(activity.getResources().getColor(ColorRes.page_background)), false);
    }

}

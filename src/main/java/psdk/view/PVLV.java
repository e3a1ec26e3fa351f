/*
 * A View drawn as a 1 dp horizontal line whose stroke colour follows the view state. It is built
 * once from the current theme at construction. Selected lines use warningAccent, enabled lines
 * borderStrong, and disabled lines linkAccent, all through a StateListDrawable background.
 */
package psdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import app.account.PassportUtils;

@Keep
public class PVLV extends View {

    public PVLV(Context context) {
        this(context, null);
    }

    public PVLV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PVLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        BaseThemeColors themeHolder = ThemeHolder.getInstance().getTheme();
        GradientDrawable normalDrawable = new GradientDrawable();
        // The LINE shape draws a horizontal line across the centre of the bounds using only the
        // stroke, so the stroke width and colour are what appear.
        normalDrawable.setShape(GradientDrawable.LINE);
        normalDrawable.setStroke(PassportUtils.dpToPx(1), PassportUtils.parseColor(themeHolder.borderStrong));
        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setShape(GradientDrawable.LINE);
        disableDrawable.setStroke(PassportUtils.dpToPx(1), PassportUtils.parseColor(themeHolder.linkAccent));
        GradientDrawable selectDrawable = new GradientDrawable();
        selectDrawable.setShape(GradientDrawable.LINE);
        selectDrawable.setStroke(PassportUtils.dpToPx(1), PassportUtils.parseColor(themeHolder.warningAccent));
        StateListDrawable drawable = new StateListDrawable();
        // The first matching entry wins. Selected is checked first, so a view that is both
        // selected and enabled shows warningAccent rather than borderStrong.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        setBackground(drawable);
    }

}

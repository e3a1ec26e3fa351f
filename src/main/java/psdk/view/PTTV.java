/*
 * A text view built on FSTV whose text colour is a state list taken from the theme at
 * construction. Enabled text uses infoAccent; disabled text uses subtleText. The theme is read
 * only once, so the colours do not follow later theme switches.
 */
package psdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import app.account.PassportUtils;

@Keep
public class PTTV extends FSTV {

    public PTTV(Context context) {
        this(context, null);
    }

    public PTTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTTV(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int[] colors = new int[3];
        BaseThemeColors themeColor = ThemeHolder.getInstance().getTheme();
        colors[0] = PassportUtils.parseColor(themeColor.infoAccent);
        colors[1] = PassportUtils.parseColor(themeColor.subtleText);
        colors[2] = colors[1];
        // ColorStateList uses the first entry whose states match. Enabled and not-enabled between
        // them cover every state. The empty set in last place is the fallback, and it reuses the
        // disabled colour.
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{-android.R.attr.state_enabled};
        states[2] = new int[0];
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTextColor(colorStateList);
    }

}

/*
 * A deprecated View whose apply() replaces its solid background colour with an override from the
 * module API. Only a ColorDrawable background is considered, and its colour must equal one of
 * three fixed colour strings. The three checks run in order, and the first whose override string
 * is non-empty and whose colour matches wins. The drawable's colour is changed in place, and
 * nothing happens until apply() is called.
 */
package psdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import passport.sdk.PassportSdk;

import app.account.PassportUtils;

@Deprecated
@Keep
public class PV extends View {

    public PV(Context context) {
        super(context);
    }

    public PV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void apply() {
        Drawable background = getBackground();
        // A null background, or any background that is not a ColorDrawable, is left as it is.
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            String backgroundLevel1 = PassportSdk.getModuleApi().getBackgroundOverride1();
            String backgroundLevel2 = PassportSdk.getModuleApi().getBackgroundOverride2();
            String backgroundLevel3 = PassportSdk.getModuleApi().getBackgroundOverride3();

            // The else-if chain applies at most one override. A colour that matches none of the
            // three, or that matches one whose override is empty, stays unchanged.
            if (!PassportUtils.isEmpty(backgroundLevel1) && (color == PassportUtils.parseColor("#f1f1f1"))) {
                ((ColorDrawable) background).setColor(PassportUtils.parseColor(backgroundLevel1));
            } else if (!PassportUtils.isEmpty(backgroundLevel2) && (color == PassportUtils.parseColor("#e3e3e3"))) {
                ((ColorDrawable) background).setColor(PassportUtils.parseColor(backgroundLevel2));
            } else if (!PassportUtils.isEmpty(backgroundLevel3) && (color == PassportUtils.parseColor("#f0f0f0"))) {
                ((ColorDrawable) background).setColor(PassportUtils.parseColor(backgroundLevel3));
            }
        }
    }


}

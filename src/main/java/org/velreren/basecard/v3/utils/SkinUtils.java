/*
 * Static helpers that build selector drawables and colour lists for selected, pressed and checked
 * states. They also resolve colour strings, either as "#" literals or as theme keys. The drawable
 * overloads feed the last one, which assembles the StateListDrawable.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import theme.ThemeHelper;

import org.velreren.context.QyContext;

public class SkinUtils {

    /**
     * Both ints are used as drawable resource ids from the app's resources, with selectColor
     * first. The result is null when either drawable cannot be loaded.
     */
    public static StateListDrawable createStateListDrawable(int selectColor, int unselectColor){
        Drawable unselected = ResourcesCompat.getDrawable(QyContext.getAppContext().getResources(), unselectColor, null);
        Drawable selected = ResourcesCompat.getDrawable(QyContext.getAppContext().getResources(), selectColor, null);
        if(unselected != null && selected != null){
            return createStateListDrawable(unselected, selected);
        }
        return null;
    }

    /**
     * The same resource is loaded twice, and each copy is cloned from its constant state and
     * mutated before tinting. This keeps the normal tint and the checked tint from sharing one
     * drawable state.
     */
    public static StateListDrawable createStateListDrawable(int drawableRes, int checkedColor, int normalColor){
        Drawable drawable = QyContext.getAppContext().getResources().getDrawable(drawableRes);
        ColorStateList normalList = ColorStateList.valueOf(normalColor);
        Drawable normalDrawable = drawable.getConstantState().newDrawable().mutate();
        normalDrawable = tintDrawable(normalDrawable,normalList);

        ColorStateList selectList = ColorStateList.valueOf(checkedColor);
        Drawable selectDrawable = QyContext.getAppContext().getResources().getDrawable(drawableRes).getConstantState().newDrawable().mutate();
        selectDrawable = tintDrawable(selectDrawable, selectList);

        return createStateListDrawable(normalDrawable, selectDrawable);
    }

    /**
     * A StateListDrawable uses the first matching entry, so the empty state set must come last as
     * the fallback. Selected and pressed both show the selected drawable.
     */
    public static StateListDrawable createStateListDrawable(Drawable unselected, Drawable selected){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        stateListDrawable.addState(new int[]{}, unselected);
        return stateListDrawable;
    }
    /**
     * The order matters: checked or selected gets checkedColor, and the trailing empty state gives
     * normalColor to everything else.
     */
    public static ColorStateList createColorStateList(int normalColor, int checkedColor){
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                }, new int[]{checkedColor, checkedColor, normalColor});
    }

    /**
     * An empty string returns 0. A value starting with "#" is parsed as a literal colour, and
     * anything else is looked up by ThemeHelper as a theme colour name.
     */
    public static int getColor(Context context, String colorString){
        if(StringUtils2.isEmpty(colorString))
            return 0;
        if(colorString.startsWith("#")){
            return ColorUtils.parseColor(colorString);
        }else{
            return ThemeHelper.getColor(context, colorString);
        }
    }

    //用color染色drawable
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

}

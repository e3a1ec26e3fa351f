/*
 * Builds tinted vector drawables looked up by resource name. One variant applies a single solid
 * tint to a VectorDrawableCompat, and the other hands a gradient and a text mode to
 * DrawableTintUtils. Both return null when there is no context or the name resolves to nothing.
 */
package org.velreren.basecard.v3.style.render;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.velreren.qyui.component.attr.QYCTextMode;
import com.velreren.qyui.component.token.GradientToken;
import com.velreren.qyui.utils.DrawableTintUtils;

public class ImageColorFilterUtils {
    public static Drawable createColorVectorDrawable(Context context, String drawableName, int color){
        if (context == null) {
            return null;
        }
        int id = BlockRenderUtils.getVectorDrawableResId(context, drawableName);
        // A resource id of 0 means the name matched no vector resource, so there is nothing to
        // inflate.
        if (id == 0) {
            return null;
        }
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(),id,null);
        // VectorDrawableCompat.create returns null when inflation fails; the null is then returned
        // untinted.
        if(drawable != null){
            drawable.setTint(color);
        }
        return drawable;
    }

    public static Drawable createColorVectorDrawable(Context context, String drawableName, GradientToken gradient, QYCTextMode textMode) {
        if (context == null) {
            return null;
        }
        // Unlike the solid-color overload, lookup and inflation both happen inside
        // BlockRenderUtils.
        Drawable drawable = BlockRenderUtils.getVectorDrawable(context, drawableName);
        if (drawable == null) {
            return null;
        }
        return DrawableTintUtils.INSTANCE.tintDrawable(drawable, gradient, textMode);
    }
}

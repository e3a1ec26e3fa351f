/*
 * An AppCompatImageView that takes two drawable resource ids from its layout attributes, a normal
 * one and a variant, and hands both to PassportUtils.setImageForPlayerVariant.
 */
package psdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.account.PassportUtils;

import app.attrs.StyleableAttrs;

public class PDLIMG extends AppCompatImageView {
    public PDLIMG(Context context) {
        // With no attributes there is nothing to read, so this constructor skips applyAttributes
        // and sets no image here.
        super(context);
    }

    public PDLIMG(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(context, attrs, 0, 0);
    }

    public PDLIMG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(context, attrs, defStyleAttr, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.imageAttrs, defStyleAttr, defStyleRes);
        // Either id is 0 when its attribute is missing.
        int normalResId = a.getResourceId(StyleableAttrs.normalResIdAttr, 0);
        int darkResId = a.getResourceId(StyleableAttrs.variantResIdAttr, 0);
        a.recycle();
        PassportUtils.setImageForPlayerVariant(this, normalResId, darkResId);
    }
}

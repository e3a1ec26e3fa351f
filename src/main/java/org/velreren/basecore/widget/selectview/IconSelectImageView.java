/*
 * Image view that shows DrawableIds.defaultIcon, centred and scaled down if needed, whenever
 * construction leaves it with no drawable.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.ids2.DrawableIds;

public class IconSelectImageView extends AppCompatImageView {


    public IconSelectImageView(Context context) {
        this(context, null);
    }

    public IconSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultImage();
    }

    private void applyDefaultImage() {
        // This runs after the super constructor has read the layout attributes, so an image given
        // in XML is kept along with its scale type.
        if(getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(DrawableIds.defaultIcon));
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }
}

/*
 * A plain View subclass with the three standard constructors and no added behaviour, so it draws
 * nothing and measures as a default View does.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class EmptyHeaderView extends View {


    public EmptyHeaderView(Context context) {
        super(context);
    }

    public EmptyHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}

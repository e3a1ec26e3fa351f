/*
 * Creates the IvDecorView that installOnContent places under a window's content view.
 */
package com.galrivan.iv.ivcore.screen;

import android.view.View;

public interface DecorViewFactory {
    IvDecorView create(View root, Object target);
}

/*
 * Defines a view that shows a Meta through a text view and up to two icons inside a ViewGroup.
 * Callers can query and hide each part, set gravity and icon or layout orientation, and copy the
 * view. getView returns the container, while getIconView, getFirstIcon, getSecondIcon and
 * getTextView return its parts.
 */
package org.velreren.basecard.v3.widget;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.widget.textview.ICombinedTextView;
import org.velreren.basecard.v3.data.element.Meta;

public interface IconTextView {

    public void setData(Meta data);

    public Meta getData();

    public void setGravity(int gravity);

    public int getGravity();

    public void setIconOrientation(int orientation);

    public int getIconOrientation();

    public void setIncludeFontPadding(boolean include);

    public boolean isFirstIconVisible();

    @Deprecated
    public void hideFirstIcon();

    public boolean isTextVisibile();

    public boolean isSecondIconVisible();

    public void hideSecondIcon();

    public boolean isIconViewVisible();

    public void hideIcon();

    public ICombinedTextView.IconTextViewType getViewType();

    public void hideTextView();

    public long getTimeStamp();

    void setVisibility(int state);

    public Object copyOf();

    public ViewGroup getView();

    public ImageView getIconView();

    public ImageView getFirstIcon();

    @Deprecated
    public ImageView getSecondIcon();

    public TextView getTextView();

    void changeLayoutOrientation(int orientation);
}

package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.widget.WebNavigation;

/**
 * The nav bar of a QYWebContainer: the web title bar plus a locked title (the configured title
 * stays, page titles are ignored) and the right "more" menu, whose items open in a popup under
 * the more button.
 */
public class QYWebCustomNav extends WebNavigation {

    private Bridge bridge;

    private boolean shouldLockTitle = false;

    private PopupWindow moreItemPopWindow;

    public QYWebCustomNav(Context context) {
        super(context);
    }

    /**
     * The bridge of the page the bar belongs to; null for a bar without one.
     */
    public void init(Bridge bridge) {
        this.bridge = bridge;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void setShouldLockTitle(boolean shouldLockTitle) {
        this.shouldLockTitle = shouldLockTitle;
    }

    /**
     * With the title locked, only the first non-empty title is shown.
     */
    @Override
    public void setTitleText(String title) {
        if (shouldLockTitle && titleTextView.getText() != null && titleTextView.getText().length() > 0) {
            return;
        }
        super.setTitleText(title);
    }

    public void setImageViewColorFilter(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    public RelativeLayout initRightMenuLayout() {
        return rightMenuLayout;
    }

    public void setMoreItemPopWindow(PopupWindow popupWindow) {
        this.moreItemPopWindow = popupWindow;
    }

    public PopupWindow getMoreItemPopWindow() {
        return moreItemPopWindow;
    }

    /**
     * Lists the menu views one under another in the more popup and puts the more button in the
     * right menu.
     */
    public void addRightMoreMenuItem(View[] menuViews, ImageView moreButton) {
        if (moreItemPopWindow != null && menuViews != null) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            for (View view : menuViews) {
                if (view == null) {
                    continue;
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                content.addView(view);
            }
            moreItemPopWindow.setContentView(content);
        }
        showRightMenuIcon(moreButton);
    }
}

/*
 * Builds a title bar in code inside a RelativeLayout. A left LinearLayout holds the back and close
 * buttons, a right RelativeLayout holds menu views, a centred single-line title sits between them,
 * and a divider runs along the bottom. Sizes are written in dp and turned into pixels by dp(). The
 * show methods switch views between VISIBLE and GONE. showRightMenuIcon and clearRightMenu change
 * the right area's children and its visibility together. Subclasses reach the views through the
 * protected fields.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a web page, built in code: a back ("finish") button and a close button on the
 * left, the page title in the middle, a right menu area and a thin bottom line. The close button
 * and the right menu start hidden.
 */
public class WebNavigation extends RelativeLayout {

    /**
     * Height of the bar, of both side areas and of each square button, in dp.
     */
    private static final int BAR_HEIGHT_DP = 48;

    protected final ImageView finishButton;

    protected final ImageView closeButton;

    protected final TextView titleTextView;

    protected final RelativeLayout rightMenuLayout;

    protected final View bottomLine;

    public WebNavigation(Context context) {
        super(context);
        // Only a minimum: taller content can still make the bar taller.
        setMinimumHeight(dp(BAR_HEIGHT_DP));

        LinearLayout leftLayout = new LinearLayout(context);
        // Generated ids give these containers unique ids; the title and divider get none.
        leftLayout.setId(View.generateViewId());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        finishButton = createButton(context, android.R.drawable.ic_menu_revert);
        closeButton = createButton(context, android.R.drawable.ic_menu_close_clear_cancel);
        // GONE rather than INVISIBLE, so the left area shrinks to the back button alone.
        closeButton.setVisibility(View.GONE);
        leftLayout.addView(finishButton);
        leftLayout.addView(closeButton);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftParams);

        rightMenuLayout = new RelativeLayout(context);
        rightMenuLayout.setId(View.generateViewId());
        rightMenuLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rightMenuLayout.setPadding(0, 0, dp(12), 0);
        rightMenuLayout.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightMenuLayout, rightParams);

        titleTextView = new TextView(context);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // The 96 dp side margins equal the two 48 dp left buttons, so a long title ellipsizes at
        // the end instead of running under the left area.
        titleParams.leftMargin = dp(96);
        titleParams.rightMargin = dp(96);
        addView(titleTextView, titleParams);

        bottomLine = new View(context);
        // ARGB black at alpha 0x1A, a faint line over whatever is behind the bar.
        bottomLine.setBackgroundColor(0x1A000000);
        // dp(0.5f) rounds to 0 at densities below 1. At density 0.75, 0.375 + 0.5 = 0.875
        // truncates to 0, so max keeps the line one pixel tall.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lineParams);
    }

    private ImageView createButton(Context context, int iconRes) {
        ImageView button = new ImageView(context);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = dp(BAR_HEIGHT_DP);
        // LinearLayout params, because the buttons are added to the left LinearLayout and not to
        // this RelativeLayout.
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return button;
    }

    protected int dp(float value) {
        // Adds 0.5 before truncating to round to the nearest pixel. At density 2.625, dp(48) is
        // 126 + 0.5 = 126.5, which gives 126.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String title) {
        // null becomes empty text, so the title is cleared rather than given null.
        titleTextView.setText(title == null ? "" : title);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setTitleTextSize(int unit, float size) {
        titleTextView.setTextSize(unit, size);
    }

    public void setTitleTextTypeface(Typeface typeface) {
        titleTextView.setTypeface(typeface);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFinishButton() {
        return finishButton;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public void showBackButton(boolean show) {
        finishButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCloseButton(boolean show) {
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    /** The right menu area; it shows once something is put in it. */
    public RelativeLayout getRightMenuLayout() {
        return rightMenuLayout;
    }

    public void showRightMenu(boolean show) {
        rightMenuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void clearRightMenu() {
        rightMenuLayout.removeAllViews();
        // Hides the area too, so an empty menu takes no space.
        rightMenuLayout.setVisibility(View.GONE);
    }

    /** Puts a single icon in the right menu, in place of what was there. */
    public void showRightMenuIcon(View icon) {
        // Old children are removed even when icon is null; the area is then left empty with its
        // visibility unchanged.
        rightMenuLayout.removeAllViews();
        if (icon != null) {
            // A view can have only one parent, so an icon still attached elsewhere is detached
            // first; adding it while attached would throw IllegalStateException.
            if (icon.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) icon.getParent()).removeView(icon);
            }
            rightMenuLayout.addView(icon);
            rightMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    public int getRightMenuChildCount() {
        return rightMenuLayout.getChildCount();
    }

    public int getRightMenuHeight() {
        // Returns 0 until the bar has gone through its first layout pass.
        return rightMenuLayout.getHeight();
    }

    public void setRightMenuBackground(Drawable drawable) {
        rightMenuLayout.setBackground(drawable);
    }
}

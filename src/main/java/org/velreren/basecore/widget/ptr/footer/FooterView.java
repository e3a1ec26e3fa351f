/*
 * A load-more footer that shows either a spinner or a text label, built in the constructor and
 * switched by the pull-to-refresh callbacks. onPrepare shows the spinner and hides the label.
 * showMessage hides the spinner and then shows the given text, or hides the label too when the
 * text is empty. onReset hides the spinner. The footer height sets the footer's own layout height
 * and is also passed to the indicator as the load-more offset in onLayoutChanged.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.error.ErrorReporter;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import org.velreren.basecore.widget.SpinLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

import app.logging.Logger2;

public class FooterView extends SimplePtrUICallbackView {

    /**
     * Pixel value of 53 dp set in the constructor; subclasses may report another height through
     * getFooterHeight, which every layout use goes through.
     */
    protected int                   footerHeight;   // default height
    protected final SpinLoadingView loadingView;
    protected final TextView        messageView;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be assigned before initViews runs, because initViews reads getFooterHeight for both
        // the footer's and the label's layout params.
        footerHeight = DensityUtils.dipToPx(context, 53f);
        // Both children are built with the footer's own attrs and defStyle.
        messageView = new TextView(context, attrs, defStyle);
        loadingView = new SpinLoadingView(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public void onLayoutChanged(PtrAbstractLayout depends, PtrIndicator indicator) {
        super.onLayoutChanged(depends, indicator);
        // A disabled footer gives the indicator a load-more offset of 0 instead of the footer
        // height.
        indicator.setOffsetToLoadMore(isEnabled() ? getFooterHeight() : 0);
    }

    @Override
    public void onReset() {
        loadingView.setVisibility(View.GONE);
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    @Override
    public void showMessage(String msg) {
        // An empty message leaves the footer blank; any other text replaces the spinner.
        if (StringUtils2.isEmpty(msg)) {
            loadingView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            messageView.setText(msg);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    protected void initViews(Context context) {
        setGravity(Gravity.CENTER);
        // setEnabled later switches this height between WRAP_CONTENT and 0.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getFooterHeight()));
        final int padding = DensityUtils.dipToPx(context, 20f);
        // The generated id is used only so the label can be placed RIGHT_OF the spinner.
        int id = View.generateViewId();

        // Spin loading view
        loadingView.setAutoPlay(true);
        loadingView.setRepeatCount(-1);
        loadingView.setVisibility(View.GONE);
        loadingView.setId(id);
        RelativeLayout.LayoutParams spinLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(context, 40f));
        // -1 is the value RelativeLayout uses as TRUE for rules that take no anchor.
        spinLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(loadingView, spinLp);

        // Message view
        messageView.setGravity(Gravity.CENTER);
        messageView.setMinEms(5);
        messageView.setTextColor(0xff969696);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        String message;
        try {
            // The label is looked up by resource name at runtime; an unknown name gives id 0, and
            // getString then throws NotFoundException, which the catch handles.
            final int stringId = context.getResources().getIdentifier("pull_to_refresh_from_bottom_pull_label", "string", context.getPackageName());
            message = context.getResources().getString(stringId);
        } catch (Resources.NotFoundException e) {
            // The error text only goes to the log; it is then replaced by a fixed fallback label,
            // so it is never displayed.
            message = "GetStringError in init: " + e.getLocalizedMessage();
            if (Logger2.isDebug()) {
                ErrorReporter.report(e);
            }
            Logger2.log("FooterView", message);
            message = "上拉加载更多";
        }
        messageView.setText(message);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getFooterHeight());
        // padding is 20 dp, so shifting right by 2 gives a quarter of it, 5 dp, as the gap after
        // the spinner.
        msgLp.leftMargin = padding >> 2;
        msgLp.addRule(RelativeLayout.RIGHT_OF, id);
        addView(messageView, msgLp);
    }

    @Override
    public void onPrepare() {
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public void setAnimColor(int anim_color)
    {
        loadingView.setLoadingColor(anim_color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An unchanged state returns early, so no relayout is requested.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Re-enabling uses WRAP_CONTENT, not the fixed footer height that initViews set.
        layoutParams.height = enabled ? LayoutParams.WRAP_CONTENT : 0;
        requestLayout();
    }
}

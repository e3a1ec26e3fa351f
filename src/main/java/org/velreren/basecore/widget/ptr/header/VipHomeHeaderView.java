/*
 * Once setSecondMessage supplies a non-null text, this header replaces the parent's pull handling
 * with stages. Below firstThresh the spinner fades in with the pull. Between firstThresh and
 * secondThresh it fades out while the finger is down. Past secondThresh the spinner is hidden and
 * a message with an icon fades in. Without a message it behaves like HeaderWithSkin. onPrepare
 * moves the refresh offset to firstThresh, and onRefreshing centres the spinner within the refresh
 * height at full opacity. The message views are built from initLoadingView during the parent
 * constructor.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import density.DensityUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

import app.res.ids2.DrawableIds;
import app.res.ids2.ViewIds;

public class VipHomeHeaderView extends HeaderWithSkin {
    private int firstThresh;
    private int secondThresh;

    private boolean useSecondStage;
    /**
     * Text shown past secondThresh. Its nullness also decides useSecondStage.
     */
    private String secondMessageText;

    private TextView titleView;
    private ImageView iconView;
    private LinearLayout container;

    public VipHomeHeaderView(Context context) {
        super(context);
        // Thresholds are set after super because only the position callbacks read them, not
        // initLoadingView.
        initThresholds(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThresholds(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThresholds(context);
    }

    private void initSecondMessageViews(Context context){
        titleView = new TextView(context);
        titleView.setId(ViewIds.vipHeaderMessage);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextColor(0xb3ffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        titleView.setIncludeFontPadding(false);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        iconView = new ImageView(context);
        iconView.setImageResource(DrawableIds.vipHeaderIcon);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(titleView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed 12dp square for the icon, overriding the wrap-content values above.
        params.width = DensityUtils.dpToPx(12f);
        params.height = DensityUtils.dpToPx(12f);
        params.topMargin = DensityUtils.dpToPx(3f);

        container.addView(iconView, params);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(38f);
        addView(container, lp);

        // Kept invisible until a pull passes secondThresh.
        container.setVisibility(View.INVISIBLE);
    }

    private void initThresholds(Context context) {
        firstThresh = DensityUtils.dip2px(context, 110f);
        secondThresh = DensityUtils.dip2px(context, 116f);
    }
    @Override
    public void onPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if(!useSecondStage){
            super.onPositionChanged(isUnderTouch, status);
        } else {
            int curPos = indicator.getCurrentPosY();

            if(curPos < firstThresh){
                loadingView.setVisibility(View.VISIBLE);
                // Example: with firstThresh 220 px and an offset of 110, spinner alpha is 0.5.
                loadingView.setAlpha(curPos/(float)firstThresh);
                container.setAlpha(0f);
                container.setVisibility(View.GONE);

                container.setTranslationY(curPos
                        - container.getHeight()
                        + getMoreTranslation());
            } else if (curPos < secondThresh){
                container.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                if(isUnderTouch){
                    // While dragging, alpha falls linearly from 1 at firstThresh to 0 at
                    // secondThresh. With 220 and 232, an offset of 226 gives 0.5. After release it
                    // stays at 1.
                    loadingView.setAlpha((secondThresh - curPos)/(float)(secondThresh - firstThresh));
                } else {
                    loadingView.setAlpha(1f);
                }
            } else {
                loadingView.setVisibility(View.INVISIBLE);

                titleView.setText(secondMessageText);
                container.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);

                // Alpha rises from 0 at secondThresh toward 1 at 120dp. For example, with
                // secondThresh 232 and 120dp at 240 px, an offset of 236 gives 0.5.
                float alpha = (curPos - secondThresh)/(float)(DensityUtils.dpToPx(120f) - secondThresh);

                container.setAlpha(alpha);
                titleView.setAlpha(alpha);
                iconView.setAlpha(alpha);
            }

            // Starts the spinner the first time the pull crosses the refresh line, as the parent
            // does.
            if (indicator.justReachedRefreshLine()) {
                loadingView.startLoading();
            }
            // A fixed visible height replaces the pull offset that the parent passes here.
            loadingView.setVisibleHeight(300);
            if (curPos > loadingView.getHeight()) {
                loadingView.setTranslationY(curPos
                        - loadingView.getHeight()
                        + getMoreTranslation());
            }else{
                loadingView.setTranslationY(translationOffset);
            }
            invalidate();
        }
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        loadingView.setVisibility(View.VISIBLE);
        // Centres the spinner in the refresh height. A refresh height of 220 and a spinner of 104
        // give 58 plus getMoreTranslation().
        loadingView.setTranslationY((indicator.getRefreshHeight() - loadingView.getHeight()) / 2f
                + getMoreTranslation());
        loadingView.startLoading();
        // Undoes any fade left from the second stage.
        loadingView.setAlpha(1f);
    }

    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        initSecondMessageViews(context);
        // The message container was added after the spinner, so this puts the spinner back on top.
        loadingView.bringToFront();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // A refresh now triggers at firstThresh.
        indicator.setOffsetToRefresh(firstThresh);
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1f);
        loadingView.startLoading();
    }

    public void setSecondMessage(String msg){
        secondMessageText = msg;
        // A null message turns the second stage off. Any non-null string, even an empty one, turns
        // it on.
        useSecondStage = msg != null;
    }

    public void setTextColor(int color){
        // titleView exists from construction, because initLoadingView runs inside the parent
        // constructor.
        titleView.setTextColor(color);
    }
}

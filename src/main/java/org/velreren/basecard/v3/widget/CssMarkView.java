/*
 * Mark view for CSS badges: a MetaView with centred white text at a fixed size, a
 * MarkRoundImageView stretched to fit as its icon, and hiding when it lies too close to an anchor
 * view.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;

/**
 * 这个类仅用于处理Css的角标
 */
public class CssMarkView extends MetaView {

    private static final int DEFAULT_MARK_TEXTSIZE = ScreenUtils2.toScreenInt(11);

    private static final int DEFALUT_ANCHER_DISTANCE = ScreenUtils2.toScreenInt(5);

    public CssMarkView(Context context) {
        this(context, null);
    }

    public CssMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CssMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from initView ahead of super.initView, so these fields are already set when the
     * parent's setup runs.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        textColor = Color.WHITE;
        textSize = DEFAULT_MARK_TEXTSIZE;
        this.mIncludePad = false;
    }


    @Override
    protected void initView(Context context, @Nullable AttributeSet attrs) {
        init();
        super.initView(context, attrs);
    }

    @Override
    protected ImageView onCreateIconView() {
        ImageView icon = new MarkRoundImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        return icon;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After each layout the view turns INVISIBLE if the anchor's left edge is less than
        // DEFALUT_ANCHER_DISTANCE to the right of this view's right edge, overlaps included.
        if (mAnchorView != null && mAnchorView.getLeft() - getRight() < DEFALUT_ANCHER_DISTANCE) {
            setVisibility(View.INVISIBLE);
        }
    }

    private View mAnchorView;

    /**
     * 为了避免多个元素之间遮盖，添加了anch元素，当元素之间太近时自动隐藏
     */
    public void setAnchorView(final View view) {
        // A null anchor turns the distance check in onLayout off.
        this.mAnchorView = view;
    }
}

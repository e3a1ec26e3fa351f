/*
 * Provides a "see more" tab that grows as the user drags left, and turns into a release-to-jump
 * prompt once it has been stretched far enough. The caller must feed the gesture in order: down()
 * at touch start, move() for each move event, and cancel() on release. move() adjusts the width
 * between initialWidth and maxWidth. updateUIByWidth swaps the text and sets needJump, which
 * cancel() reads to fire the jump listener once and shrink back.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.token.TokenHolder;

import density.DensityUtils;

import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecore.aeanimation.QYIcon;
import org.velreren.context.QyContext;

import app.logging.Logger2;

/**
 * 卡片的自定义view，可以跟随手势滑动，滑动超过边界可松开跳转
 */
public class MoreDragView extends LinearLayout{

    private static final String TAG = "MoreDragView";
    private TextView moreText;
    private QYIcon arrowIv;

    /**
     * A positive value fixes the view height; zero or less makes it MATCH_PARENT.
     */
    private int height = 0;
    
    /**
     * True while the stretched width is at least changeWidth with the view inside the maxLeft
     * limit; cancel() fires the listener only when this is set.
     */
    private boolean needJump = false;
    
    private OnClickListener listener;
    
    private int maxLeft;
    private int initialWidth;
    private int maxWidth;
    private int changeWidth;
    /**
     * Zero means no previous x is held; the next move() starts from its own x.
     */
    private float lastX;
    
    private String startText = "查\n看\n更\n多";
    private String endText = "松\n开\n跳\n转";

    private final int padding = DensityUtils.dipToPx(QyContext.getAppContext(), 16);
    //值越大，控件可拉伸的最大宽度越大
    private final int dragMaxInterval = DensityUtils.dipToPx(QyContext.getAppContext(), 32);
    //拉伸超过该值后松开即可跳转
    private final int dragChangeInterval = DensityUtils.dipToPx(QyContext.getAppContext(), 2);
    //行的外边距
    private final int rowMargin = DensityUtils.dipToPx(QyContext.getAppContext(), 10);

    public MoreDragView(Context context, int height) {
        super(context);
        this.height = height;
        init(context);
    }

    private void init(Context context) {
        TokenHolder tokenHolder = TokenHolder.INSTANCE;
        float moreTextSize = tokenHolder.textSizeToken().getSize();
        Paint p = new Paint();
        p.setTextSize(moreTextSize);
        float arrowSize = FontSizeHelper.INSTANCE.scaleFontDefault(12f);
        //计算控件只显示一个字的最小长度
        initialWidth = (int) (p.measureText("字") + padding * 2);
        maxWidth = dragMaxInterval + initialWidth;
        changeWidth = dragChangeInterval + initialWidth;
        // The left position at which the collapsed tab sits fully on screen, with a 10dp row
        // margin; dragging is ignored while the view is further right than this.
        maxLeft = ScreenUtils2.getAppScreenWidth() - initialWidth - rowMargin;
        moreText = new TextView(context);
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreText.setTextColor(tokenHolder.textColorToken().getColor());
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreTextSize);
        moreText.setText(startText);
        moreText.setPadding(padding, 0, padding, DensityUtils.dipToPx(QyContext.getAppContext(), 2));
        addView(moreText, tvParams);

        arrowIv = new QYIcon(context);
        LayoutParams ivParams = new LayoutParams(DensityUtils.dipToPx(context, arrowSize), DensityUtils.dipToPx(context, arrowSize));
        arrowIv.setIcon("base_arrow_right", tokenHolder.iconColorToken().getColor());
        addView(arrowIv, ivParams);
        
        setLayoutParams(new MarginLayoutParams(initialWidth , (height > 0) ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        setBackground(DrawableUtils.createRoundedDrawable(tokenHolder.cornerRadius(), tokenHolder.backgroundColorToken().getColor()));
    }

    private void updateUIByWidth(int w) {
        if (moreText == null || arrowIv == null) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The jump prompt appears only when the view is in from the right edge and stretched at
        // least to changeWidth.
        if (maxLeft < getLeft() || w < changeWidth){
            moreText.setText(startText);
            needJump = false;
        }else {
            moreText.setText(endText);
            needJump = true;
        }
        lp.width = w;
        setLayoutParams(lp);
    }
    
    public void cancel(){
        lastX = 0;
        // A release past the threshold shrinks the tab, fires the listener once and clears the
        // flag; the listener is skipped if the view is hidden or none is set.
        if (isShown() && needJump && listener != null){
            updateUIByWidth(initialWidth);
            listener.onClick(this);
            needJump = false;
            return;
        }
        needJump = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Otherwise an expanded tab springs back to its collapsed width.
        if (isShown() && lp.width > initialWidth){
            updateUIByWidth(initialWidth);
        }
    }
    
    public void down(){
        lastX = 0;
    }
    
    public void move(MotionEvent event){
        if (!isShown()) {
            lastX = 0;
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        //控件没走到边界，不拉长动画
        if (getLeft() > maxLeft && !needJump && initialWidth == lp.width){
            return;
        }
        if (lastX == 0){
            lastX = event.getX();
        }
        float x = event.getX();
        // Dragging left gives a positive delta, which widens the tab.
        float deltaX = lastX - x;
        Logger2.debug(TAG, "deltaX = " + deltaX + " lastX = " + lastX);
        lastX = x;
        // Width grows by half the truncated delta: width 60, lastX 300, x 280 gives 20 and a new
        // width of 70, then it is clamped to the range initialWidth to maxWidth.
        int w = Math.max(initialWidth, (lp.width + (int)deltaX / 2));
        w = (w > maxWidth) ? maxWidth : w;

        updateUIByWidth(w);

    }

    public void setJumpListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty arguments keep the current labels; the shown label is refreshed to match the current
     * needJump state.
     */
    public void setMoreText(String startText, String endText){
        if (!StringUtils2.isEmpty(startText)){
            this.startText = startText;
        }
        if (!StringUtils2.isEmpty(endText)){
            this.endText = endText;
        }
        if (needJump){
            moreText.setText(this.endText);
        }else {
            moreText.setText(this.startText);
        }
    }
}

/*
 * Builds a horizontal footer with a label and an arrow icon that grows as the user drags left and
 * can fire a jump listener on release. A caller feeds touch events in order: down() clears the
 * last x, move() widens the view by half of each drag step between initialWidth and maxWidth, and
 * cancel() on release either fires the listener or shrinks back. updateUIByWidth is the single
 * place that swaps the label, sets needJump and starts the arrow rotation through start().
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import density.DensityUtils;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecore.aeanimation.QYIcon;
import org.velreren.context.font.FontUtils;

import res.ColorRes;

public class CategoryFootView extends LinearLayout {

    private static final String TAG = "CategoryFootView";

    private QYIcon arrowIv;

    private TextView moreText;

    /**
     * Comes from the constructor; zero or less makes init use MATCH_PARENT for the view's own
     * height.
     */
    private int height;
    private int initialWidth;
    private int changeWidth;
    private int maxWidth;
    private int maxLeft;

    /**
     * Last touch x; 0 means no previous point, so move() takes the next event as its starting
     * point.
     */
    private float lastX;

    private View.OnClickListener listener;

    private ValueAnimator rotationAnim;

    private boolean needJump = false;


    private boolean isAnim = false;

    private boolean lastIsJump = false;

    public CategoryFootView(Context context, int height) {
        super(context);
        this.height = height;
        init(context);
    }

    private void init(Context context) {
        float iconFontSize;
        float textFontSize = FontUtils.getFontSizeByKey("base_font_size_3-2");
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtils2.dipToPx(textFontSize));
        iconFontSize = FontUtils.selectByFontSize(14.0f, 15.400001f, 16.800001f, 18.199999f);
        //基本宽度的大小
        initialWidth = (int) (paint.measureText("查看更多") + DensityUtils.dipToPx(context, 14 + iconFontSize));
        // The drag width is capped 24dp past the collapsed width, which was measured just above
        // from the label text plus 14dp and the icon size.
        maxWidth = initialWidth + DensityUtils.dipToPx(context, 24f);
        //后面自动变化的宽度
        changeWidth = initialWidth + 10;
        // Largest left edge at which a jump can still be armed: screen width minus the collapsed
        // width minus 16dp.
        maxLeft = ScreenUtils2.getAppScreenWidth() - initialWidth - DensityUtils.dipToPx(context, 16f);
        moreText = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        moreText.setTextColor(ContextCompat.getColor(context, ColorRes.moreTextColor));
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSize);
        moreText.setGravity(Gravity.CENTER_VERTICAL);
        moreText.setText("查看更多");
        moreText.setPadding(DensityUtils.dipToPx(context, 12f), 0, DensityUtils.dipToPx(context, 2f), 0);
        addView(moreText, params);
        arrowIv = new QYIcon(context);
        LayoutParams params2 = new LayoutParams(DensityUtils.dipToPx(context, iconFontSize), DensityUtils.dipToPx(context, iconFontSize));
        arrowIv.setIcon("base_circle_arrow", ContextCompat.getColor(context, ColorRes.arrowIconColor));
        addView(arrowIv, params2);
        arrowIv.setRotation(180);
        // The view sets its own MarginLayoutParams starting at initialWidth; later width changes
        // modify these params in place.
        MarginLayoutParams params3 = new MarginLayoutParams(initialWidth, height > 0 ? height : LayoutParams.MATCH_PARENT);
        params3.rightMargin = ScreenUtils2.dipToPx(8f);
        setLayoutParams(params3);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void start(boolean isJump) {
        //如果状态变化了 就执行动画 如果没有变化 就不做切换
        if (lastIsJump == isJump) {
            return;
        }
        // A rotation still running is cancelled and stripped of listeners so it cannot keep
        // turning the arrow after the new one starts.
        if (isAnim && rotationAnim != null) {
            rotationAnim.cancel();
            rotationAnim.removeAllUpdateListeners();
            rotationAnim.removeAllListeners();
        }
        // Arming turns the arrow from 180 to 360 degrees and disarming turns it back, each over
        // 300 ms.
        rotationAnim = isJump ? ValueAnimator.ofInt(180, 360) : ValueAnimator.ofInt(360, 180);
        lastIsJump = isJump;
        isAnim = true;

        rotationAnim.addUpdateListener(animation -> {
            if (arrowIv != null) {
                int curValue = Integer
                        .valueOf(animation.getAnimatedValue().toString());
                arrowIv.setRotation(curValue);
            }
        });
        rotationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotationAnim.setDuration(300);
        rotationAnim.start();
    }

    private void updateUIByWidth(int width) {
        if (moreText == null || arrowIv == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean isJump = false;
        //滑动的宽度超过了一定值 就开始修改文字 并且支持跳转
        //如果模块将要触底 那么侧拉就不能跳转了
        if (!(maxLeft < getLeft()) && width >= changeWidth) {
            moreText.setText("松开跳转");
            isJump = true;
        } else {
            moreText.setText("查看更多");
        }
        start(isJump);
        needJump = isJump;
        params.width = width;
        setLayoutParams(params);
    }

    public void cancel() {
        lastX = 0;
        //回弹的时候 如果是在满足跳转的距离内就触发监听
        if (isShown() && needJump && listener != null) {
            updateUIByWidth(initialWidth);
            listener.onClick(this);
            needJump = false;
        } else {
            needJump = false;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Without a jump, the width is reset only if it grew, so an already collapsed view is
            // not laid out again.
            if (isShown() && params.width > initialWidth) {
                updateUIByWidth(initialWidth);
            }
        }
    }

    public void down() {
        lastX = 0;
    }

    public void move(MotionEvent event) {
        if (!isShown()) {
            lastX = 0;
            return;
        }
        //记录每次按下的点 用以计算移动的距离
        if (lastX == 0) {
            lastX = event.getX();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        float motionX = lastX - event.getX();
        lastX = event.getX();
        //移动的差值/2 ，让整体滑动的距离变小
        int finalWidth = Math.max(initialWidth, params.width + ((int) motionX / 2));
        updateUIByWidth(finalWidth > maxWidth ? maxWidth : finalWidth);
    }

    public void setJumpListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}

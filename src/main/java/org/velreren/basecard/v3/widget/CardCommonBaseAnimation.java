/*
 * Runs one of three card animations on a given view, chosen by the type passed to the constructor:
 * a rubber-like scale pulse, a one-second light sweep across the parent, or a shake loaded from
 * resources. startCardAnimation is the only entry point and does nothing for a null view or any
 * other type. The rubber effect scales X and Y together through one update listener kept on the
 * instance, which must exist before its animators are built.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import org.velreren.basecard.v3.utils.CubicBezierInterpolator;

import resources.AnimIds;

public class CardCommonBaseAnimation {
    private Context mContext;
    /**
     * Created on the first rubber animation and attached to every value animator made by
     * getAnimator.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * 1,彩蛋--橡皮beta客户端组件动画
     * 2,光感beta组件：流光的时间是1000ms
     * 3,文案区域横向抖动
     */
    private int animType;
    private View myView;


    public CardCommonBaseAnimation(Context context, int type) {
        mContext = context;
        animType = type;

    }

    public CardCommonBaseAnimation(Context context, int type,View view) {
        mContext = context;
        animType = type;
        myView = view;

    }


    //1,彩蛋--橡皮beta客户端组件动画
    private void createRubberAnimation(View view) {
        if (updateListener == null) {
            updateListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (float) animation.getAnimatedValue();
                    view.setScaleX(current);
                    view.setScaleY(current);
                }
            };
        }


        // The full run goes 1 to 0.98 to 1.02 over 680 ms, then 1.02 to 0.98 to 1.02 to 1 over
        // another 680 ms, each half with its own easing, after a 2000 ms start delay.
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSetX = new AnimatorSet();
        animatorSetX.setInterpolator(new CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorSetX.playSequentially(getAnimator(440, 1f, 0.98f), getAnimator(240, 0.98f, 1.02f));


        AnimatorSet animatorSetY = new AnimatorSet();
        animatorSetY.setInterpolator(new CubicBezierInterpolator(0.25f, 0f, 0.75f, 1f));
        animatorSetY.playSequentially(getAnimator(200, 1.02f, 0.98f), getAnimator(240, 0.98f, 1.02f), getAnimator(240, 1.02f, 1f));

        animatorSet.playSequentially(animatorSetX, animatorSetY);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On the first end the set restarts after another 2000 ms and then drops its
                // listeners, so this callback runs once and the pulse plays twice in total.
                super.onAnimationEnd(animation);
                animation.setStartDelay(2000);
                animation.start();
                animation.removeAllListeners();
            }
        });
        animatorSet.setStartDelay(2000);
        animatorSet.start();
    }


    //2,光感beta组件：流光的时间是1000ms
    private void createFlowLightAnimation(View view) {
        // The view is shown only for the sweep and hidden again when it ends.
        view.setVisibility(View.VISIBLE);

        // Moves horizontally from one own width to the left to one parent width to the right, with
        // no vertical movement.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_PARENT,1,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0);
        animation.setInterpolator(new CubicBezierInterpolator(0.32f, 0.1f, 0.48f, 1f));
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }




    private Animation createShakeAnimation(){
        return AnimationUtils.loadAnimation(mContext, AnimIds.shake);
    }

    private ValueAnimator getAnimator(int time, float... values) {
        // Relies on updateListener being set first; createRubberAnimation builds it before calling
        // this.
        ValueAnimator animator = ValueAnimator.ofFloat(values).setDuration(time);
        animator.addUpdateListener(updateListener);
        return animator;
    }

    /**
     * 根据类型，处理对应的动画
     */
    public void startCardAnimation(View view){
        if (view != null) {
            if (animType == 1 ) {
                createRubberAnimation(view);
            }else if(animType == 2){
                createFlowLightAnimation(view);
            }else if(animType == 3){
                // The shake starts 1000 ms after the call and loads a new animation each time.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = createShakeAnimation();
                        view.startAnimation(animation);
                    }
                }, 1000);
            }
        }
    }
}

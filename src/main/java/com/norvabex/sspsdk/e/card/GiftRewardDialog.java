/*
 * Shows a full-screen gift reward overlay for an ad. The constructor reads optional giftReward UI
 * settings and builds the view tree. start() queues a WelfareLoadTask on the IO scheduler, and
 * showDialog() displays the tree, plays an entrance animation and wires the close and gift
 * listeners. Tapping close, touching the gift column when a listener is set, or the countdown
 * ending dismisses the dialog; the two taps also report a ClickBean. The latch counts image-load
 * reports through latchListener, and pause, resume and destroy act on the countdown timer that
 * ScaleAnimatorListener creates.
 */
package com.norvabex.sspsdk.e.card;

import android.annotation.SuppressLint;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import ad.click.CountDownTimer2;
import ad.info.AdInfo;
import ads.thread.ThreadManager;
import callback.Callback2;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ShakeFeedback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

@SuppressLint({"UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists", "ClickableViewAccessibility"})
public class GiftRewardDialog
        implements PlayerPresenter {

    // Used only as the view recorded in the gift-touch ClickBean; the built layout itself goes
    // into the dialog window, not into this container.
    final ViewGroup container;
    // Must be an Activity, because showDialog casts it to check that the Activity is alive before
    // showing.
    private final Context context;

    // Set by setListener; both click listeners cast it to RewardView.PresenterListener, so any
    // listener passed in must be of that type or the cast throws on click.
    PlayerPresenter.Listener callback;
    private ConstraintLayout rootLayout;

    // Null until showDialog creates it; the close listener, the gift touch listener and the
    // countdown all dereference it, and they are attached only inside showDialog after it is set.
    AlertDialog dialog;
    private final AdInfo adData;
    private View giftView;
    // These defaults, together with descColor and duration, are each replaced by the matching key
    // in the ad's giftReward UI config when that key is present.
    private String titleImageUrl ="https://pic.cdn.example/gift/red_pocket_title.png";
    // The %dcd marker is replaced with the remaining seconds plus "s后"; with duration 10 the
    // initial text becomes 点击屏幕领取福利，10s后过期.
    String description = "点击屏幕领取福利，%dcd过期";
    // As an ARGB int, -1 is opaque white.
    private int descColor = -1;
    private String giftImageUrl = "https://pic.cdn.example/gift/red_pocket.png";
    // Created only when the entrance animation ends, so it is null before then and pause, resume
    // and destroy skip it.
    CountDownTimer2 countdownTimer;
    TextView countdownText;
    // Countdown length in seconds; the timer multiplies it by 1000.
    int duration = 10;
    // Counted down once for each load report of 1; the title and gift images both use
    // latchListener, so two such reports bring it to zero.
    final CountDownLatch latch = new CountDownLatch(2);

    private final Callback2<Integer> latchListener = new Callback2<Integer>() {
        @Override
        public void onResult(Integer integer) {
            // Null and any value other than 1 leave the latch untouched.
            if (integer != null && integer == 1) {
                latch.countDown();
            }
        }
    };

    public GiftRewardDialog(Context context, ViewGroup container, AdInfo adData) {
        this.context = context;
        this.adData = adData;
        this.container = container;
        buildLayout();
    }

    // Config is applied before any view is built, because the hint text, image URLs and later the
    // countdown read these fields; missing keys keep the defaults through the optString/optInt
    // fallbacks.
    private void buildLayout() {
        if (adData != null) {
            JSONObject uiConfig = adData.getUiConfig();
            if (uiConfig != null) {
                JSONObject giftRewardConfig = uiConfig.optJSONObject("giftReward");
                if (giftRewardConfig != null) {
                    titleImageUrl = giftRewardConfig.optString("titleImageUrl", titleImageUrl);
                    description = giftRewardConfig.optString("description", description);
                    giftImageUrl = giftRewardConfig.optString("giftImageUrl", giftImageUrl);

                    // A missing descColor is skipped by the isEmpty check; a present value must be
                    // a format Color.parseColor accepts, such as #FF0000, or it throws
                    // IllegalArgumentException.
                    String colorString = giftRewardConfig.optString("descColor");
                    if (!TextUtils.isEmpty(colorString)) {
                        descColor = Color.parseColor(colorString);
                    }
                    duration = giftRewardConfig.optInt("duration", duration);
                }
            }
        }

        // Orientation is sampled once, at construction. Landscape shrinks the gift image from
        // 265dp to 200dp, uses 4dp top margins without bottom margins, and drops the 28dp top
        // margins.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        rootLayout = new ConstraintLayout(context);

        // LinearLayout 设置
        LinearLayout linearLayout = new LinearLayout(context);

        // Kept as giftView so showDialog can animate the whole column (title, hint and gift image)
        // and attach the touch listener to it.
        giftView = linearLayout;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column and close image need ids because each one's ConstraintLayout params reference
        // the other to form the vertical chain; showDialog also finds the close image by id.
        linearLayout.setId(R.id.tssp_gift_reward_ll);

        QYNiceImageView imageView = new QYNiceImageView(context);
        imageView.setLoadCallback(latchListener);
        imageView.setImageUrl(titleImageUrl);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.tssp_gift_reward_iv_reward_logo_iv);

        LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(context, 48f));
        linearLayout.addView(imageView, iv_params);

        // TextView 设置
        TextView textView = new TextView(context);
        textView.setText(description.replace("%dcd", duration + "s后"));
        textView.setTextColor(descColor);
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.tssp_gift_reward_tv_reward_hint_tv);
        // Stored so the countdown's onTick can rewrite the hint every tick.
        this.countdownText = textView;

        LinearLayout.LayoutParams params_hint = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(context, 17f));
        if (!landscape) {
            params_hint.topMargin = ScreenUtils2.dp2px(context, 12f);
            params_hint.bottomMargin = ScreenUtils2.dp2px(context, 6f);
        } else {
            params_hint.topMargin = ScreenUtils2.dp2px(context, 4f);
        }
        linearLayout.addView(textView, params_hint);

        // ImageView 设置
        QYNiceImageView giftImage = new QYNiceImageView(context);
        giftImage.setLoadCallback(latchListener);
        giftImage.setImageUrl(giftImageUrl);
        giftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        giftImage.setId(R.id.tssp_gift_reward_iv_main);

        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(context, landscape ? 200f : 265f));
        if (!landscape) {
            params_img.topMargin = ScreenUtils2.dp2px(context, 12f);
            params_img.bottomMargin = ScreenUtils2.dp2px(context, 6f);
        } else {
            params_img.topMargin = ScreenUtils2.dp2px(context, 4f);
        }
        linearLayout.addView(giftImage, params_img);

        // ConstraintLayout 参数设置
        ConstraintLayout.LayoutParams params_ll = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params_ll.leftToLeft = ConstraintSet.PARENT_ID;
        params_ll.rightToRight = ConstraintSet.PARENT_ID;
        params_ll.topToTop = ConstraintSet.PARENT_ID;
        params_ll.bottomToTop = R.id.tssp_gift_reward_iv_close;
        // 2 is ConstraintLayout's packed chain style. The column and the close image are chained
        // to each other and to the parent's top and bottom, so they sit together, centred
        // vertically, instead of spreading apart.
        params_ll.verticalChainStyle = 2;

        if (!landscape) {
            params_ll.topMargin = ScreenUtils2.dp2px(context, 28f);
        }

        // 添加到 ConstraintLayout
        rootLayout.addView(linearLayout, params_ll);

        // ImageView 设置
        ImageView closeImage = new ImageView(context);
        closeImage.setImageResource(R.drawable.tssp_interstial_startlayout_close_btn_bg);
        closeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeImage.setId(R.id.tssp_gift_reward_iv_close);

        ConstraintLayout.LayoutParams params_close = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(context, 34f));
        params_close.leftToLeft = ConstraintSet.PARENT_ID;
        params_close.rightToRight = ConstraintSet.PARENT_ID;
        params_close.topToBottom = R.id.tssp_gift_reward_ll;
        params_close.bottomToBottom = ConstraintSet.PARENT_ID;
        if (!landscape) {
            params_close.topMargin = ScreenUtils2.dp2px(context, 28f);
        }
        // 添加到 ConstraintLayout
        rootLayout.addView(closeImage, params_close);
        // TextView 设置（声明）
        TextView declaration = new TextView(context);
        declaration.setText("以上为广告创意内容，请以广告详情页或第三方app中为准");
        // The text size is in sp, but setMargins takes raw pixels rather than dp, so the 30px
        // inset looks smaller on denser screens.
        declaration.setTextSize(5);
        declaration.setTextColor(Color.WHITE);

        // ConstraintLayout 参数设置（声明）
        ConstraintLayout.LayoutParams declaration_params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        declaration_params.bottomToBottom = ConstraintSet.PARENT_ID;
        declaration_params.leftToLeft = ConstraintSet.PARENT_ID;
        declaration_params.setMargins(30, 0, 0, 30);

        // 添加到 ConstraintLayout
        rootLayout.addView(declaration, declaration_params);
    }

    @Override
    public void setListener(PlayerPresenter.Listener listener) {
        callback = listener;
    }

    @Override
    public void start() {
        // The work is handed to the IO scheduler rather than run on the caller's thread, and the
        // task is given this presenter.
        ThreadManager.getIoScheduler().execute(new WelfareLoadTask(this));
    }

    @Override
    public void pause() {
        // Pause cancels the timer and resume calls its resume. Both do nothing before the entrance
        // animation has created the timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void resume() {
        if (countdownTimer != null) {
            countdownTimer.resume();
        }
    }

    @Override
    public void destroy() {
        // Cancels the countdown first, then dismisses the dialog if showDialog ever created one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Creates and stores the AlertDialog. It shows the dialog only when the window exists and the
    // context, cast to Activity, passes the alive check; otherwise the dialog stays created but
    // unshown, with no listeners wired.
    static void showDialog(GiftRewardDialog dialog) {

        Logger2.debug("showDialog");
        // With the full-screen no-title theme and setCancelable(false), the back key cannot close
        // the dialog.
        AlertDialog builder = new AlertDialog.Builder(dialog.context, android.R.style.Theme_NoTitleBar_Fullscreen)
                .setCancelable(false)
                .create();

        dialog.dialog = builder;

        Window window = builder.getWindow();

        if (null != window) {
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            // FLAG_LAYOUT_NO_LIMITS and zero decor padding let the content extend edge to edge.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setBackgroundDrawableResource(R.color.tssp_interstialt_wd_alert_stroke_start);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.dialog.setOnShowListener(new ExtAreaShowListener(dialog));
            dialog.dialog.setOnDismissListener(new DismissListener(dialog));

            dialog.dialog.setCanceledOnTouchOutside(false);

            if (ShakeFeedback.isActivityAlive((Activity) dialog.context)) {
                dialog.dialog.show();
                dialog.dialog.setContentView(dialog.rootLayout);

                View close = dialog.rootLayout.findViewById(R.id.tssp_gift_reward_iv_close);
                close.setOnClickListener(new CloseClickListener(dialog));

                View view1 = dialog.giftView;
                // Entrance animation: the column grows from 0 to full size over 1500ms while
                // spinning once in 1000ms. The set ends after the longer animations, at 1500ms,
                // and ScaleAnimatorListener then starts the pulse and the countdown.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view1, View.SCALE_X, 0f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view1, View.SCALE_Y, 0f, 1f);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(view1, View.ROTATION, 0f, 360f);

                scaleX.setDuration(1500);
                scaleY.setDuration(1500);
                rotation.setDuration(1000);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, scaleY, rotation);
                animatorSet.start();
                // Adding the listener after start() still catches the end, because the set
                // finishes on later animation frames rather than inside start().
                animatorSet.addListener(new ScaleAnimatorListener(dialog, view1));

                // The listener covers the whole column, so touching the title, the hint or the
                // gift image all count as a gift click.
                dialog.giftView.setOnTouchListener(new GiftTouchListener(dialog));
            }
        }
    }
}

/*
 * Full-screen activity that plays an animated ad image loaded from the URL in its launch extras
 * and reports the outcome through app-wide broadcasts. Playback ends in a single jump, set off by
 * whichever comes first: the timer started with the animation, the end of its first loop, its
 * stop, or a tap on the image. The jump sends ACTION_JUMP, records an ad event unless roll-twist
 * is set, and finishes the activity. The close controls, the back key and onDestroy send
 * ACTION_FINISH, and an ACTION_ROLL_AD_FINISH broadcast from elsewhere closes the screen. Starts
 * of other activities pass through ActivityStartHook first.
 */
package com.iqiyi.video.adview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopupInfo;

import app.core.compat.ActivityStartHook;
import app.logging.Logger2;
import cupid.pingback.AdPingbackSender;
import app.log4.PlayerLog;
import taldenex.TaldeNexLayerManager;
import router.WebViewRouter;

public class BaseEasterEggActivity extends Activity {
    /**
     * The ACTION_ names are broadcast actions shared with the code that listens to this screen;
     * the KEY_ names are the launch extras read in initData.
     */
    public static final String ACTION_JUMP = "action_jump";
    public static final String ACTION_FINISH = "action_finish";
    public static final String ACTION_ROLL_AD_FINISH = "roll_ad_finish";
    public static final String KEY_BUNDLE_AD_ID = "adid";
    public static final String KEY_BUNDLE_ACT_URL = "act_url";
    public static final String KEY_BUNDLE_CLICK_THROUGH_URL = "click_through_url";
    public static final String KEY_BUNDLE_AD_EXTRA_INFO = "ad_extra_info";
    public static final String KEY_BUNDLE_AD_TUNNEL = "ad_tunnel";
    public static final String KEY_IS_ROLL_TWIST = "is_roll_twist";
    public static final String KEY_ACT_DURATION = "act_duration";
    private static final String TAG = "{BaseEasterEggActivity}";

    /**
     * Runs the jump timeout on the main looper. It is created in onCreate before initData, because
     * the listeners set up in showGif post to it.
     */
    private Handler mUIThreadHandler;
    private ImageView mCloseView;
    private RelativeLayout mCloseLayout;
    private AdDraweView mEasterEggGifView;

    private String mGifUrl;
    private String mClickThroughUrl;
    private String mAdExtraInfo;
    private String mAdTunnel;
    private int mAdId;
    private int mActDuration;
    /**
     * Set by the first handleJumpAction call, so every later trigger is ignored.
     */
    private boolean mDidJump = false;
    /**
     * When true, the jump sends no ad event.
     */
    private boolean mIsRollTwist = false;

    private void handleJumpAction(boolean isAutoJump) {
        PlayerLog.infoArgs(TAG, "handleJumpAction isAutoJump:", Boolean.valueOf(isAutoJump), ". mDidJump ? ",Boolean.valueOf(mDidJump));
        // Timeout, loop repeat, stop and tap can all arrive during one playback, and this guard
        // lets only the first one broadcast, record and finish.
        if (mDidJump) {
            return;
        }
        mDidJump = true;
        // Cancels a pending timeout, so it cannot fire after a tap or the end of a loop has
        // already caused the jump.
        mUIThreadHandler.removeCallbacks(mGifShowTimeoutRunnable);
        Intent broadIntent = new Intent(ACTION_JUMP).putExtra("isAutoJump", isAutoJump);
        // Sent through the platform's global broadcast rather than a local one; isAutoJump tells
        // listeners whether playback or a tap caused the jump.
        sendBroadcast(broadIntent);

        if (!mIsRollTwist) {
            String showType = "";
            // Example: a tap calls handleJumpAction(false) and sends "slideManual"; the timeout or
            // the end of a loop passes true and sends "slideVideo".
            if (isAutoJump) {
                showType = "slideVideo";
            } else {
                showType = "slideManual";
            }
            AdPingbackSender.sendAdEventWithProperty(mAdId, AdEvent.AD_EVENT_UPDATE_INFO,
                    "showtype", showType);
        }

        // finish leads to onDestroy, which sends ACTION_FINISH, so listeners get ACTION_JUMP first
        // and ACTION_FINISH after it.
        finish();
    }

    /**
     * Posted in onAnimationStart with a delay of mActDuration ms, and removed in handleJumpAction
     * and onDestroy so it cannot run on a finished screen.
     */
    private Runnable mGifShowTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.i(TAG, "mGifShowTimeoutRunnable timeout.");
            handleJumpAction(true);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close icon and the layout around it share this branch, so a tap on either closes
            // the screen and announces it.
            if (v.getId() == R.id.easter_egg_close || v.getId() == R.id.easter_egg_close_layout) {
                finish();
                sendBroadcast(new Intent(ACTION_FINISH));
            } else if (v.getId() == R.id.easter_egg_gif) {
                PlayerLog.i(TAG, "click easter egg gif");
                handleJumpAction(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerLog.i(TAG, "onCreate");
        // Order matters: the handler exists before initData because showGif's listeners post to
        // it, and initView runs before initData because showGif skips loading while the view is
        // null.
        setContentView(R.layout.activity_easter_egg_gif);
        mUIThreadHandler = new Handler(Looper.getMainLooper());
        initView();
        initData();
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ROLL_AD_FINISH);
        registerReceiver(receiver, intentFilter);
    }

    private void initData() {
        // With no extras, nothing is loaded and no timer runs; the screen stays until the close
        // controls, the back key or ACTION_ROLL_AD_FINISH end it.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        mAdId = getIntent().getExtras().getInt(KEY_BUNDLE_AD_ID, 0);
        mGifUrl = getIntent().getExtras().getString(KEY_BUNDLE_ACT_URL);
        mClickThroughUrl = getIntent().getExtras().getString(KEY_BUNDLE_CLICK_THROUGH_URL);
        mAdExtraInfo = getIntent().getExtras().getString(KEY_BUNDLE_AD_EXTRA_INFO);
        mAdTunnel = getIntent().getExtras().getString(KEY_BUNDLE_AD_TUNNEL);
        mIsRollTwist = getIntent().getExtras().getBoolean(KEY_IS_ROLL_TWIST, false);
        // A missing duration reads as 0, so the timeout is posted with no delay and the jump
        // follows as soon as the animation starts.
        mActDuration = getIntent().getExtras().getInt(KEY_ACT_DURATION);

        // Playback needs a nonzero ad id and two non-empty URLs; an id of 0, for example, skips
        // showGif even when the image URL is valid.
        if (mAdId == 0 || StringUtils.isEmpty(mGifUrl) || StringUtils.isEmpty(mClickThroughUrl)) {
            return;
        }
        showGif();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it is the only path by which other
     * code can close this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                PlayerLog.infoArgs(TAG, "easterGifReceiver receive action:", intent.getAction());
                if (StringUtils.equalsText(intent.getAction(), ACTION_ROLL_AD_FINISH)) {
                    finish();
                }
            }
        }
    };

    private void initView() {
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImmersionBar.with(this).init();
        mEasterEggGifView = findViewById(R.id.easter_egg_gif);
        mCloseView = findViewById(R.id.easter_egg_close);
        mCloseLayout = findViewById(R.id.easter_egg_close_layout);
        mEasterEggGifView.setOnClickListener(onClickListener);
        mCloseView.setOnClickListener(onClickListener);
        mCloseLayout.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerLog.i(TAG, "onDestroy");
        sendBroadcast(new Intent(ACTION_FINISH));
        mUIThreadHandler.removeCallbacks(mGifShowTimeoutRunnable);
        // Nulled after unregistering, so this block runs at most once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sends ACTION_FINISH here; the key event then still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent(ACTION_FINISH));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerLog.i(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerLog.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerLog.i(TAG, "onStop");
    }

    private void jumpClickThroughUrl() {
        if (!StringUtils.isEmpty(mClickThroughUrl)) {
            // The page is marked as an ad page and gets the extra info and tunnel taken from the
            // launch extras.
            final WebViewConfiguration.Builder webViewConfigurationBuilder = new WebViewConfiguration.Builder();
            webViewConfigurationBuilder.setLoadUrl(mClickThroughUrl);
            webViewConfigurationBuilder.setAdExtraInfo(mAdExtraInfo);
            webViewConfigurationBuilder.setAdTunnel(mAdTunnel);
            webViewConfigurationBuilder.setForAd(true);
            BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
            //站外链接且没有可展示的返回弹窗时，以独立页面打开
            boolean isStartIndependentActivity = !mClickThroughUrl.contains("iqiyi.com") && !mClickThroughUrl.contains("pps.tv") &&
                    (backPopupInfo == null || !backPopupInfo.isShowable());
            PlayerLog.infoArgs(TAG, "jumpClickThroughUrl. isStartIndependentActivity:", Boolean.valueOf(isStartIndependentActivity),
                    "; url:", mClickThroughUrl);
            if (isStartIndependentActivity) {
                WebViewRouter.getInstance().startIndependentActivity(this, webViewConfigurationBuilder.build());
            } else {
                WebViewRouter.getInstance().startCommonActivity(this, webViewConfigurationBuilder.build());
            }
        }
    }

    private void showGif() {
        Logger2.log(TAG, "showGif. gifUrl:", mGifUrl);
        if (mEasterEggGifView != null) {
            final int[] frameCount = {-1};
            // These callbacks drive the automatic jump; each one goes through handleJumpAction, so
            // only the first to fire has any effect.
            AnimationListener animationListener = new BaseAnimationListener() {
                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                    super.onAnimationFrame(drawable, frameNumber);
                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                    super.onAnimationRepeat(drawable);
                    PlayerLog.i(TAG, "onAnimationRepeat" + drawable.getLoopCount());
                    // Fires when the first loop ends, so playback jumps after one full loop if the
                    // timer has not already done so.
                    handleJumpAction(true);
                }

                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    super.onAnimationStart(drawable);
                    PlayerLog.infoArgs(TAG, "onAnimationStart", " actDuration: ", Integer.valueOf(mActDuration));
                    //播放 duration 毫秒后跳转
                    mUIThreadHandler.postDelayed(mGifShowTimeoutRunnable, (long) mActDuration);
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    super.onAnimationStop(drawable);
                    PlayerLog.i(TAG, "onAnimationStop");
                    //播放完一轮后退出
                    handleJumpAction(true);
                }
            };

            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Only an animated result gets the listener and is started; a still image
                    // starts no timer, so no automatic jump happens and a tap must trigger it.
                    if (animatable instanceof AnimatedDrawable2) {
                        frameCount[0] = ((AnimatedDrawable2) animatable).getFrameCount();
                        PlayerLog.i(TAG, "anim frame count " + frameCount[0]);
                        ((AnimatedDrawable2) animatable).setAnimationListener(animationListener);
                        animatable.start();
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                }
            };

            // Setting the controller only loads and displays the image; playback and its timer
            // start from onFinalImageSet above.
            AbstractDraweeController builder = Fresco.newDraweeControllerBuilder()
                    .setUri(mGifUrl)
                    .setControllerListener(controllerListener)
                    .build();

            mEasterEggGifView.setController(builder);
        }
    }

    /**
     * Both overrides forward to ActivityStarter, so starts made through them pass through
     * ActivityStartHook first.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        ActivityStarter.startActivityIntercepted(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityStarter.startActivityForResultIntercepted(this, intent, requestCode);
    }

    /**
     * These helpers go straight to the superclass, so a start that has already been hooked does
     * not re-enter the overrides above.
     */
    private void superStartActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    private void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public static class ActivityStarter {


        static void startActivityIntercepted(BaseEasterEggActivity activity, Intent intent, Bundle options) {
            // A null result from the hook drops the start; otherwise the returned intent is the
            // one started.
            Intent hookIntent=ActivityStartHook.hookIntent(intent,null,options, activity);
            if(hookIntent==null) return;
            activity.superStartActivity(hookIntent, options);
        }


        static void startActivityForResultIntercepted(BaseEasterEggActivity activity, Intent intent, int requestCode) {
            Intent hookIntent=ActivityStartHook.hookIntent(intent,requestCode,null, activity);
            if(hookIntent==null) return;
            activity.superStartActivityForResult(hookIntent, requestCode);
        }
    }

}

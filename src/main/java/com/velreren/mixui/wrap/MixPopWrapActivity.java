/*
 * Shows another activity's class as a fragment inside a sized popup container. onCreate reads a
 * top margin and a nested intent from its own extras. It builds a WrappedActivityFragment for that
 * intent's component class and swaps it into pop_container. It then sizes the container from width
 * and height extras on the nested intent, or from fractions of the screen, and pushes the new
 * width-to-height ratio to the container's views and all fragments. Configuration changes repeat
 * the sizing, and a tap on the mask view closes the popup.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.aspect.AspectRatioDispatcher;
import app.logging.Logger2;
import app.resid.Ids;
import app.resid.Layouts;
import app.screen.ScreenUtils2;
import ui.split.MixSplitHost;

public class MixPopWrapActivity extends FragmentActivity implements MixSplitHost {
    private View containerView;
    /**
     * -1 means unset; updateContainerSize uses an explicit size only when both popWidth and
     * popHeight are positive.
     */
    private int popWidth = -1;
    private int popHeight = -1;
    private WrappedActivityFragment wrappedFragment;
    /**
     * Starts at 0f, so the first positive ratio from updateContainerSize always passes the change
     * check and is dispatched.
     */
    private float aspectRatio;

    private void openWrappedIntent(Intent intent) {
        Logger2.log("MixPopWrapActivity", "WRAPPED_INTENT: " + intent);
        try {
            // A null component makes this line throw NullPointerException; the catch below logs it
            // and finishes the activity.
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (WrappedActivityHost.class.isAssignableFrom(cls)) {
                wrappedFragment = new WrappedActivityFragment(MixPopWrapActivity.this,
                        cls.asSubclass(WrappedActivityHost.class));
                // This activity becomes the fragment's split host, so wrapped code reads its width
                // through getWrappedContainerWidth.
                wrappedFragment.setMixSplitContainer(this);
                wrappedFragment.setIntent(intent);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(Ids.pop_container, wrappedFragment);
                // commit() only queues the transaction; the fragment attaches later on the main
                // thread.
                transaction.commit();
            } else {
                Logger2.log("MixPopWrapActivity", "WRAPPED_INTENT: " + cls.getName() + "need to implement IMixWrappedActivity");
                finish();
            }

        } catch (Exception e) {
            Logger2.log("MixPopWrapActivity", e.getMessage());
            finish();
        }
    }

    private void onAspectRatioChange(float newRatio) {
        // This is an exact float comparison, so a ratio equal to the last one is not dispatched
        // again.
        if (newRatio != aspectRatio) {
            aspectRatio = newRatio;
            // 传递给普通 Views
            AspectRatioDispatcher.dispatchToViews(containerView, newRatio);

            // 传递给 Fragments（通过 FragmentManager 遍历）
            FragmentManager fm = getSupportFragmentManager();
            AspectRatioDispatcher.dispatchToFragments(fm.getFragments(), aspectRatio);
        }
    }

    @Override
    public View getContainerView() {
        return null;
    }

    @Override
    public boolean isSplitActive() {
        return false;
    }

    @Override
    public void openInSplit(Class<? extends WrappedActivityHost> target, Intent intent) {

    }

    @Override
    public void replaceInSplit(Class<? extends WrappedActivityHost> target, Intent intent) {

    }

    @Override
    public WrappedActivityFragment getHeadWrappedFragment() {
        return null;
    }

    @Override
    public int getWrappedContainerWidth() {
        // Measures containerView, which already carries the width set by updateContainerSize.
        return ScreenUtils2.getViewWidth(containerView);
    }

    @Override
    public void removeWrapped(WrappedActivityFragment fragment) {

    }

    @Override
    public boolean canPopWrapped() {
        return false;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    /**
     * Example: a portrait 1080x2400 screen with no size extras gives w=756 and h=1500, a ratio
     * near 0.504. A landscape 2400x1080 screen gives w=1200 and h=864, a ratio near 1.389.
     */
    public void updateContainerSize() {
        int w;
        int h;
        if (popWidth > 0 && popHeight > 0) {
            w = popWidth;
            h = popHeight;
        } else if (ScreenUtils2.isLandscape(this)) {
            w = (int) (ScreenUtils2.getScreenWidth(this) * 0.5f);
            h = (int) (ScreenUtils2.getScreenHeight(this) * 0.8f);
        } else {
            w = (int) (ScreenUtils2.getScreenWidth(this) * 0.7f);
            h = (int) (ScreenUtils2.getScreenHeight(this) * 0.625f);
        }

        if (containerView != null) {
            containerView.getLayoutParams().width = w;
            containerView.getLayoutParams().height = h;
            containerView.requestLayout();
            // The screen-type tag is chosen from the popup width, not the full screen width.
            ScreenUtils2.setScreenTypeTag(containerView, w);
        }

        // 1f forces float division, so 756/1500 yields 0.504 rather than 0. This runs even when
        // containerView is null.
        onAspectRatioChange(1f * w / h);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skips resizing until onCreate has found the container view.
        if (containerView != null) {
            updateContainerSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_mix_pop_wrap);
        containerView = findViewById(Ids.pop_container);
        Bundle extras = getIntent().getExtras();
        // With no extras there is neither a margin nor a nested intent, so the popup closes at
        // once.
        if (extras == null) {
            finish();
            return;
        }
        // The margin is read from this activity's own intent and defaults to 0.
        int topOffset = getIntent().getIntExtra("SP_KEY_MARGIN_TOP", 0);
        // The cast requires pop_container's parent layout to give it MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        layoutParams.topMargin = topOffset;
        containerView.requestLayout();

        // The nested intent comes from the outer intent's extras, not from the wrapped activity.
        Intent wrappedIntent = (Intent) extras.get("SP_KEY_INTENT");
        if (wrappedIntent == null) {
            finish();
            return;
        }
        openWrappedIntent(wrappedIntent);
        // 设置容器宽高
        popWidth = wrappedIntent.getIntExtra("MIX_KEY_POP_WIDTH", -1);
        // Size extras come from the nested intent. They are read after the fragment transaction is
        // queued and applied by the next call.
        popHeight = wrappedIntent.getIntExtra("MIX_KEY_POP_HEIGHT", -1);
        updateContainerSize();

        findViewById(Ids.pop_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

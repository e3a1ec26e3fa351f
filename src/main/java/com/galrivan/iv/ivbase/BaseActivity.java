package com.galrivan.iv.ivbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;

import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.mc.pub.ActivityManagerService;

import app.widgets.LoadingDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's activities. It knows whether it is started and resumed, holds an optional
 * loading dialog, and finishes with a check: the last activity of a task that is not the main
 * page brings the main page back instead of leaving the user on the launcher. A pending night
 * mode change (UiModeUtils.nightMode) recreates the activity unless
 * {@link #shouldHandleNightMode()} says no.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    private boolean activityResumed;
    private boolean foreground;
    private LoadingDialog loadingDialog;
    private final List<Consumer<Configuration>> configurationListeners = new CopyOnWriteArrayList<>();

    /**
     * Whether the last configuration change changed the activity's size (screen width or height
     * in dp); set before subclasses see the change in onConfigurationChanged.
     */
    protected boolean activitySizeChanged;
    private int lastScreenWidthDp;
    private int lastScreenHeightDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        lastScreenWidthDp = config.screenWidthDp;
        lastScreenHeightDp = config.screenHeightDp;
    }

    @Override
    protected void onStart() {
        super.onStart();
        foreground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        activitySizeChanged = newConfig.screenWidthDp != lastScreenWidthDp
                || newConfig.screenHeightDp != lastScreenHeightDp;
        lastScreenWidthDp = newConfig.screenWidthDp;
        lastScreenHeightDp = newConfig.screenHeightDp;
        super.onConfigurationChanged(newConfig);
        for (Consumer<Configuration> listener : configurationListeners) {
            listener.accept(newConfig);
        }
        if (UiModeUtils.nightMode && shouldHandleNightMode()) {
            Log.i(TAG, "onConfigurationChanged: night mode changed, recreate " + this);
            UiModeUtils.nightMode = false;
            recreate();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (isInMultiWindowMode) {
            showSplitScreenOverlay();
        } else {
            removeSplitScreenOverlay();
        }
    }

    /**
     * The activity now shares the screen with another one (split screen). The base shows nothing;
     * players pause here.
     */
    protected void showSplitScreenOverlay() {
    }

    /**
     * The activity has the screen to itself again. Players resume here.
     */
    protected void removeSplitScreenOverlay() {
    }

    /** Listeners told of each configuration change of this activity. */
    public void addOnConfigurationChangedListener(Consumer<Configuration> listener) {
        configurationListeners.add(listener);
    }

    public void removeOnConfigurationChangedListener(Consumer<Configuration> listener) {
        configurationListeners.remove(listener);
    }

    /**
     * Whether a night mode change recreates this activity. Players return false so playback goes
     * on.
     */
    protected boolean shouldHandleNightMode() {
        return true;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityResumed() {
        return activityResumed;
    }

    /**
     * True between onStart and onStop.
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * True for the full screen player and the small-window player, known by their activity tags.
     */
    public boolean isPlayerOrMicroActivity() {
        ActivityManagerService.ActivityTag tag = getClass().getAnnotation(ActivityManagerService.ActivityTag.class);
        if (tag == null) {
            return false;
        }
        String name = tag.tag();
        return "PlayerActivity".equals(name) || "MicroActivity".equals(name)
                || "MicroBasePlayerActivity".equals(name);
    }

    /**
     * The window's content frame, which holds the layout set with setContentView.
     */
    public ViewGroup getContentLayout() {
        return findViewById(android.R.id.content);
    }

    /**
     * Hides the status and navigation bars for full-screen play, as ScreenUtils does for any
     * activity.
     */
    protected void hideNavigationBar() {
        org.teldetix.video.utils.ScreenUtils.hideNavigationBar(this);
    }

    /**
     * Shows the loading dialog with the message, creating it on first use.
     */
    public void showLoadingMessage(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, 0);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Finishes; when this is the last activity of its task and not the main page, the main page
     * is started first.
     */
    @Override
    public void finish() {
        if (isTaskRoot()) {
            try {
                // the main page is the package's launcher activity
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null && intent.getComponent() != null
                        && !getClass().getName().equals(intent.getComponent().getClassName())) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "finish: cannot start main page", e);
            }
        }
        super.finish();
    }

    /**
     * Finishes without the check of {@link #finish()}.
     */
    public void finishWithoutCheck() {
        super.finish();
    }

    /**
     * Finishes without the check and without a closing animation, for a player that hands over to
     * a floating window or another screen.
     */
    public void finishSilently() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}

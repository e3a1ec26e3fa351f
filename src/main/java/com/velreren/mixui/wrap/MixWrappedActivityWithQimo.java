/*
 * Lets an activity subclass run either normally or embedded inside another FragmentActivity, the
 * container, as the view of a WrappedActivityFragment. Embedding begins in setContainerActivity.
 * It copies the container's internal Activity fields onto this instance by reflection, installs
 * its own FragmentController into mFragments, and builds the FrameLayout that every setContentView
 * overload fills. After that, isWrapped is true whenever wrapEnable also returns true. Window,
 * theme, system services, fragment managers, permission checks and launches are then routed to the
 * container or the split host. The protected lifecycle overrides drive the FragmentController and
 * LifecycleRegistry instead of the platform callbacks, and the fragment reaches them through the
 * notifyOn methods, so setContainerActivity must run first.
 */
package com.velreren.mixui.wrap;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.velreren.baselib.utils.ReflectionUtils;

import app.aspect.AspectRatioDispatcher;
import event.EventBus2;
import orientation.OrientationUtils;
import org.velreren.basecore.widget.ui.BasePermissionActivity;
import org.velreren.basecore.widget.ui.BaseQimoActivity;
import org.velreren.basecore.widget.ui.PermissionCheckCallback;
import org.velreren.basecore.widget.ui.PermissionResultCallback;
import app.resid.Ids;
import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;
import ui.split.MixSplitHost;

public abstract class MixWrappedActivityWithQimo extends BaseQimoActivity implements WrappedActivityHost {
    /**
     * Fragment that shows this activity while wrapped; finish removes it from the split host, and
     * the support fragment manager gets it as its mParent.
     */
    private WrappedActivityFragment wrappedFragment;
    /**
     * Assigned in setContainerActivity even when the reflective write into mFragments fails; every
     * wrapped lifecycle branch drives child fragments through it.
     */
    private FragmentController fragmentController;
    protected MixSplitHost splitContainer;
    private FragmentActivity containerActivity;
    /**
     * Makes dispatchActivityCreated run only on the first wrapped onStart, not on every restart.
     */
    private boolean startDispatched;
    /**
     * Root view while wrapped: layouts and views from setContentView go into it, findViewById
     * searches it, and WrappedActivityFragment returns it as its view.
     */
    private FrameLayout contentView;
    /**
     * Bound to the main looper, so work posted from finish runs on the UI thread whatever thread
     * calls finish.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returned by getIntent while wrapped; it stays null until setIntent is called in wrapped
     * mode, and the container's own intent is never used.
     */
    private Intent wrappedIntent;
    /**
     * Cached on the first wrapped getWindowManager call and then reused.
     */
    private WindowManager windowManager;
    /**
     * Last ratio sent to children; it starts at 0, so the first non-zero ratio always dispatches.
     */
    private float aspectRatio;

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Permission checks go to the container only when it is a BasePermissionActivity;
        // otherwise this instance answers through its borrowed base context.
        if (isWrapped() && containerActivity instanceof BasePermissionActivity) {
            return ((BasePermissionActivity) containerActivity).checkPermission(permission, pid, uid);
        }
        return super.checkPermission(permission, pid, uid);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the container as context and attaches the result as a child of
        // contentView, not as the window content.
        if (isNotWrapped()) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater.from(containerActivity).inflate(layoutResID, contentView);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Any exception from the launch is caught here and not rethrown, so the caller gets no
        // signal that the start did not happen.
        try {
            if (isNotWrapped()) {
                normalStartActivity(intent, -1, null);
            } else {
                startWrappedActivity(intent, -1, null);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            if (isNotWrapped()) {
                super.startActivityForResult(intent, requestCode, null);
            } else {
                startWrappedActivity(intent, requestCode, null);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void checkPermission(String permission, int requestCode, PermissionCheckCallback permissionCheckCallback) {
        if (isWrapped() && containerActivity instanceof BasePermissionActivity) {
            ((BasePermissionActivity) containerActivity).checkPermission(permission, requestCode, permissionCheckCallback);
        } else {
            super.checkPermission(permission, requestCode, permissionCheckCallback);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            // A view added without params fills contentView, as window content would fill the
            // window.
            contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        try {
            if (isNotWrapped()) {
                normalStartActivity(intent, -1, bundle);
            } else {
                startWrappedActivity(intent, -1, bundle);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        try {
            if (isNotWrapped()) {
                super.startActivityForResult(intent, requestCode, bundle);
            } else {
                startWrappedActivity(intent, requestCode, bundle);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (isNotWrapped()) {
            super.setContentView(view, layoutParams);
        } else {
            contentView.addView(view, layoutParams);
        }
    }

    /**
     * Reads the named field from the container and writes it onto this instance; the write goes
     * through setHostField, so a failed write is ignored.
     */
    private void copyContainerField(String name) {
        setHostField(name, ReflectionUtils.on(containerActivity).get(name));
    }

    private void setHostField(String name, Object value) {
        try {
            ReflectionUtils.on(this).set(name, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps this activity's own Lifecycle in step with the wrapped lifecycle so LifecycleOwner
     * observers still receive events; it does nothing if getLifecycle is not a LifecycleRegistry.
     */
    private void dispatchLifecycleState(Lifecycle.State state) {
        if (getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).setCurrentState(state);
        }
    }

    /**
     * First tries to open the intent inside the split host; if launchWrapped returns false, it
     * falls back to a real launch through the container. Only that fallback uses requestCode.
     */
    private void startWrappedActivity(Intent intent, int requestCode, Bundle bundle) {
        if (!isWrapped() || !PopWrapLauncher.launchWrapped(false, splitContainer, intent, bundle)) {
            normalStartActivity(intent, requestCode, bundle);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void checkPermissions(int requestCode, String[] permissions, PermissionResultCallback permissionResultCallback) {
        if (isWrapped() && containerActivity instanceof BasePermissionActivity) {
            ((BasePermissionActivity) containerActivity).checkPermissions(requestCode, permissions, permissionResultCallback);
        } else {
            super.checkPermissions(requestCode, permissions, permissionResultCallback);
        }
    }


    @Override
    public boolean disableBackBtn() {
        // True only when wrapped inside a split host that reports it cannot pop the wrapped entry;
        // false whenever splitContainer is null.
        return isWrapped() && splitContainer != null && !splitContainer.canPopWrapped();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (isNotWrapped()) {
            return super.findViewById(id);
        } else if (contentView != null) {
            // Only contentView's subtree is searched, so views elsewhere in the container's window
            // are not found.
            View v = contentView.findViewById(id);
            if (v != null) {
                return (T) v;
            } else if (id == android.R.id.content) {
                return (T) contentView;
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // In a MixPopWrapActivity the whole container closes. Otherwise the fragment is removed
        // from the split host on a later main-loop turn. super.finish runs in every case.
        if (!isNotWrapped()) {
            if (containerActivity instanceof MixPopWrapActivity) {
                containerActivity.finish();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (splitContainer != null) {
                            splitContainer.removeWrapped(wrappedFragment);
                        }
                    }
                });
            }
        }
        super.finish();
    }

    protected float getActivityRatio() {
        int screenWidth = ScreenUtils2.getScreenWidth(this);
        int screenHeight = ScreenUtils2.getScreenHeight(this);

        // Multiplying by 1.0f forces float division; for example 1080 by 2340 gives about 0.4615.
        float ratio = 1.0f * screenWidth / screenHeight;
        // Rounds to two decimals: 0.4615 becomes round(46.15) = 46, so 0.46. This keeps small size
        // changes from counting as a new ratio in onAspectRatioChange.
        return Math.round(ratio * 100.0f) / 100.0f;
    }

    @Override
    public FragmentActivity getContainerActivity() {
        return containerActivity;
    }

    @Override
    public int getContainerWidth() {
        // Without a split host it reports MATCH_PARENT, meaning the wrapped view takes the full
        // available width.
        return splitContainer == null ? ViewGroup.LayoutParams.MATCH_PARENT : splitContainer.getWrappedContainerWidth();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (isNotWrapped()) {
            return super.getFragmentManager();
        } else {
            // Wrapped code uses the container's framework FragmentManager, because this instance
            // was never attached as a real activity.
            return containerActivity.getFragmentManager();
        }
    }

    @Override
    public Intent getIntent() {
        if (isNotWrapped()) {
            return super.getIntent();
        } else {
            return wrappedIntent;
        }
    }

    @Override
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        } else {
            // While wrapped, the manager returned by super belongs to the controller that
            // setContainerActivity installed into mFragments.
            androidx.fragment.app.FragmentManager supportFragmentManager = super.getSupportFragmentManager();
            try {
                // On every call, reflection sets wrappedFragment as the manager's mParent; if that
                // fails, the manager is still returned as is.
                ReflectionUtils.on(supportFragmentManager).set("mParent", wrappedFragment);
            } catch (Exception ignored) {
            }
            return supportFragmentManager;
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (isNotWrapped()) {
            return super.getSystemService(name);
        } else {
            return containerActivity.getSystemService(name);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (isNotWrapped()) {
            return super.getTheme();
        } else {
            return containerActivity.getTheme();
        }
    }

    @Override
    public Window getWindow() {
        if (isNotWrapped()) {
            return super.getWindow();
        } else {
            return containerActivity.getWindow();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped()) {
            return super.getWindowManager();
        } else if (windowManager == null) {
            // The container's WindowManager is fetched once; later wrapped calls return the cached
            // value.
            windowManager = containerActivity.getWindowManager();
        }
        return windowManager;
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    @Override
    public boolean isWrapped() {
        // A subclass that overrides wrapEnable to return false always takes the normal activity
        // path, even after a container is set.
        return wrapEnable() && containerActivity != null;
    }


    /**
     * Always launches as a real activity. When wrapped, the container issues it, so any result
     * comes back to the container. A requestCode of -1 from startActivity means no result is
     * requested.
     */
    protected void normalStartActivity(Intent intent, int requestCode, Bundle bundle) {
        try {
            if (isWrapped()) {
                containerActivity.startActivityForResult(intent, requestCode, bundle);
            } else {
                super.startActivityForResult(intent, requestCode, bundle);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void notifyOnCreate(Bundle bundle) {
        onCreate(bundle);
    }

    @Override
    public void notifyOnDestroy() {
        onDestroy();
    }

    @Override
    public void notifyOnPause() {
        onPause();
    }

    @Override
    public void notifyOnResume() {
        onResume();
    }

    @Override
    public void notifyOnStart() {
        onStart();
    }

    @Override
    public void notifyOnStop() {
        onStop();
    }

    @Override
    public void onAspectRatioChange(float ratio) {
        // Exact float comparison, so only a changed ratio goes to views under contentView and to
        // fragments in the support fragment manager.
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            AspectRatioDispatcher.dispatchToViews(contentView, aspectRatio);
            AspectRatioDispatcher.dispatchToFragments(getSupportFragmentManager().getFragments(), aspectRatio);
        }
    }

    @Override
    public void onBackPressed() {
        // While wrapped, back closes this instance through finish instead of the container's own
        // back handling.
        if (isNotWrapped()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an unwrapped instance in HD or tablet mode recomputes its ratio and posts a
        // MixMessageConfiguration on EventBus2; a wrapped one gets its ratio through
        // onAspectRatioChange.
        if (isNotWrapped()) {
            if (PopWrapLauncher.isHdMode(this) || PopWrapLauncher.isTabletDevice(this)) {
                onAspectRatioChange(getActivityRatio());
                EventBus2.getInstance().post(new MixMessageConfiguration(newConfig));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);
            // In HD mode an unspecified orientation becomes BEHIND, which follows the activity
            // beneath. Outside HD mode, BEHIND is turned into PORTRAIT.
            if (PopWrapLauncher.isHdMode(this)) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    OrientationUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    OrientationUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            // While wrapped, super.onCreate is skipped completely. Only the embedded fragment
            // machinery is created, and the lifecycle is marked CREATED.
            try {
                // Attaches the controller's fragment manager to the callback from
                // setContainerActivity with no parent fragment; it must come before
                // dispatchCreate.
                fragmentController.attachHost(null);
                fragmentController.dispatchCreate();
                dispatchLifecycleState(Lifecycle.State.CREATED);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotWrapped()) {
            super.onDestroy();
        } else {
            try {
                fragmentController.dispatchDestroy();
                dispatchLifecycleState(Lifecycle.State.DESTROYED);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPause() {
        if (isNotWrapped()) {
            super.onPause();
        } else {
            try {
                fragmentController.dispatchPause();
                // Pause takes the Lifecycle down to STARTED and stop takes it to CREATED, the same
                // steps an activity's Lifecycle goes through.
                dispatchLifecycleState(Lifecycle.State.STARTED);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        if (isNotWrapped()) {
            super.onResume();
            if (PopWrapLauncher.isHdMode(this) || PopWrapLauncher.isTabletDevice(this)) {
                onAspectRatioChange(getActivityRatio());
            }
        } else {
            try {
                fragmentController.dispatchResume();
                dispatchLifecycleState(Lifecycle.State.RESUMED);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onStart() {
        if (isNotWrapped()) {
            super.onStart();
        } else {
            try {
                if (!startDispatched) {
                    startDispatched = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Clears the saved-state flag so fragment transactions are allowed again, runs
                // transactions queued while stopped, and only then starts the fragments.
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
                dispatchLifecycleState(Lifecycle.State.STARTED);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotWrapped()) {
            super.onStop();
        } else {
            try {
                fragmentController.dispatchStop();
                dispatchLifecycleState(Lifecycle.State.CREATED);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void requestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Lets a container that received a permission result, for example one requested through
        // onRequestPermissionsFromFragment, hand it to this instance's handler.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setContainerActivity(FragmentActivity containerActivity) {
        // Must be called only once: attachBaseContext on a ContextWrapper throws if a base context
        // is already set.
        this.containerActivity = containerActivity;
        attachBaseContext(containerActivity);
        // Borrow the container's internal Activity state so this instance can run inside it
        copyContainerField("mWindow");
        copyContainerField("mApplication");
        copyContainerField("mActivityInfo");
        copyContainerField("mMainThread");
        copyContainerField("mInstrumentation");

        // Called off the main thread, the activity's handler and UI-thread fields are pointed at
        // the main thread so runOnUiThread posts there.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            setHostField("mHandler", new Handler(Looper.getMainLooper()));
            setHostField("mUiThread", Looper.getMainLooper().getThread());
        }

        // The controller stored in mFragments gives this instance its own fragment host. Its
        // callback resolves views through this activity, requests permissions through the
        // container, and starts activities through normalStartActivity.
        setHostField("mFragments", fragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(this, new Handler(Looper.getMainLooper()), 0) {
            @Override
            public View onFindViewById(int id) {
                return findViewById(id);
            }

            @Override
            public boolean onHasView() {
                return true;
            }

            @Override
            public LayoutInflater onGetLayoutInflater() {
                // The clone uses this instance as its context, so fragment views inflate with the
                // wrapped activity as their context.
                return getLayoutInflater().cloneInContext(MixWrappedActivityWithQimo.this);
            }

            @Override
            public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
                super.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
                // The container makes the system request, so the result arrives at the container's
                // callback, not at this instance.
                MixWrappedActivityWithQimo.this.containerActivity.requestPermissions(permissions, requestCode);
            }

            @Override
            public void onStartActivityFromFragment(Fragment fragment, @SuppressLint("UnknownNullness") Intent intent, int requestCode, Bundle options) {
                normalStartActivity(intent, requestCode, options);
            }

            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivityWithQimo.this;
            }
        }));

        // getComponentName then names this class within the container's package.
        setHostField("mComponent", new ComponentName(containerActivity, getClass()));
        contentView = new FrameLayout(containerActivity);
        contentView.setId(Ids.wrappedContentView);
        // A clickable root takes touches on empty areas itself instead of letting them pass to
        // views behind the wrapped content.
        contentView.setClickable(true);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setIntent(Intent intent) {
        if (isNotWrapped()) {
            super.setIntent(intent);
        } else {
            // While wrapped the intent is stored locally, so the container's own intent is never
            // replaced.
            wrappedIntent = intent;
        }
    }

    @Override
    public void setMixSplitContainer(MixSplitHost mixSplitContainer) {
        splitContainer = mixSplitContainer;
    }

    @Override
    public void setWrappedActivityFragment(WrappedActivityFragment fragment) {
        wrappedFragment = fragment;
    }

    @Override
    public boolean wrapEnable() {
        return true;
    }
}

/*
 * Base activity that runs either as a normal activity or embedded in a host FragmentActivity.
 * setContainerActivity must run before any wrapped behaviour. It attaches the host as base context
 * and copies the host's internal Activity fields by reflection. It also installs its own
 * FragmentController and creates contentFrame. While wrapped (wrapEnable() true and a host set),
 * content views go into contentFrame, and window, theme, services and permission checks come from
 * the host. Lifecycle calls arrive through the notifyOn* methods and drive the fragment controller
 * and LifecycleRegistry instead of the Activity superclass. Activity launches first try
 * PopWrapLauncher, then fall back to the host's startActivityForResult. Unwrapped, large-screen or
 * tablet mode pushes aspect-ratio changes and posts configuration events.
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
import app.aspect.AspectRatioListener;
import orientation.OrientationUtils;
import event.EventBus2;
import org.velreren.basecore.widget.ui.BasePermissionActivity;
import org.velreren.basecore.widget.ui.PermissionCheckCallback;
import org.velreren.basecore.widget.ui.PermissionResultCallback;
import app.resid.Ids;
import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;
import ui.split.MixSplitHost;

public abstract class MixWrappedActivity extends BasePermissionActivity implements WrappedActivityHost, AspectRatioListener {
    // 宿主 Activity
    private FragmentActivity containerActivity;
    // Fragment 承载器
    private FragmentController wrappedFragmentController;
    // Fragment 容器
    private FrameLayout contentFrame;
    /**
     * Bound to the main looper so finish() can post fragment removal to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 被包装时使用的 intent
    private Intent wrappedIntent;
    private WindowManager wrappedWindowManager;
    /**
     * Guards dispatchActivityCreated so it runs only on the first wrapped onStart.
     */
    private boolean started;
    private MixSplitHost mixSplitContainer;
    private WrappedActivityFragment wrappedFragment;
    /**
     * Starts at 0f, so the first positive ratio always passes the change check in
     * onAspectRatioChange.
     */
    private float aspectRatio;

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Delegates only when the host is a BasePermissionActivity; otherwise the check runs
        // against this instance.
        if (isWrapped() && containerActivity instanceof BasePermissionActivity) {
            return containerActivity.checkPermission(permission, pid, uid);
        } else {
            return super.checkPermission(permission, pid, uid);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isNotWrapped()) {
            super.setContentView(layoutResID);
        } else {
            // Inflates with the host's inflater and attaches the result under contentFrame instead
            // of a window.
            LayoutInflater.from(containerActivity).inflate(layoutResID, contentFrame);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            if (isNotWrapped()) {
                // A requestCode of -1 starts the activity without requesting a result. Exceptions
                // from any launch path here are swallowed.
                normalStartActivity(intent, -1, null);
            } else {
                startWrappedOrNormal(intent, -1, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            if (isNotWrapped()) {
                // Unwrapped, this goes straight to the superclass, the same path
                // normalStartActivity takes when not wrapped.
                super.startActivityForResult(intent, requestCode, null);
            } else {
                startWrappedOrNormal(intent, requestCode, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void checkPermission(String permission, int requestCode, PermissionCheckCallback callback) {
        if (isWrapped() && containerActivity instanceof BasePermissionActivity) {
            ((BasePermissionActivity) containerActivity).checkPermission(permission, requestCode, callback);
        } else {
            super.checkPermission(permission, requestCode, callback);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            // A view added without params fills contentFrame.
            contentFrame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        try {
            if (isNotWrapped()) {
                normalStartActivity(intent, -1, options);
            } else {
                startWrappedOrNormal(intent, -1, options);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            if (isNotWrapped()) {
                super.startActivityForResult(intent, requestCode, options);
            } else {
                startWrappedOrNormal(intent, requestCode, options);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isNotWrapped()) {
            super.setContentView(view, params);
        } else {
            contentFrame.addView(view, params);
        }
    }

    private void copyContainerField(String fieldName) {
        // Reads the host's field of this name and writes the same-named field on this instance.
        // setField swallows failures while writing.
        setField(fieldName, ReflectionUtils.on(containerActivity).get(fieldName));
    }

    private void setField(String fieldName, Object fieldValue) {
        try {
            ReflectionUtils.on(this).set(fieldName, fieldValue);
        } catch (Exception e) {
            // ignore
        }
    }

    private void setLifecycleState(Lifecycle.State state) {
        // The state changes only when the lifecycle object is a LifecycleRegistry; otherwise the
        // call does nothing.
        if (getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).setCurrentState(state);
        }
    }

    private void startWrappedOrNormal(Intent intent, int requestCode, Bundle options) {
        // Unwrapped, or when PopWrapLauncher does not take the intent, the launch falls back to
        // normalStartActivity with the same request code and options.
        if (!isWrapped() || !PopWrapLauncher.launchWrapped(false, mixSplitContainer, intent, options)) {
            normalStartActivity(intent, requestCode, options);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Entry point for results the host forwards to this embedded instance.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void checkPermissions(int permission, String[] permissions, PermissionResultCallback callback) {
        if (isWrapped() && containerActivity instanceof BasePermissionActivity) {
            ((BasePermissionActivity) containerActivity).checkPermissions(permission, permissions, callback);
        } else {
            super.checkPermissions(permission, permissions, callback);
        }
    }

    @Override
    public boolean disableBackBtn() {
        // Back is disabled only while wrapped in a host that reports it cannot pop this entry.
        return isWrapped() && mixSplitContainer != null && !mixSplitContainer.canPopWrapped();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Wrapped lookups search only contentFrame. android.R.id.content resolves to contentFrame
        // itself when no child has that id. The result is null before setContainerActivity creates
        // contentFrame.
        if (isNotWrapped()) {
            return super.findViewById(id);
        } else if (contentFrame != null) {
            View target = contentFrame.findViewById(id);
            if (target != null) {
                return (T) target;
            } else if (id == android.R.id.content) {
                return (T) contentFrame;
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // Inside a MixPopWrapActivity the whole popup closes. In a split host, removal of this
        // fragment is posted to the main thread. super.finish() runs on both paths.
        if (!isNotWrapped()) {
            if (containerActivity instanceof MixPopWrapActivity) {
                containerActivity.finish();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mixSplitContainer != null) {
                            mixSplitContainer.removeWrapped(wrappedFragment);
                        }
                    }
                });
            }
        }

        super.finish();
    }

    protected float getActivityRatio() {
        // Rounds width/height to two decimals. Example: 1200/1920 = 0.625, times 100 is 62.5,
        // rounded to 63, giving 0.63.
        return Math.round(ScreenUtils2.getScreenWidth(this) * 1.0f / ScreenUtils2.getScreenHeight(this) * 100) / 100f;
    }

    @Override
    public FragmentActivity getContainerActivity() {
        return containerActivity;
    }

    public View getContainerView() {
        return mixSplitContainer == null ? null : mixSplitContainer.getContainerView();
    }

    @Override
    public int getContainerWidth() {
        // Returns -1 when no split host has been set.
        return mixSplitContainer == null ? -1 : mixSplitContainer.getWrappedContainerWidth();
    }

    @Override
    public View getContentView() {
        return contentFrame;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return isNotWrapped() ? super.getFragmentManager() : containerActivity.getFragmentManager();
    }

    @Override
    public Intent getIntent() {
        // Wrapped, the intent is the one handed over through setIntent, not the host's.
        return isNotWrapped() ? super.getIntent() : wrappedIntent;
    }

    @Override
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        } else {
            androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
            try {
                // Each call points this manager's mParent at wrappedFragment so its fragments see
                // the wrapper fragment as their parent. Reflection failures are ignored.
                ReflectionUtils.on(fragmentManager).set("mParent", wrappedFragment);
            } catch (Exception e) {
            }
            return fragmentManager;
        }
    }

    @Override
    public Object getSystemService(String serviceId) {
        return isNotWrapped() ? super.getSystemService(serviceId) : containerActivity.getSystemService(serviceId);
    }

    @Override
    public Resources.Theme getTheme() {
        return isNotWrapped() ? super.getTheme() : containerActivity.getTheme();
    }

    @Override
    public Window getWindow() {
        return isNotWrapped() ? super.getWindow() : containerActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped()) {
            return super.getWindowManager();
        } else {
            // Fetched from the host once and cached for later calls.
            if (wrappedWindowManager == null) {
                wrappedWindowManager = containerActivity.getWindowManager();
            }
            return wrappedWindowManager;
        }
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    @Override
    public boolean isWrapped() {
        // Both conditions must hold, so this stays false until setContainerActivity runs or when a
        // subclass turns wrapping off.
        return wrapEnable() && containerActivity != null;
    }

    protected void normalStartActivity(Intent intent, int requestCode, Bundle options) {
        try {
            if (isWrapped()) {
                // Wrapped launches go through the host, so any result is delivered to the host
                // activity.
                containerActivity.startActivityForResult(intent, requestCode, options);
            } else {
                super.startActivityForResult(intent, requestCode, options);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void notifyOnCreate(Bundle savedInstanceState) {
        // The notifyOn* methods let the host drive this instance's lifecycle. The overridden onX
        // methods choose the wrapped or normal path.
        onCreate(savedInstanceState);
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

    /**
     * Exact float comparison; the dispatch goes to contentFrame's views and the fragments of the
     * wrapped-aware support manager.
     */
    @Override
    public void onAspectRatioChange(float newRatio) {
        if (newRatio != aspectRatio) {
            aspectRatio = newRatio;
            // 传递给普通 Views
            AspectRatioDispatcher.dispatchToViews(contentFrame, newRatio);

            // 传递给 Fragments（通过 FragmentManager 遍历）
            AspectRatioDispatcher.dispatchToFragments(getSupportFragmentManager().getFragments(), aspectRatio);
        }
    }

    @Override
    public void onBackPressed() {
        if (isNotWrapped()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isNotWrapped()) {
            // Only an unwrapped instance reacts; a wrapped one receives its ratio from its host.
            if (PopWrapLauncher.isLargeScreenMode(this) || PopWrapLauncher.isTabletDevice(this)) {
                onAspectRatioChange(getActivityRatio());
                EventBus2.getInstance().post(new MixMessageConfiguration(newConfig));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);
            if (PopWrapLauncher.isLargeScreenMode(this)) {
                // The orientation is changed only when the requested orientation still has the
                // value checked here, so an orientation set elsewhere is kept.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    OrientationUtils.requestOrientation(this, 3);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    OrientationUtils.requestOrientation(this, 1);
                }
            }
        } else {
            try {
                // Attaches the controller with no parent fragment, then moves its fragments and
                // the lifecycle to CREATED without calling the Activity superclass.
                wrappedFragmentController.attachHost(null);
                wrappedFragmentController.dispatchCreate();
                setLifecycleState(Lifecycle.State.CREATED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotWrapped()) {
            super.onDestroy();
        } else {
            try {
                wrappedFragmentController.dispatchDestroy();
                setLifecycleState(Lifecycle.State.DESTROYED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onPause() {
        if (isNotWrapped()) {
            super.onPause();
        } else {
            try {
                wrappedFragmentController.dispatchPause();
                // Pause steps the registry back to STARTED, and stop steps it back to CREATED,
                // following the lifecycle's downward order.
                setLifecycleState(Lifecycle.State.STARTED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onResume() {
        if (isNotWrapped()) {
            super.onResume();
            if (PopWrapLauncher.isLargeScreenMode(this) || PopWrapLauncher.isTabletDevice(this)) {
                onAspectRatioChange(getActivityRatio());
            }
        } else {
            try {
                wrappedFragmentController.dispatchResume();
                setLifecycleState(Lifecycle.State.RESUMED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onStart() {
        if (isNotWrapped()) {
            super.onStart();
        } else {
            try {
                if (!started) {
                    started = true;
                    // Fragments get their activity-created callback once. On every start, pending
                    // transactions run before dispatchStart so queued fragments are added first.
                    wrappedFragmentController.dispatchActivityCreated();
                }
                wrappedFragmentController.noteStateNotSaved();
                wrappedFragmentController.execPendingActions();
                wrappedFragmentController.dispatchStart();
                setLifecycleState(Lifecycle.State.STARTED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotWrapped()) {
            super.onStop();
        } else {
            try {
                wrappedFragmentController.dispatchStop();
                setLifecycleState(Lifecycle.State.CREATED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void requestPermissionsResult(int permissions, String[] resultCode, int[] intent) {
        // Arguments are forwarded in the same order they arrive.
        this.onRequestPermissionsResult(permissions, resultCode, intent);
    }

    @Override
    public void setContainerActivity(FragmentActivity wrappedContainerActivity) {
        // attachBaseContext fails if a base context is already set, so this must be called on an
        // instance with no base context. It must also run before any other wrapped call.
        containerActivity = wrappedContainerActivity;
        // 附加新的上下文
        attachBaseContext(wrappedContainerActivity);
        // 内部增加与容器 Activity 相同的变量：
        // - 父级 Window
        copyContainerField("mWindow");
        // - 应用程序
        copyContainerField("mApplication");
        // - 活动信息
        copyContainerField("mActivityInfo");
        // - 主线程引用
        copyContainerField("mMainThread");
        // - Instrumentation 实例
        copyContainerField("mInstrumentation");
        // Off the main thread, the copied handler and UI-thread fields are replaced with
        // main-looper ones.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // 非主线程调用时，改用主线程的 Handler 与 UI 线程
            setField("mHandler", new Handler(Looper.getMainLooper()));
            setField("mUiThread", Looper.getMainLooper().getThread());
        }
        // - 片段容器
        setField("mFragments", wrappedFragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(this, new Handler(Looper.getMainLooper()), 0) {
            @Override
            public View onFindViewById(int id) {
                // Routes through the overridden findViewById, so fragment containers are looked up
                // inside contentFrame.
                return findViewById(id);
            }

            @Override
            public boolean onHasView() {
                return true;
            }

            @Override
            public LayoutInflater onGetLayoutInflater() {
                // Clones the inflater into this activity's context so inflated fragment views use
                // this instance as their context.
                return getLayoutInflater().cloneInContext(MixWrappedActivity.this);
            }

            @Override
            public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
                super.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
                // The host performs the actual permission request; results come back to this
                // instance through requestPermissionsResult.
                containerActivity.requestPermissions(permissions, requestCode);
            }

            @Override
            public void onStartActivityFromFragment(Fragment fragment, @SuppressLint("UnknownNullness") Intent intent, int requestCode, Bundle options) {
                normalStartActivity(intent, requestCode, options);
            }

            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivity.this;
            }
        }));
        // - 组件名
        setField("mComponent", new ComponentName(wrappedContainerActivity, getClass()));

        // 创建容器视图
        contentFrame = new FrameLayout(containerActivity);
        contentFrame.setId(Ids.wrapped_content);
        // Being clickable, the frame consumes touches so they do not reach views underneath it.
        contentFrame.setClickable(true);
        contentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (isNotWrapped()) {
            super.setIntent(newIntent);
        } else {
            // Wrapped, the intent is stored locally and returned by getIntent.
            wrappedIntent = newIntent;
        }
    }

    @Override
    public void setMixSplitContainer(MixSplitHost container) {
        mixSplitContainer = container;
    }

    @Override
    public void setWrappedActivityFragment(WrappedActivityFragment fragment) {
        wrappedFragment = fragment;
    }

    public void superStartActivity(Intent intent, int requestCode, Bundle options) {
        try {
            // Goes straight to the superclass, skipping the wrapped routing in the overridden
            // start methods.
            super.startActivityForResult(intent, requestCode, options);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean wrapEnable() {
        // Subclasses can override this to return false, which keeps them unwrapped even after
        // setContainerActivity.
        return true;
    }
}

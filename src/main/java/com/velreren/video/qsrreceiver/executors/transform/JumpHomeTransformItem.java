/*
 * Switches the home screen to the tab at tabIndex via HomeService and reports the result through a
 * binder callback, but first waits for the home UI to exist. onRun defers to pickHomePage on the
 * main looper, which finds the main activity's home-page fragment. pickHomeTab then looks for a
 * home-tab fragment among that page's children, and only after that is changeHomeTab posted. When
 * either fragment is missing, waitForFragment watches the fragment manager until it appears,
 * falling back on a 3 s timeout, on destruction of the owner or on cancel. Each of these branches
 * ends in changeHomeTab.
 */
package com.velreren.video.qsrreceiver.executors.transform;

import app.locator.ServiceManager;
import home.service.HomeService;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import ipc.Callback2;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class JumpHomeTransformItem extends TransformItem {

    /**
     * Passed unchanged to HomeService.changeToHomeTab; the no-arg constructor leaves it 0 and the
     * callback null.
     */
    private int tabIndex;

    private Callback2 callback;

    public JumpHomeTransformItem() {
    }

    public JumpHomeTransformItem(int tabIndex, Callback2 callback) {
        this.tabIndex = tabIndex;
        this.callback = callback;
    }

    /**
     * Reads tabIndex, then the callback binder, the order writeToParcel uses.
     */
    protected JumpHomeTransformItem(Parcel in) {
        tabIndex = in.readInt();
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    /**
     * Posts even when already on the main thread, so the switch runs after the current fragment
     * callback or loop returns rather than inside it.
     */
    private void postChangeTab(Fragment homeTab) {
        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                changeHomeTab();
            }
        });
    }


    private void changeHomeTab() {
        // Result mapping: 1 sends 200 and -1 sends -405. A null result or any other value, say 0
        // or 3, sends -500.
        Integer res = ServiceManager.getService(HomeService.class).changeToHomeTab(tabIndex);
        if(res != null && res == 1){
            //send success
            try {
                IQYSResponse resp = new IQYSResponse();
                resp.status = 200;
                resp.message = new IQYSString("SUCCESS");
                callback.onResponse(resp);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }else{
            try {
                IQYSResponse response = new IQYSResponse();
                // The null check comes first so the unboxing comparison never runs on a null
                // Integer.
                if(res != null && res == -1){
                    response.status = -405;
                    response.message = new IQYSString("频道不存在");
                }else {
                    response.status = -500;
                    response.message = new IQYSString("未知异常");
                }
                callback.onResponse(response);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Identifies a fragment by the ActivityTag annotation on its runtime class, not by its type; a
     * class without that annotation never counts as the home page.
     */
    private static boolean isHomePage(Fragment homePage) {
        ActivityManagerService.ActivityTag tag = homePage.getClass().getAnnotation(ActivityManagerService.ActivityTag.class);
        Log.i("JumpHomeTransformItem", "isHomePage: " + homePage + ",tag = " + tag);
        return tag != null && tag.tag().equals("HomePageFragmentAbs");
    }

    /**
     * Same test as isHomePage, but matching the tag AbsHomeTabFragment.
     */
    private static boolean isHomeTab(Fragment homeTab) {
        ActivityManagerService.ActivityTag tag = homeTab.getClass().getAnnotation(ActivityManagerService.ActivityTag.class);
        Log.i("JumpHomeTransformItem", "isHomeTab: " + homeTab + ",tag = " + tag);
        return tag != null && tag.tag().equals("AbsHomeTabFragment");
    }

    private void pickHomePage() {
        // The main activity is looked up by tag. A null ActivityInfo, a null activity or a
        // non-FragmentActivity each fall through to changeHomeTab without waiting.
        ActivityInfo mainInfo = ServiceManager.getService(ActivityManagerService.class).getActivityInfoByTag("IVMainActivity");
        Activity mainActivity = mainInfo == null ? null : mainInfo.getActivity();
        if (!(mainActivity instanceof FragmentActivity)) {
            changeHomeTab();
            return;
        }
        FragmentActivity activity = (FragmentActivity) mainActivity;
        // A destroyed activity cannot deliver a fragment callback or a later ON_DESTROY, so the
        // switch is tried at once instead of waiting.
        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            changeHomeTab();
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Only the activity's top-level fragments are scanned, and the first one tagged as home
        // page wins.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (isHomePage(fragment)) {
                Log.i("JumpHomeTransformItem", "onRun: picked home page " + fragment.getLifecycle().getCurrentState());
                pickHomeTab(fragment);
                return;
            }
        }

        // No home page yet, so wait in mode 0 on this activity's fragment manager and lifecycle.
        waitForFragment(activity.getLifecycle(), fragmentManager, this, 0);
    }

    // mode 0 waits for the home page, mode 1 for a home tab inside it; gives up after 3 seconds
    private static void waitForFragment(Lifecycle lifecycle, FragmentManager fragmentManager, JumpHomeTransformItem item, int mode) {
        // {lifecycle, fragmentManager, item, observer}; cleared once one of the paths below has handled it
        AtomicReference<Object[]> atom = new AtomicReference<>();
        // The first of the four handlers below to find a non-null array does the work and clears
        // it, so the others return early.
        atom.set(new Object[]{lifecycle, fragmentManager, item, null});
        // A fresh Handler per wait, so removeCallbacksAndMessages(null) below clears only this
        // wait's timeout and leaves other posts to the main looper untouched.
        Handler handler = new Handler(Looper.getMainLooper());
        FragmentManager.FragmentLifecycleCallbacks cb = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                // Reads as (mode 0 and not a home page) or (mode 1 and not a home tab). Any
                // fragment that doesn't match the mode is ignored, and the callback stays
                // registered.
                if (!isHomePage(f) && mode == 0 || mode == 1 && !isHomeTab(f)) {
                    return;
                }
                // Unregistered before the atom check, so a match that arrives after another
                // handler has already finished still detaches this callback.
                fm.unregisterFragmentLifecycleCallbacks(this);
                Object[] params = atom.get();
                if (params == null) {
                    return;
                }
                // Drops the pending 3 s timeout so it cannot call changeHomeTab a second time.
                handler.removeCallbacksAndMessages(null);
                if (params[3] != null) {
                    ((Lifecycle) params[0]).removeObserver(((LifecycleObserver) params[3]));
                }
                // Mode 0 has found the home page, whose tabs may not exist yet, so pickHomeTab may
                // start a second wait in mode 1 on its child manager. Mode 1 has found the tab and
                // posts the switch.
                if (mode == 0) {
                    ((JumpHomeTransformItem) params[2]).pickHomeTab(f);
                } else {
                    ((JumpHomeTransformItem) params[2]).postChangeTab(f);
                }
                atom.set(null);
            }
        };
        // With false, only fragments directly in this manager are reported, not nested ones, which
        // is why mode 1 registers on the home page's child manager.
        fragmentManager.registerFragmentLifecycleCallbacks(cb, false);

        // After 3000 ms with no match, stop watching and try the switch anyway, letting
        // HomeService's result decide the status.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object[] params = atom.get();
                if (params == null) {
                    return;
                }
                if (params[3] != null) {
                    ((Lifecycle) params[0]).removeObserver(((LifecycleObserver) params[3]));
                }
                ((FragmentManager) params[1]).unregisterFragmentLifecycleCallbacks(cb);
                ((JumpHomeTransformItem) params[2]).changeHomeTab();
                atom.set(null);
            }
        }, 3000);

        // If the activity or home page is destroyed before a match arrives, stop waiting and try
        // the switch immediately.
        LifecycleEventObserver ob = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    Object[] params = atom.get();
                    if (params == null) {
                        return;
                    }
                    handler.removeCallbacksAndMessages(null);
                    ((FragmentManager) params[1]).unregisterFragmentLifecycleCallbacks(cb);
                    ((JumpHomeTransformItem) params[2]).changeHomeTab();
                    atom.set(null);
                }
            }
        };
        lifecycle.addObserver(ob);

        // On cancel, the wait is torn down the same way and changeHomeTab still runs.
        item.addCancelListener(new TransformItem.CancelListener() {
            @Override
            public void onCanceled() {
                Object[] params = atom.get();
                if (params == null) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                ((FragmentManager) params[1]).unregisterFragmentLifecycleCallbacks(cb);
                ((JumpHomeTransformItem) params[2]).changeHomeTab();
                if (params[3] != null) {
                    ((Lifecycle) params[0]).removeObserver(((LifecycleObserver) params[3]));
                }
                atom.set(null);
            }
        });
    }

    private void pickHomeTab(Fragment mainPage) {
        // A destroyed home page will add no tabs, so switch at once.
        if (mainPage.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            changeHomeTab();
            return;
        }
        // Home tabs are looked for among the home page's child fragments, not the activity's.
        FragmentManager fragmentManager = mainPage.getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (isHomeTab(fragment)) {
                postChangeTab(fragment);
                return;
            }
        }
        // Mode 1 waits on the home page's own lifecycle, so the page's destruction ends this wait.
        waitForFragment(mainPage.getLifecycle(), fragmentManager, this, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabIndex);
        dest.writeStrongInterface(callback);
    }

    public static final Parcelable.Creator<JumpHomeTransformItem> CREATOR = new Parcelable.Creator<JumpHomeTransformItem>() {
        @Override
        public JumpHomeTransformItem createFromParcel(Parcel source) {
            return new JumpHomeTransformItem(source);
        }

        @Override
        public JumpHomeTransformItem[] newArray(int size) {
            return new JumpHomeTransformItem[size];
        }
    };

    @Override
    protected void onRun() {
        // Posting to the main looper puts pickHomePage on the main thread, where it reads fragment
        // managers and adds lifecycle observers, which LifecycleRegistry requires.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> pickHomePage(), 350);
    }

    @Override
    protected void onCancel() {
        try {
            // Reports -502; this runs apart from the cancel listener that waitForFragment
            // registers.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {
        }
    }
}

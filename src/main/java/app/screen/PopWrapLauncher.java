package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.velreren.baselib.utils.device.FoldDetector;
import com.velreren.mixui.wrap.MixPopWrapActivity;
import com.velreren.mixui.wrap.WrappedActivityHost;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

import ui.split.MixSplitHost;
import app.logging.Logger2;

public class PopWrapLauncher {
    public static boolean isTabletDevice(Context context) {
        return FoldDetector.isFoldDevice(context == null ? QyContext.getAppContext() : context);
    }
    
    private static boolean qiyiHdChecked;
    
    private static boolean qiyiHdCached;
	
    public static boolean isQiyiHdPackage() {
        return checkQiyiHd(QyContext.getAppContext());
    }

    /**
     * Whether pages open in the mixed (wrapped pop) UI: the HD package wraps its pages in a
     * MixPopWrapActivity, so a wrapped page answers through its container activity.
     */
    public static boolean isMixUiMode() {
        return isQiyiHdPackage();
    }

    /**
     * Whether pages of this context open in the wrapped (split) presentation: the mixed UI is on
     * and the screen is a large one (a fold or tablet device).
     */
    public static boolean isLargeScreen(Context context) {
        return isMixUiMode() && isTabletDevice(context);
    }

    /**
     * Whether a page of this context runs in large-screen mode (same as isLargeScreen): there it
     * follows the sensor's orientation and passes aspect changes on.
     */
    public static boolean isLargeScreenMode(Context context) {
        return isLargeScreen(context);
    }

    /**
     * Whether the HD (mixed UI) package runs; the context is not needed (see isQiyiHdPackage).
     */
    public static boolean isHdMode(Context context) {
        return isQiyiHdPackage();
    }

    /**
     * Whether the device has a large screen (sw600dp and up), as PlatformUtil.isHdDevice.
     */
    public static boolean isHdDevice(Context context) {
        return org.velreren.context.utils.PlatformUtil.isHdDevice(context);
    }

    /**
     * Same as isQiyiHdPackage.
     */
    public static boolean isHdPackage() {
        return isQiyiHdPackage();
    }
	
    /**
     * Computed once per process from the first context given, so later contexts are ignored. A
     * null context falls back to the app context.
     */
    public static synchronized boolean checkQiyiHd(Context context) {
        if (!qiyiHdChecked) {
            if (context == null) {
                context = QyContext.getAppContext();
            }
			
            boolean qiyiHd = ApkInfoUtil.isQiyiHdPackage(context);
			
            // The platform checks below only query the debug state; the result depends on the package alone
            if (PlatformUtil.isGpadClient()) {
                Logger2.isDebug();
            }
			
            if (PlatformUtil.isHdDevice(context)) {
                Logger2.isDebug();
            }
			
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Logger2.isDebug();
            }
			
            qiyiHdCached = qiyiHd;
            qiyiHdChecked = true;
        }
		
        return qiyiHdCached;
    }
	
    /**
     * Wraps the original intent under "SP_KEY_INTENT" in a MixPopWrapActivity launch. True means
     * the caller must not also start the intent itself.
     */
    public static boolean startWrapped(Activity instance, Intent intent, int requestCode, Bundle options) {
		if (ScreenUtils2.anyIntercepts(intent)) {
			Intent pop2 = new Intent(instance, MixPopWrapActivity.class);
			pop2.putExtra("SP_KEY_INTENT", intent);
			
			instance.startActivityForResult(pop2, requestCode, options);
			return true;
		}
		
		return false;
	}
	
    /**
     * Routers are notified before any check, even when the launch is then declined. Collapsible
     * hosts need a router whose shouldReplace is true; other hosts need one whose
     * shouldOpenInPlace is true.
     */
    public static boolean launchWrapped(boolean accepted, MixSplitHost host, Intent intent, Bundle options) {
		ScreenUtils2.notifyIntent(intent);
		
		if (host == null || !host.isSplitActive() || intent.getComponent() == null) {
			return false;
		}
		
		if (host.isCollapsible()) {
			if (!ScreenUtils2.anyAccepts(intent)) {
				return false;
			}
		} else {
			if (!ScreenUtils2.anyHandles(intent)) {
				return false;
			}
		}
		
		// Stays true only if the caller passed true and every router agrees. True replaces the
		// split content; false opens it in the split.
		accepted &= ScreenUtils2.allAccept(intent);
		
		try {
			Class<WrappedActivityHost> wrappedActivityClass = WrappedActivityHost.class;
			Class<?> hostActivityClass = Class.forName(intent.getComponent().getClassName());
			
			if (wrappedActivityClass.isAssignableFrom(hostActivityClass)) {
				// The target is instantiated reflectively only to ask wrapEnable, so it needs an
				// accessible no-arg constructor. Any failure is logged and gives false.
				WrappedActivityHost activityInstance = (WrappedActivityHost) hostActivityClass.newInstance();
				
				if (!activityInstance.wrapEnable()) {
					return false;
				}
				
				if (accepted) {
					// Host calls must run on the main thread and are posted when called from
					// elsewhere.
					if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
						host.replaceInSplit(hostActivityClass.asSubclass(wrappedActivityClass), intent);
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								host.replaceInSplit(hostActivityClass.asSubclass(wrappedActivityClass), intent);
							}
						});
					}
					
					// Any replacement detaches the adjuster. It is reattached only for
					// web-container targets.
					SoftKeyboardAdjuster.detach();
					
					if (QYWebContainer.class.isAssignableFrom(hostActivityClass)) {
						SoftKeyboardAdjuster.attach(host.getContainerView());
					}
				} else {
					if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
						host.openInSplit(hostActivityClass.asSubclass(wrappedActivityClass), intent);
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								host.openInSplit(hostActivityClass.asSubclass(wrappedActivityClass), intent);
							}
						});
					}
				}
				
				// True even when the host call was only posted and has not run yet.
				return true;
			}
		} catch (Exception e) {
			Logger2.log("MixUIUtils", e.getMessage());
		}
		
		return false;
	}
    /**
     * Whether the HD (mixed UI) package runs, checked with this context: the card rows then size
     * themselves to the pad page width. Same as checkQiyiHd.
     */
    public static boolean checkHd(Context context) {
        return checkQiyiHd(context);
    }

    /**
     * Whether the layout adapts to a large screen: the HD package on a fold or tablet device.
     */
    public static boolean isAdaptiveScreen() {
        return isLargeScreen(QyContext.getAppContext());
    }

    /**
     * Whether this context runs in pad mode: the HD package on a large-screen device.
     */
    public static boolean isPadMode(Context context) {
        return isQiyiHdPackage() && isHdDevice(context == null ? QyContext.getAppContext() : context);
    }
}

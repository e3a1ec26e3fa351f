/*
 * Logs every activity lifecycle callback it receives, with the activity's class, identity hash,
 * task id, display id, a build tag and screen density, writing each line both to TimestampLogger
 * and to Logcat as a warning. For a FragmentActivity it also registers fragment callbacks on
 * creation that log six fragment events, nested fragments included, and removes them when the
 * activity reaches ON_DESTROY. The build tag is built lazily on the first logged event: the MD5 of
 * the app's first signing certificate is appended to a fixed tag, and both are held in static
 * atomic references shared by all instances.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.log2.TimestampLogger;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import org.velreren.context.QyContext;

public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts as a fixed bracketed tag; getVersionTag appends one more bracketed part the first
     * time it runs, and the result is then returned unchanged.
     */
    private static final AtomicReference<String> versionTag = new AtomicReference<>("[examplecar][6.4.0-202605091502][s_branch-master][a_branch-HEAD]");
    /**
     * Null until getVersionTag first runs, then the hex hash or an empty string; only its being
     * null lets the tag be extended, so the certificate lookup happens once.
     */
    private static final AtomicReference<String> cachedSignature = new AtomicReference<>();

    /**
     * Returns the display id as text, or a short marker when the activity is null, the display is
     * null, or the platform is older than API 30.
     */
    private String describeDisplay(Activity activity) {
        if (activity == null) {
            return "null act";
        }
        int sdk = Build.VERSION.SDK_INT;
        // Activity.getDisplay exists only from API 30, so an API 29 device gets the text "29<11"
        // instead of an id.
        if (sdk < 30) {
            return sdk + "<11";
        }
        Display display = activity.getDisplay();
        if (display == null) {
            return "null display";
        }
        return String.valueOf(display.getDisplayId());
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns the 16-byte MD5 as 32
     * upper-case hex characters, or an empty string if the digest throws.
     */
    private static String md5Hex(String text) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] bytes = text.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            char[] out = new char[hash.length * 2];
            int pos = 0;
            for (byte b : hash) {
                // The byte is widened with sign extension, so the mask is needed: for 0xAF (-81),
                // b >>> 4 gives 0x0FFFFFFA and & 15 leaves 0xA, writing "A", then b & 15 writes
                // "F".
                out[pos++] = hexDigits[(b >>> 4) & 15];
                out[pos++] = hexDigits[b & 15];
            }
            return new String(out);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The activity is used only for its package manager and package name; the hash covers the
     * first signing certificate's character form, and a failure, including an empty signature
     * array, yields an empty string so "[]" is appended.
     */
    public static String getVersionTag(Activity activity) {
        if (cachedSignature.get() == null) {
            String signature;
            try {
                Signature[] signatures = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
                        .signatures;
                signature = md5Hex(signatures[0].toCharsString());
            } catch (Exception e) {
                e.printStackTrace();
                signature = "";
            }
            versionTag.set(versionTag.get() + "[" + signature + "]");
            cachedSignature.set(signature);
        }
        return versionTag.get();
    }

    /**
     * Builds one line such as "onActivityResumed() onCalled with class a.B@1f2e3d#T12@0
     * ,<tag>,density=2.75", with density from the activity's own resources; calling getVersionTag
     * here is what triggers the one-time signature lookup.
     */
    private void logActivityEvent(String event, Activity activity) {
        String msg = event + "() onCalled with "
                + activity.getClass() + '@' + Integer.toHexString(activity.hashCode())
                + '#' + 'T' + activity.getTaskId()
                + '@' + describeDisplay(activity) + " ,"
                + getVersionTag(activity)
                + ",density=" + activity.getResources().getDisplayMetrics().density;

        TimestampLogger.log("activity:", msg);
        Log.w("ActivityLifecycleLog", msg);
    }

    /**
     * Logs only to Logcat, not TimestampLogger, and reads density from the application context's
     * resources rather than from the fragment's activity.
     */
    private void logFragmentEvent(String event, Fragment fragment) {
        Log.w("ActivityLifecycleLog", event
                + " onCalled with " + fragment.getClass()
                + "@" + Integer.toHexString(fragment.hashCode())
                + ",density=" + QyContext.getAppContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        logActivityEvent("onActivityCreated", activity);
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            // Only created, started, resumed, paused, stopped and destroyed are overridden; the
            // other fragment callbacks keep the empty defaults and are not logged.
            FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
                    super.onFragmentCreated(fragmentManager, fragment, bundle);
                    logFragmentEvent("onFragmentCreated", fragment);
                }

                @Override
                public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
                    super.onFragmentDestroyed(fragmentManager, fragment);
                    logFragmentEvent("onFragmentDestroyed", fragment);
                }

                @Override
                public void onFragmentPaused(FragmentManager fragmentManager, Fragment fragment) {
                    super.onFragmentPaused(fragmentManager, fragment);
                    logFragmentEvent("onFragmentPaused", fragment);
                }

                @Override
                public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                    super.onFragmentResumed(fragmentManager, fragment);
                    logFragmentEvent("onFragmentResumed", fragment);
                }

                @Override
                public void onFragmentStarted(FragmentManager fragmentManager, Fragment fragment) {
                    super.onFragmentStarted(fragmentManager, fragment);
                    logFragmentEvent("onFragmentStarted", fragment);
                }

                @Override
                public void onFragmentStopped(FragmentManager fragmentManager, Fragment fragment) {
                    super.onFragmentStopped(fragmentManager, fragment);
                    logFragmentEvent("onFragmentStopped", fragment);
                }
            };
            // Passing true makes the callbacks fire for child fragments at any depth, not just
            // fragments added directly to this manager.
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true);
            fragmentActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // On destroy the observer removes itself and the fragment callbacks, so
                    // neither stays registered with the lifecycle or the manager after the
                    // activity is gone.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logActivityEvent("onActivityDestroyed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logActivityEvent("onActivityPaused", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logActivityEvent("onActivityResumed", activity);
    }

    /**
     * Only logs the event; the saved-state bundle is neither read nor written.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        logActivityEvent("onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityEvent("onActivityStarted", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityEvent("onActivityStopped", activity);
    }
}

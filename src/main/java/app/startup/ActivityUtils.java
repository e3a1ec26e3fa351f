package app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/**
 * Finds the activity or lifecycle owner behind a context or a view by unwrapping context
 * wrappers.
 */
public class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * The activity the context is or wraps; null when there is none.
     */
    public static Activity fromContext(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    public static Activity fromView(View view) {
        return view == null ? null : fromContext(view.getContext());
    }

    public static Activity getActivity(View view) {
        return fromView(view);
    }

    public static Activity findActivity(View view) {
        return fromView(view);
    }

    /**
     * The lifecycle owner the view's context is or wraps, such as a component activity; null
     * when there is none.
     */
    public static LifecycleOwner findLifecycleOwner(View view) {
        if (view == null) {
            return null;
        }
        Context c = view.getContext();
        while (c != null) {
            if (c instanceof LifecycleOwner) {
                return (LifecycleOwner) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    public static LifecycleOwner getLifecycleOwner(View view) {
        return findLifecycleOwner(view);
    }
}

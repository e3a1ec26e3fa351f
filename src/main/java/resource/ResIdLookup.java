package resource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.account.AppContextHolder;

/**
 * Finds resource ids by name, for code that names its layouts, views and strings as text (from
 * config or shared with the player SDK). Names are looked up in the app's own package; an
 * unknown or empty name gives 0.
 */
public final class ResIdLookup {

    private static volatile Context context;

    private ResIdLookup() {
    }

    /**
     * Sets the context whose resources are searched; until then the application context is used.
     */
    public static void initResIds(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    /** A string resource. */
    public static int getResourceId(String name) {
        return lookup(name, "string");
    }

    /** A string resource. */
    public static int getResId(String name) {
        return lookup(name, "string");
    }

    /** A string resource. */
    public static int getStringId(String name) {
        return lookup(name, "string");
    }

    /** A view id. */
    public static int getId(String name) {
        return lookup(name, "id");
    }

    /** A view id. */
    public static int getViewId(String name) {
        return lookup(name, "id");
    }

    /** A view id. */
    public static int getIdResource(String name) {
        return lookup(name, "id");
    }

    /** A view id. */
    public static int idOf(String name) {
        return lookup(name, "id");
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }

    /** Same as getLayoutId. */
    public static int getLayoutResource(String name) {
        return lookup(name, "layout");
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }

    public static int getColorId(String name) {
        return lookup(name, "color");
    }

    private static int lookup(String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context ctx = context;
        if (ctx == null) {
            ctx = AppContextHolder.getContext();
        }
        if (ctx == null) {
            return 0;
        }
        Resources res = ctx.getResources();
        return res == null ? 0 : res.getIdentifier(name, type, ctx.getPackageName());
    }
}

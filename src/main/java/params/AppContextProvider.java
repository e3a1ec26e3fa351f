package params;

import android.content.Context;

/**
 * The application context the pingback library works with, set once by PingbackInitializer.
 */
public final class AppContextProvider {

    private static volatile Context context;

    private AppContextProvider() {
    }

    /** Keeps the application context of the one given. */
    public static void setContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    /** The context set at start-up, or null before it. */
    public static Context getContext() {
        return context;
    }
}

/*
 * Startup hook that receives the Application but currently performs no work.
 */
package app.startup;

import android.app.Application;

public class AppInitializer {
    public static void init(Application app) {
    }
}

/*
 * Looks up view id resources by name, caching the app's Resources and package name on first use.
 */
package app.util;

import android.content.res.Resources;
import android.text.TextUtils;

import org.velreren.context.QyContext;

import app.logging.Logger2;

public class ResourceIdHelper {


    private static final Object lock = new Object();
    static Resources resources;
    static String packageName;

    private static int getResourceIdentifier(String idName, String type) {
        initResources();
        // Returns -1 when resources are unavailable or the name is null or empty. A name with no
        // matching id instead gets the 0 that Resources.getIdentifier returns.
        if (resources != null && !TextUtils.isEmpty(idName)) {
            return resources.getIdentifier(idName, type, packageName);
        } else {
            Logger2.logMessage("wangwei" , "getResourceId null");
            return -1;
        }
    }




    public static int getIdResId(String idName) {
        return getResourceIdentifier(idName, "id");
    }



    private static void initResources() {
        synchronized (lock) {
            // Fills both fields together only while resources is null and packageName is empty, so
            // later calls keep the first values.
            if (resources == null && TextUtils.isEmpty(packageName)) {
                packageName = QyContext.getAppContext().getPackageName();
                resources = QyContext.getAppContext().getResources();
            }
        }
    }


}

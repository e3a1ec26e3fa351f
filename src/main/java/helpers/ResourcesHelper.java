package helpers;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resources for an activity whose own getResources() gave null (early in attach): the
 * application's, else the system's. Never null.
 */
public class ResourcesHelper {

    public static Resources obtainResources(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app != null && app != context) {
            Resources res = app.getResources();
            if (res != null) {
                return res;
            }
        }
        return Resources.getSystem();
    }
}

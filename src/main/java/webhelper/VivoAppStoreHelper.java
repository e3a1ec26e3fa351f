package webhelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import app.logging.Logger2;

/**
 * Opens an app's page in the vendor's own app store for an H5 page (AppStorePlugin, brand
 * "vivo"). The page gives "packageName" and optionally a store "uri"; the store app is used when
 * it is installed, otherwise any app that handles market links.
 */
public class VivoAppStoreHelper {

    private static final String TAG = "VivoAppStoreHelper";

    /** The vendor's app store package. */
    private static final String STORE_PACKAGE = "com.bbk.appstore";

    private final Context context;

    public VivoAppStoreHelper(Context context) {
        this.context = context;
    }

    /** Opens the store page the data names; false when nothing could be opened. */
    public boolean openAppStore(JSONObject data) {
        if (context == null || data == null) {
            return false;
        }
        String uri = data.optString("uri");
        String packageName = data.optString("packageName");
        if (TextUtils.isEmpty(uri)) {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            uri = "market://details?id=" + Uri.encode(packageName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent storeIntent = new Intent(intent).setPackage(STORE_PACKAGE);
        try {
            if (storeIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(storeIntent);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.error(TAG, e);
            return false;
        }
    }
}

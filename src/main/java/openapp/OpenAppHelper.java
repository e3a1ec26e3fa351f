package openapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens another app as a web page asks: {"url" or "scheme": a deep link, "packageName": the
 * app}. The deep link is opened (in that app when a package is given); without a link, or when
 * nothing handles it, the app's launcher activity is started. Does nothing when neither is
 * there or the app is not installed.
 */
public class OpenAppHelper {

    private final Activity activity;

    public OpenAppHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns whether an activity was started.
     */
    public boolean open(String json) {
        if (activity == null || TextUtils.isEmpty(json)) {
            return false;
        }
        String link;
        String packageName;
        try {
            JSONObject object = new JSONObject(json);
            link = object.optString("url");
            if (TextUtils.isEmpty(link)) {
                link = object.optString("scheme");
            }
            packageName = object.optString("packageName");
        } catch (JSONException e) {
            return false;
        }
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            if (start(intent)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            return launch != null && start(launch);
        }
        return false;
    }

    private boolean start(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}

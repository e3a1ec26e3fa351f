package h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrivan.iv.ivbase.activity.SpeakerWebViewActivity;

import org.velreren.context.QyContext;

/**
 * Opens H5 pages in the app's web container, SpeakerWebViewActivity.
 */
public class H5PageOpener {

    private H5PageOpener() {
    }

    /**
     * Opens url with title in the web container. centerHorizontal narrows the page to the content
     * width and centres it (not on pads). The container shows no title bar and has no system
     * surface option, so needTitleBg and enableSystemSurfaceSupport change nothing there. An empty
     * url opens nothing.
     */
    public static void openH5PageWithOptions(Context context, String url, String title,
                                             boolean needTitleBg, boolean centerHorizontal,
                                             boolean enableSystemSurfaceSupport) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context from = context == null ? QyContext.getAppContext() : context;
        Intent intent = new Intent(from, SpeakerWebViewActivity.class);
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_URL", url);
        intent.putExtra("WEBVIEW_DISPLAY_CONTENT_TITLE", title);
        intent.putExtra("WEBVIEW_DISPLAY_CENTER_HORIZONTAL", centerHorizontal);
        // A context that is not an activity needs a new task to start one.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}

package ads.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.thirdparty.ThirdPartyChecker;
import com.norvabex.ads.internal.thirdparty.ThirdPartyConfig;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one tracking URL of an ad (a GET; the answer is not read). Its parameters are the URL,
 * a spare value, the tracking kind ("event", "click", ...) and the party ("cupid", "adx", "" for
 * a third-party monitor). A third-party URL goes out only when its monitoring provider is switched
 * on in the config, or when the report is forced. A task runs once, as every AsyncTask.
 */
public class TrackingTask extends AsyncTask<String, Void, Void> {

    private static final int TIMEOUT_MS = 7000;

    private final ThirdPartyConfig config;
    private final boolean forceToReport;
    private final TrackingCallback callback;

    public TrackingTask(Context context, ThirdPartyConfig config, boolean forceToReport, TrackingCallback callback) {
        this.config = config;
        this.forceToReport = forceToReport;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        String url = params != null && params.length > 0 ? params[0] : null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String party = params.length > 3 ? params[3] : "";
        boolean thirdParty = TextUtils.isEmpty(party);
        if (thirdParty && !forceToReport && config != null && !ThirdPartyChecker.matches(url, config)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            Logger.log("tracking sent: ", connection.getResponseCode(), " ", url);
        } catch (Exception e) {
            Logger.log("tracking failed: ", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    public TrackingCallback getCallback() {
        return callback;
    }
}

package app.network;

import android.net.Uri;

import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;

/**
 * Takes a Request from the org.velreren.net client and yields a NetworkResponse.
 */
public class RequestInterceptor {
    public boolean enabled;

    public NetworkResponse intercept(Request request) {
        throw null;
    }

    public void associateRequest(Uri uri, String url) {
        throw null;
    }

}

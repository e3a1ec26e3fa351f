package app.network;

import android.net.Uri;

import org.velreren.net.Request;

/**
 * Takes a Request from the org.velreren.net client and yields a NetworkResponse2.
 */
public class RequestInterceptor {
    public boolean enabled;

    public NetworkResponse2 intercept(Request request) {
        throw null;
    }

    public void associateRequest(Uri uri, String url) {
        throw null;
    }

}

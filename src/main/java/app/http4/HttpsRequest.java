/*
 * Gives HttpRequestBase an HTTPS connection opened once in the constructor. If opening fails, the
 * connection is null and statusCode is -5, so doRequest returns "".
 */
package app.http4;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.logging.Logger2;

class HttpsRequest extends HttpRequestBase {
    private HttpsURLConnection conn = null;

    HttpsRequest(String url) {
        try {
            this.url = new URL(url);
            this.conn = (HttpsURLConnection) this.url.openConnection();
        } catch (IOException e) {
            this.statusCode = -5;
            this.conn = null;
            Logger2.error("HTTPSConnection err", e);
        }

    }

    @Override
    protected HttpURLConnection openConnection3() {
        return this.conn;
    }
}

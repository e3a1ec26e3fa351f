/*
 * Gives HttpRequestBase a plain HTTP connection opened once in the constructor. On failure it
 * leaves a null connection and statusCode -5.
 */
package app.http4;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class PlainHttpRequest extends HttpRequestBase {
    private HttpURLConnection conn = null;

    PlainHttpRequest(String url) {
        try {
            this.url = new URL(url);
            this.conn = (HttpURLConnection) this.url.openConnection();
        } catch (IOException e) {
            this.conn = null;
            this.statusCode = -5;
            e.printStackTrace();
        }

    }

    @Override
    protected HttpURLConnection openConnection3() {
        return this.conn;
    }
}

/*
 * Mutable response that stores headers, a message string and a short status code, each through its
 * setter.
 */
package app.http2;

public class ResponseImpl extends HttpResourceBase implements ResponseMutable {
    private short statusCode;
    private String message;

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

}

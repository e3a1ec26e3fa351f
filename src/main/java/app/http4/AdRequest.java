package app.http4;

/**
 * Hears how a request of the ssp HTTP client (HttpClient) ended: the body on success, or the
 * status code (an HTTP code, or a negative code naming the failure kind) after the last
 * attempt. Both come with the request's figures.
 */
public interface AdRequest {

    void onSuccess(String content, RequestStat stat);

    void onError(int errorCode, RequestStat stat);

    /** The figures of one request. */
    class RequestStat {
        /** How long the last attempt took, in milliseconds. */
        public int duration;
        /** How many attempts were made before the result (the success's zero-based index). */
        public int count;
        /** The status code of the result, when the caller sets one. */
        public int code;
        /** How the request was made (set by callers that report it, e.g. 3 for a timed-out splash). */
        public int mode;
    }
}

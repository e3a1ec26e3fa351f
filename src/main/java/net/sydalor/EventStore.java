package net.sydalor;

/**
 * Sends the statistics module's events to its server. app.http3.HttpClient is the module's own
 * sender; the host may set another, such as one using its HTTP client. Called off the main
 * thread.
 */
public interface EventStore {

    /**
     * Posts the data (a JSON message) to the URL and waits for the answer.
     */
    NetworkResponse2 request(String url, String data);
}

package app.callback;

/**
 * Contract for running one HttpRequestConfig, which is passed as a raw type.
 */
public interface RequestExecutor {

    <T> void request(final HttpRequestConfig httpRequestConfig);

}

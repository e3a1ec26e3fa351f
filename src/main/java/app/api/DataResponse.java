package app.api;

/**
 * The app.api response body under a name of its own, for callers that also use the network
 * layer's ApiResponse wrapper: code, msg and data, with isResultOk as in ApiResponse.
 *
 * @param <D> the type of the data in the response body
 */
public class DataResponse<D> extends ApiResponse<D> {
}

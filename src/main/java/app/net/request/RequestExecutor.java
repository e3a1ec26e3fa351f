package app.net.request;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;

import org.velreren.net.adapter.NetworkResponse;

/**
 * Executes a request with the given headers.
 */
public interface RequestExecutor {

    /**
     * Headers are passed apart from the request, and transport failures surface as IOException.
     */
    NetworkResponse execute(Request<?> request, Map<String, String> headers) throws IOException;
    String getName();
}

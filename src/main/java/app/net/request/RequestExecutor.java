package app.net.request;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;

import app.net.response.NetworkResponse2;

/**
 * Executes a request with the given headers.
 */
public interface RequestExecutor {

    /**
     * Headers are passed apart from the request, and transport failures surface as IOException.
     */
    NetworkResponse2 execute(Request<?> request, Map<String, String> headers) throws IOException;
    String getName();
}

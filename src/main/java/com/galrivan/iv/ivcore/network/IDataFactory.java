package com.galrivan.iv.ivcore.network;

import java.io.InputStream;

/**
 * Turns a response body into the result object of a request.
 *
 * @param <T> type of the result
 */
public abstract class IDataFactory<T> {

    /**
     * Thrown when the body is not what the factory expects.
     */
    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Reads the whole body and builds the result; null means the body held no result.
     */
    public abstract T parse(InputStream input) throws Exception;

    /**
     * Entry point used by the network client; the same as {@link #parse(InputStream)}.
     */
    public T create(InputStream input) throws Exception {
        return parse(input);
    }
}

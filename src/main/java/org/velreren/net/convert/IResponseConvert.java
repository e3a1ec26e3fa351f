package org.velreren.net.convert;

/**
 * Turns the body bytes of a response into the request's result type. A result that
 * isSuccessData refuses is delivered as an error.
 */
public interface IResponseConvert<T> {

    /**
     * @param data    the body bytes
     * @param charset the charset the response declared, or null
     */
    T convert(byte[] data, String charset);

    boolean isSuccessData(T result);
}

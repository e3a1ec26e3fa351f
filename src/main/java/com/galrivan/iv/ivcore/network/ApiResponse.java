package com.galrivan.iv.ivcore.network;

/**
 * @param <T> type of the business data
 */
public interface ApiResponse<T> {
    /**
     * Codes set by NetworkClient include HTTP statuses and negative values such as -1 and -200.
     */
    boolean isSuccess();

    /**
     * Response code.
     */
    int getCode();

    /**
     * Response message, relates to response code.
     */
    String getMsg();

    /**
     * Business data. If error occurs, the value could be null.
     * @return null if error occurs.
     */
    T getResult();

    /**
     * Raw response body text.
     */
    String getRawBody();
}

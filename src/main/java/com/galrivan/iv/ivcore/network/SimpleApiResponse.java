/*
 * Holds one API answer, fixed at construction: its result, status code, message and optional raw
 * body, with the shorter constructors filling in the missing values.
 */
package com.galrivan.iv.ivcore.network;

/**
 * A plain {@link ApiResponse}: the values it was built with. Success means code 200 with a
 * result.
 *
 * @param <T> type of the business data
 */
public class SimpleApiResponse<T> implements ApiResponse<T> {
    private final T result;
    private final int code;
    private final String msg;
    private final String rawBody;

    public SimpleApiResponse(T result, int code) {
        // Without a message the empty string is stored, not null, and the raw body stays null.
        this(result, code, "", null);
    }

    public SimpleApiResponse(T result, int code, String msg) {
        this(result, code, msg, null);
    }

    public SimpleApiResponse(T result, int code, String msg, String rawBody) {
        this.result = result;
        this.code = code;
        this.msg = msg;
        this.rawBody = rawBody;
    }

    @Override
    public boolean isSuccess() {
        // A null result fails even with code 200, so (null, 200) gives false, as does any result
        // with code 404.
        return code == 200 && result != null;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public T getResult() {
        return result;
    }

    @Override
    public String getRawBody() {
        return rawBody;
    }

    @Override
    public String toString() {
        // The raw body is left out of this text, which may keep logs short when the body is large.
        return "SimpleApiResponse{code=" + code + ", msg=" + msg + ", result=" + result + "}";
    }
}

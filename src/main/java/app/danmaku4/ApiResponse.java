/*
 * Generic response envelope: a response code, a message and a replaceable typed payload.
 */
package app.danmaku4;

public interface ApiResponse<T> {
    String getResponseCode();

    String getMsg();

    T getData();

    void setData(T data);
}

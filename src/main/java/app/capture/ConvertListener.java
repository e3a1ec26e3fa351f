/*
 * Receives conversion progress from 0 to 1, completion with a string, or an error message.
 */
package app.capture;

public interface ConvertListener {
    /**
     * 转码进度，progress值为0-1
     */
    void onConvertProgress(float progress);

    /**
     * 转码完成，回调查询结果
     */
    void onConvertCompleted(String filePath);

    /**
     * 转码失败
     */
    void onConvertError(String error);
}

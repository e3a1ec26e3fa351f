/*
 * Holds the outcome of one HTTP attempt as HttpExecutor fills it in: a status from the four
 * RESPONSE_ constants, the HTTP code, the body or error text, and timing and size figures. status
 * starts at RESPONSE_INVALID, so a response that no attempt has updated reads as invalid.
 */
package app.net2;

public class CupidHttpResponse {

    /**
     * 错误码：无效状态（如初始化时），默认是此
     */
    public int status = RESPONSE_INVALID;
    /**
     * 200~299 正常，否则有误
     */
    public int responseCode = 0;
    /**
     * 累加请求次数
     */
    public int requestCount = 1;
    /**
     * 错误码：正常
     */
    public static final int RESPONSE_NORMAL = 0;
    /**
     * 错误码：超时异常
     */
    public static final int RESPONSE_TIMEOUT = 1;
    /**
     * 错误码：其他异常
     */
    public static final int RESPONSE_ERROR = 2;
    /**
     * 错误码：无效状态（如初始化时），默认是此
     */
    public static final int RESPONSE_INVALID = 3;

    /**
     * 总耗时
     */
    public long totalDuration = 0;
    /**
     * 请求开始时间
     */
    public long requestTimestamp = 0;
    /**
     * 请求耗时, 单次请求的耗时
     */
    public long requestDuration = 0;
    /**
     * 建立连接耗时。
     */
    public long connectDuration = 0;
    /**
     * 上传耗时：连接成功至获取响应码
     */
    public long uploadDuration = 0;
    /**
     * 读取耗时
     */
    public long readDuration = 0;
    /**
     * 请求数据大小。注意，gzip压缩后的
     */
    public long requestContentLength = 0;
    /**
     * 响应数据大小
     */
    public long responseContentLength = 0;

    /**
     * Response body after a 2xx reply, the exception message when an attempt throws, and null
     * after a non-2xx reply.
     */
    public String data;

    /**
     * Package-private, so only app.net2 code creates blank responses; HttpExecutor uses it for
     * each attempt and as the empty fallback.
     */
    CupidHttpResponse() {

    }

    public CupidHttpResponse(String data, int status) {
        this.data = data;
        this.status = status;
    }

    /**
     * Compact key:value form for logs; it leaves out responseCode, requestCount and data.
     */
    public String toLogString() {
        return "rd:" + totalDuration + ";rts:" + requestTimestamp + ";" + "rdo:" + requestDuration + ";" +
                "rct:" + requestContentLength + ";" + "rsc:" + responseContentLength + ";" + "rcc:" + connectDuration + ";" +
                "rud" + uploadDuration + ";" + "rsd:" + readDuration + ";" + "rc:" + status + ";";
    }

    @Override
    public String toString() {
        // Unlike toLogString, this includes the full data text.
        return "CupidHttpResponse{" + "status=" + status + ", responseCode=" + responseCode + ", requestCount=" + requestCount + ", " +
                "totalDuration=" + totalDuration + ", requestTimestamp=" + requestTimestamp +
                ", requestDuration=" + requestDuration + ", connectDuration=" + connectDuration + ", readDuration=" + readDuration +
                ", " + "uploadDuration=" + uploadDuration + ", requestContentLength=" + requestContentLength + ", " +
                "responseContentLength=" + responseContentLength + ", data='" + data + '\'' + '}';
    }
}

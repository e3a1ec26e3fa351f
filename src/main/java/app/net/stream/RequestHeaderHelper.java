/*
 * Static helpers that edit a Request's header map in place before it is sent. One drops the
 * wsc_header marker; the other, when the qdsf_header marker equals "1", signs the url with the
 * HttpManager's security signer into a qdsf header, then removes the marker.
 */
package app.net.stream;

import android.text.TextUtils;

import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;

import app.net.callback.StringTransformer;

public class RequestHeaderHelper {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 移除headers中的wsc_header。
     *
     * @param request 网络请求
     */
    public static void removeWscHeader(Request request) {
        if (request.getHeaders().containsKey("wsc_header")) {
            request.getHeaders().remove("wsc_header");
        }
    }

    /**
     * qdsf_header为"1"时，用安全签名器对url签名并写入qdsf header；之后移除qdsf_header。
     *
     * @param request 请求
     * @param url     URL
     * @return 传入的url
     */
    public static String addQdsfSignature(Request request,String url) {
        //noinspection unchecked
        Map<String, String> headers = request.getHeaders();
        Object flagObject = headers.get("qdsf_header");
        // The value is cast to String, so a non-string marker value throws ClassCastException.
        String flag = flagObject != null ? (String) flagObject : null;
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("1")) {
                // 开启QDSF时添加签名header
                StringTransformer transformer = HttpManager.getInstance().getSecuritySigner();
                if(transformer != null) {
                    headers.put("qdsf", transformer.transform(url));
                }
            }
        }
        // The marker is removed whenever present, whatever its value: "0" or "" adds no signature
        // yet is still stripped; the url is returned unchanged.
        if (flag != null) {
            headers.remove("qdsf_header");
        }
        return url;
    }

}

/*
 * Builds a request to the act-show endpoint and sends it with the caller's callback. The request
 * carries the interface code, the user's auth cookie, the platform, device and app identifiers,
 * plus any caller extras. The response bytes are decoded by the nested converter, which turns the
 * text into an ActShowResponse through parse. Any non-null result counts as successful data.
 */
package actshow;

import android.text.TextUtils;

import passport.sdk.UserInfoHelper;
import app.pay.cashier.ColorUtils;
import app.pay.cashier.CommonUtils;
import pay.info.PayBaseInfoUtils;
import pay.info.ZalriVelInfoUtils;

import com.iqiyi.vipact.model.ActShowResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;

public class ActShowRequest {

    public static void requestActShow(String interfaceCode, Map<String, String> paramExt, IHttpCallback<ActShowResponse> callback) {
        Request.Builder<ActShowResponse> builder = new Request.Builder<ActShowResponse>()
                .url("https://act.example/interact/api/v2/show")
                .addParam("interfaceCode", interfaceCode)
                .addParam("P00001", UserInfoHelper.getAuthCookie())
                .addParam("platform", ZalriVelInfoUtils.getBossPlatform())
                .addParam("qyid", PayBaseInfoUtils.getDeviceId())
                .addParam("version", PayBaseInfoUtils.getAppVersion())
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(CommonUtils.getDeviceModel()))
                .addParam("phoneOperator", PayBaseInfoUtils.getPhoneOperator())
                .parser(new ActShowResponseConverter());

        if (paramExt != null) {
            for (String key : paramExt.keySet()) {
                // A "timeOut" entry sets all timeouts instead of being sent as a parameter.
                if (TextUtils.equals(key, "timeOut")) {
                    // 10000 is passed as the fallback value. For example, {"timeOut":"5000"} sets
                    // the read, connect and write timeouts all to 5000, and no timeOut parameter
                    // is sent.
                    int timeOut = ColorUtils.parseInt(paramExt.get(key), 10000);
                    builder.readTimeOut(timeOut);
                    builder.connectTimeOut(timeOut);
                    builder.writeTimeOut(timeOut);
                    continue;
                }

                // Every other entry is added as an ordinary parameter, after the fixed ones set
                // above.
                builder.addParam(key, paramExt.get(key));
            }
        }
        Request<ActShowResponse> request = builder.build(ActShowResponse.class);
        request.sendRequest(callback);
    }

    /**
     * Does no validation: the raw text goes straight to the ActShowResponse constructor, and the
     * result is never null.
     */
    public static ActShowResponse parse(String actShowResponseContent) {
        ActShowResponse response = null;
        response = new ActShowResponse(actShowResponseContent);
        return response;
    }

    private static class ActShowResponseConverter implements IResponseConvert<ActShowResponse> {
        @Override
        public ActShowResponse convert(byte[] data, String charset) {
            ActShowResponse response = null;
            try {
                // If the response charset is unsupported, the exception is printed and null is
                // returned. isSuccessData then reports that null as failed data.
                String result = new String(data, charset);
                response = parse(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public boolean isSuccessData(ActShowResponse actShowResponse) {
            // "Success" here means only that conversion produced an object; the response's own
            // fields are never inspected.
            if (actShowResponse != null) {
                return true;
            } else {
                return false;
            }
        }
    }

}

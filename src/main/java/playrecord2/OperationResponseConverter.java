/*
 * Turns a raw response body into an OperationResp. ConvertTool decodes the bytes to JSON with the
 * given charset, then the data, code and msg strings are read with JsonOptUtils. A body that
 * yields no JSON object gives null, which isSuccessData reports as failure. Any non-null response
 * counts as success whatever its code.
 */
package playrecord2;

import com.velreren.baselib.utils.JsonOptUtils;
import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class OperationResponseConverter implements IResponseConvert<OperationResponseConverter.OperationResp> {

    @Override
    public OperationResp convert(byte[] data, String charset) {
        JSONObject jsonObject = ConvertTool.convertToJSONObject(data, charset);
        return parseResponse(jsonObject);
    }

    @Override
    public boolean isSuccessData(OperationResp convertData) {
        // Success means only that parsing produced an object; the code and msg values are not
        // checked.
        return convertData != null;
    }

    private OperationResp parseResponse(JSONObject jsonObject) {
        // A null object from ConvertTool stops here, before any field is read.
        if (jsonObject ==  null) {
            return null;
        }
        OperationResp resp = new OperationResp();
        resp.data = JsonOptUtils.readString(jsonObject, "data");
        resp.code = JsonOptUtils.readString(jsonObject, "code");
        resp.msg = JsonOptUtils.readString(jsonObject, "msg");
        return resp;

    }

    public static class OperationResp {
        /**
         * Each field starts as "" and parseResponse then overwrites it with whatever JsonOptUtils
         * reads.
         */
        public String data = "";
        public String code = "";
        public String msg = "";

        @Override
        public String toString() {
            return "RCOperationResp{" +
                "code='" + code + '\'' +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                '}';
        }
    }
}

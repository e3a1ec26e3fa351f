/*
 * Turns a raw play-record response body into a PlayRecordResponse. convert builds a JSONObject
 * through ConvertTool and hands it to parseResponse, which copies code and msg. parseRecords then
 * keeps only the type-1 entries of data.record as RC objects, taking the add time from each entry
 * and the play time and id from its nested "v" object. isSuccessData accepts any non-null result,
 * whatever its code value.
 */
package playrecord2;

import java.util.ArrayList;
import java.util.List;

import com.velreren.baselib.utils.JsonOptUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.playrecord.exbean.RC;

public class PlayRecordConverter implements IResponseConvert<PlayRecordConverter.PlayRecordResponse> {
    //解析json
    private PlayRecordResponse parseResponse(JSONObject jsonObject) {
        // Null input yields null, which isSuccessData then reports as a failure.
        if (jsonObject == null) return null;

        PlayRecordResponse response = new PlayRecordResponse();
        response.code = JsonOptUtils.readString(jsonObject, "code");
        response.msg = JsonOptUtils.readString(jsonObject, "msg");

        //解析数据
        JSONObject dataObject = JsonOptUtils.readObj(jsonObject, "data");
        JSONArray recordArray = JsonOptUtils.readArray(dataObject, "record");
        // When data or record is absent or empty, records keeps its initial empty list rather than
        // becoming null.
        if (dataObject != null && recordArray != null && recordArray.length() > 0) {
            response.records = parseRecords(recordArray);
        }
        return response;
    }

    //解析数据，只保留 type 为 1 的记录
    private List<RC> parseRecords(JSONArray recordArray) {
        List<RC> list = new ArrayList<>();
        if (recordArray == null || recordArray.length() <= 0) {
            return list;
        }
        for (int i = 0; i < recordArray.length(); i++) {
            JSONObject object = recordArray.optJSONObject(i);
            // Entries of any other type are skipped, so types [1, 2, 1] give a two-element list.
            if (JsonOptUtils.readInt(object, "type") == 1) {
                RC record = new RC();
                record.addTime = JsonOptUtils.readLong(object, "addtime");

                JSONObject vObject = JsonOptUtils.readObj(object, "v");
                record.videoPlayTime = JsonOptUtils.readInt(vObject, "playtime");
                record.tvId = JsonOptUtils.readString(vObject, "id");
                list.add(record);
            }
        }
        return list;
    }

    @Override
    public PlayRecordResponse convert(byte[] data, String s) {
        JSONObject jsonObject = ConvertTool.convertToJSONObject(data, s);
        return parseResponse(jsonObject);
    }

    @Override
    public boolean isSuccessData(PlayRecordResponse playRecordResponse) {
        return playRecordResponse != null;
    }

    public static class PlayRecordResponse {
        public String code = "";
        public String msg = "";
        public List<RC> records = new ArrayList<>();
        public String end = "";

        @Override
        public String toString() {
            return " DownloadResponse { code='" + code + '\'' + ", msg='" + msg + '\'' +
                    ", end='" + end + '\'' + ", viewHistoryList=" + records + '}';
        }
    }
}

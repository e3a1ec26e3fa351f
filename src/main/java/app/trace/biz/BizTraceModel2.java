/*
 * Mutable record of one business trace: identifiers, error, start and end times, and the parse
 * results attached to it. It counts as complete once an end time above zero is set and
 * addParseResults has been called. toMap flattens it into the map BizTraceManager reports, with
 * the last parse result merged in.
 */
package app.trace.biz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceModel2 {


    private String bizId = "";

    private String subBizId = "";

    private String bizType = "";

    private long bizErrNo = 0;

    private String errMsg = "";

    private long totalTime = 0;

    private boolean dataReady;


    private long startTime = 0;


    private long endTime;

    private List<HashMap<String, Object>> parseResults = new ArrayList<>();


    /**
     * Both conditions are needed, so an error recorded without parse results leaves the model
     * incomplete.
     */
    public boolean isComplete() {
        if (endTime <= 0) {
            return false;
        }
        if (!dataReady) {
            return false;
        }
        return true;
    }

    public List<HashMap<String, Object>> getParseResults() {
        return parseResults;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> resultMap = new HashMap<>();
        // totalTimeKey receives startTime, not totalTime.
        resultMap.put(BizTraceKeys.totalTimeKey, startTime);
        resultMap.put(BizTraceKeys.bizIdKey, bizId);
        resultMap.put(BizTraceKeys.subBizIdKey, subBizId);
        resultMap.put(BizTraceKeys.bizTypeKey, bizType);
        resultMap.put(BizTraceKeys.errNoKey, bizErrNo);
        resultMap.put(BizTraceKeys.errMsgKey, errMsg);
        resultMap.put(BizTraceKeys.totalValueKey, totalTime);
        if (getParseResults().size() > 0) {
            HashMap lastOne = getParseResults().get(getParseResults().size() - 1);
            // Keys in the last parse result overwrite any fields already put that share their
            // name.
            resultMap.putAll(lastOne);
            // The last result must hold a Long under biz_parse_tm. A missing entry throws
            // NullPointerException on unboxing, and another type throws ClassCastException.
            long parseTime = (long) lastOne.get("biz_parse_tm");
            resultMap.put(BizTraceKeys.parseTimeKey, parseTime);
        }
        return resultMap;
    }


    public void setBizErrNo(long bizErrNo) {
        this.bizErrNo = bizErrNo;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }


    /**
     * totalTime is updated only when end minus start is positive: start 1000 and end 1500 give
     * 500. If startTime is still 0, totalTime becomes the whole endTime value.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        long totalTime = endTime - startTime;
        if (totalTime > 0) {
            setTotalTime(totalTime);
        }
    }

    public void addParseResults(List<HashMap<String, Object>> parseResults) {
        // dataReady becomes true even for an empty list, and a null list throws from addAll after
        // the flag is already set.
        this.dataReady = true;
        this.parseResults.addAll(parseResults);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubBizId(String subBizId) {
        this.subBizId = subBizId;

    }

    @Override
    public String toString() {
        // bizType, startTime, endTime and the parse results are not included in this text.
        return "BizTraceModel{" +
                "bizId=" + bizId +
                ", subBizId=" + subBizId +
                ", bizErrNo=" + bizErrNo +
                ", errMsg=" + errMsg +
                ", totalTime=" + totalTime +
                '}';
    }
}

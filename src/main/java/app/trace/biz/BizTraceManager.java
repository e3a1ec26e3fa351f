/*
 * Records the timing, error and parse results of a download business trace in a BizTraceModel2 and
 * reports it through DownloadSettingsImpl.collectBizTrace. Callers start with recordBizStart so
 * that end minus start gives a duration, and may call recordError. They end with
 * recordParseResults, which stamps the end time and submits once the model is complete. Submission
 * posts the send onto the job queue under "download_biz_trace" instead of running it on the
 * calling thread.
 */
package app.trace.biz;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.download3.DownloadSettingsImpl;
import app.logging.Logger2;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class BizTraceManager {

    /**
     * Returns true as soon as the job is posted; the actual send happens later.
     */
    private boolean submitModel(final BizTraceModel2 model) {
        if (model == null) {
            Logger2.log("BizTraceManager", "biz trace model not valid!");
            return false;
        } else {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendToApm(model);
                }
            }, "download_biz_trace");
        }
        return true;
    }

    public static BizTraceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only a model with an end time and added parse results is submitted, so recordError alone
     * never submits.
     */
    private boolean submitIfComplete(BizTraceModel2 model) {
        if (model == null) {
            return false;
        } else if (!model.isComplete()) {
            Logger2.log("BizTraceManager", "biz trace data not complete!");
            return false;
        }
        return submitModel(model);
    }

    private void sendToApm(BizTraceModel2 model) {
        if (model == null) {
            return;
        }
        Logger2.log("BizTraceManager", "sendToAPM: " + model.toString());
        int size = model.getParseResults().size();
        // A single parse result is sent as one map, which already merges that result through
        // toMap.
        if (size == 1) {
            DownloadSettingsImpl.getInstance().collectBizTrace(model.toMap());
        } else {
            List list = new ArrayList();
            // For other sizes, every entry but the last is sent as is and the last slot is filled
            // by toMap. With three results the list is result 0, result 1, then toMap with result
            // 2 merged. An empty results list also lands here and sends an empty list.
            for (int i = 0; i < size; i++) {
                HashMap item = i < size - 1 ? model.getParseResults().get(i) : model.toMap();
                list.add(item);
            }
            DownloadSettingsImpl.getInstance().collectBizTrace(list);
        }
    }


    public void recordError(BizTraceModel2 model, long errNo, String errMsg) {
        if (model != null) {
            model.setBizErrNo(errNo);
            model.setErrMsg(errMsg);
            model.setEndTime(System.currentTimeMillis());
        }
    }

    public void recordParseResults(BizTraceModel2 model, List<HashMap<String, Object>> results) {
        if (model != null) {
            model.addParseResults(results);
            model.setEndTime(System.currentTimeMillis());
            submitIfComplete(model);
        }
    }

    public void recordBizStart(BizTraceModel2 model, String subBizID) {
        // Unlike the other record methods, this one has no null check, so a null model throws
        // NullPointerException.
        model.setBizId("23");
        model.setSubBizId(subBizID);
        model.setStartTime(System.currentTimeMillis());
    }

    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private final static BizTraceManager instance = new BizTraceManager();
    }
}

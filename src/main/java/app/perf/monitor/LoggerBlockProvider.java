/*
 * Writes each block's latest sampled report, with wall and thread times added, to the verbose log
 * under the BLOCK tag, on the dispatcher's scheduler thread.
 */
package app.perf.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

final class LoggerBlockProvider implements BlockDispatcher.Listener {

    private BlockStackProvider stackProvider;

    LoggerBlockProvider(BlockStackProvider stackProvider) {
        log("init LoggerBlockProvider");
        this.stackProvider = stackProvider;
    }

    private void log(String log) {
        Logger2.debug("BlockProvider", "BlockProvider:" + log);
    }

    @Override
    public void onBlock(long timeCost, long threadTimeCost) {
        JSONObject reportJson = stackProvider.getReport();
        // Nothing is logged before the sampler has taken its first sample.
        if (reportJson == null) {
            return;
        }
        // 添加 时间，线程时间
        try {
            reportJson.put("ttcost", threadTimeCost);
            reportJson.put("tcost", timeCost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogProxy.verbose("BLOCK", reportJson.toString());
    }

}

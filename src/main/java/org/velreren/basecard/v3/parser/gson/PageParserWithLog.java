/*
 * Parses a response like Parser. When the "card_page_full_log" preference equals 1, it also logs
 * the raw JSON on a background job in 1500-character chunks tagged with the sequence id. This
 * override returns convert(json) directly, so the handle hook is not invoked.
 */
package org.velreren.basecard.v3.parser.gson;

import app.card2.CardPageLog;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.toolbox.ConvertTool;

public class PageParserWithLog<T> extends Parser<T> {
    /**
     * Tags every log line so chunks from one response can be grouped. It defaults to 0 until
     * setSequenceId is called.
     */
    private int sequenceId;

    public PageParserWithLog(Class<T> classType) {
        super(classType);
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    @Override
    public T convert(byte[] data, String charsetName) {
        final String json = ConvertTool.convertToString(data, charsetName);
        if (1 == SharedPreferencesFactory.get(QyContext.getAppContext(), "card_page_full_log", -1)) {
            JobManagerUtils.j(new Runnable() {
                @Override
                public void run() {
                    CardPageLog.logPage("s2", sequenceId, "onResponse>>>");
                    // log the response in chunks of 1500 characters
                    for (int i = 0; i < json.length(); i += 1500) {
                        if (i + 1500 < json.length()) {
                            CardPageLog.logPage("<<<<", sequenceId, i / 1500, json.substring(i, i + 1500));
                        } else {
                            CardPageLog.logPage("<<<<", sequenceId, i / 1500, json.substring(i));
                        }
                    }
                }
            }, "cardPageLog");
        }
        return convert(json);
    }
}

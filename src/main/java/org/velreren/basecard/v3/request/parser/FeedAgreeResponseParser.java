/*
 * Parses a feed-agree response. The base parser handles code and msg, and this class reads feedId,
 * wallId and agree from the data object.
 */
package org.velreren.basecard.v3.request.parser;

import org.json.JSONObject;
import org.velreren.basecard.v3.request.bean.FeedAgreeData;
import org.velreren.basecard.v3.request.bean.ResponseBean;

public class FeedAgreeResponseParser extends BaseBeanParser<FeedAgreeData, ResponseBean<FeedAgreeData>> {
    @Override
    protected FeedAgreeData parseData(JSONObject dataJson) {
        FeedAgreeData feedAgreeData = new FeedAgreeData();
        feedAgreeData.feedId = dataJson.optInt("feedId");
        feedAgreeData.wallId = dataJson.optInt("wallId");

        // optInt gives 0 when agree is missing or unparsable, so only a value of exactly 1 counts
        // as agreed.
        int agreeInt = dataJson.optInt("agree");
        feedAgreeData.agree = agreeInt == 1;

        return feedAgreeData;
    }

    @Override
    protected ResponseBean<FeedAgreeData> newInstance() {
        return new ResponseBean<>();
    }

}

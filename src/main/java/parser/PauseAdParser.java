package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;

/**
 * Parses the pause ads, with the pause creative (CardAdData).
 */
public class PauseAdParser extends AbsCupidAdParser<CardAdData> {

    @Override
    protected CardAdData createCreative() {
        return new CardAdData();
    }
}

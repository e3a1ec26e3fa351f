package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

/**
 * Parses the roll (pre/mid) ads: one ad's extra info from the ad engine, with a PreAD creative.
 */
public class PreAdParser extends AbsCupidAdParser<PreAD> {

    @Override
    protected PreAD createCreative() {
        return new PreAD();
    }
}

package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdBaseCreative;

/**
 * Parses the ads of the rate (bit stream) slot; their creatives carry the common fields only.
 */
public class RateAdParser extends AbsCupidAdParser<CupidAdBaseCreative> {

    @Override
    protected CupidAdBaseCreative createCreative() {
        return new CupidAdBaseCreative();
    }
}

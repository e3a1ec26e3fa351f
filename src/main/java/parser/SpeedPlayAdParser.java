package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdBaseCreative;

/**
 * Parses the ads of the speed-play slot; their creatives carry the common fields only.
 */
public class SpeedPlayAdParser extends AbsCupidAdParser<CupidAdBaseCreative> {

    @Override
    protected CupidAdBaseCreative createCreative() {
        return new CupidAdBaseCreative();
    }
}

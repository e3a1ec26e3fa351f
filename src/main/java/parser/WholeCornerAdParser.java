package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdCardCreative;

/**
 * Parses the whole-corner ads, with card creatives.
 */
public class WholeCornerAdParser extends AbsCupidAdParser<CupidAdCardCreative> {

    @Override
    protected CupidAdCardCreative createCreative() {
        return new CupidAdCardCreative();
    }
}

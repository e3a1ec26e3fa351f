package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdDownloadCreative;

/**
 * Parses the corner ads, whose creatives may offer an app download.
 */
public class CornerAdParser extends AbsCupidAdParser<CupidAdDownloadCreative> {

    @Override
    protected CupidAdDownloadCreative createCreative() {
        return new CupidAdDownloadCreative();
    }
}

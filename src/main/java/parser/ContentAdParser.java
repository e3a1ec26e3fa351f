package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;

/**
 * Parses the content ads over the video, with link creatives.
 */
public class ContentAdParser extends AbsCupidAdParser<CupidAdLinkCreative> {

    @Override
    protected CupidAdLinkCreative createCreative() {
        return new CupidAdLinkCreative();
    }
}

package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;

/**
 * Parses the common overlay (outside) ads of template 21, with their display info as creative.
 */
public class CommonOverlayerAdParser extends AbsCupidAdParser<AdDisplayInfo> {

    @Override
    protected AdDisplayInfo createCreative() {
        return new AdDisplayInfo();
    }
}

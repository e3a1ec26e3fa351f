package parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdRequestParams;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdBaseCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses the render ads of the related-content area. They come grouped by template type: 50 are
 * the big-photo (shop) ads, 51 the banner ads with their request parameters; any other template
 * keeps the common creative fields.
 */
public class RenderAdParser {

    /** Template of the big-photo (shop) render ads. */
    public static final int TEMPLATE_BIG_PHOTO = 50;
    /** Template of the banner render ads. */
    public static final int TEMPLATE_BANNER = 51;

    /**
     * The ads of the slot JSON by template type; each value is a List of CupidAD.
     */
    public HashMap<Integer, Object> getCreativeObject(JSONObject json) {
        HashMap<Integer, Object> byTemplate = new HashMap<>();
        if (json == null) {
            return byTemplate;
        }
        String text = json.toString();
        collect(byTemplate, new AbsCupidAdParser<CupidAdShopCreative>() {
            @Override
            protected CupidAdShopCreative createCreative() {
                return new CupidAdShopCreative();
            }
        }.getCupidAds(text), TEMPLATE_BIG_PHOTO, true);
        collect(byTemplate, new AbsCupidAdParser<AdRequestParams>() {
            @Override
            protected AdRequestParams createCreative() {
                return new AdRequestParams();
            }
        }.getCupidAds(text), TEMPLATE_BANNER, true);
        collect(byTemplate, new AbsCupidAdParser<CupidAdBaseCreative>() {
            @Override
            protected CupidAdBaseCreative createCreative() {
                return new CupidAdBaseCreative();
            }
        }.getCupidAds(text), -1, false);
        return byTemplate;
    }

    /**
     * Puts the ads of the given template (or, with only false, of every template but 50 and 51)
     * into their template's list.
     */
    @SuppressWarnings("unchecked")
    private static <T> void collect(HashMap<Integer, Object> out, List<CupidAD<T>> ads, int template,
                                    boolean only) {
        for (CupidAD<T> ad : ads) {
            int type = ad.getTemplateType();
            boolean known = type == TEMPLATE_BIG_PHOTO || type == TEMPLATE_BANNER;
            if (only ? type != template : known) {
                continue;
            }
            List<CupidAD<T>> list = (List<CupidAD<T>>) out.get(type);
            if (list == null) {
                list = new ArrayList<>();
                out.put(type, list);
            }
            list.add(ad);
        }
    }
}

/*
 * Keeps the fixed set of business names that may pass a privacy permission check.
 * PrivacyPermissionHelper.isBizValid accepts a request only when its biz_name param exactly equals
 * one of these entries.
 */
package permission;

import java.util.ArrayList;
import java.util.List;

public final class PrivacyBizNames {

    /**
     * Package-visible and mutable, and filled once by the static initializer below. Entries carry
     * the biz_ prefix, so a param of "scan" fails where "biz_scan" passes.
     */
    static List<String> bizNames = new ArrayList<>();

    static {
        bizNames.add("biz_scan");
        bizNames.add("biz_dlna");
        bizNames.add("biz_ar");
        bizNames.add("biz_interact");
        bizNames.add("biz_iq");
        bizNames.add("biz_create_center");
        bizNames.add("biz_avatar");
        bizNames.add("biz_together");
        bizNames.add("biz_wallpaper");
        bizNames.add("biz_child");
        bizNames.add("biz_qixiu");
        bizNames.add("biz_finance");
        bizNames.add("biz_recommend");
        bizNames.add("biz_weather");
        bizNames.add("biz_mini_app");
        bizNames.add("biz_search");
        bizNames.add("biz_player");

        bizNames.add("biz_charity");
        bizNames.add("biz_base_reserve");
        bizNames.add("biz_live");
        bizNames.add("biz_nft");
        bizNames.add("biz_vip");
        bizNames.add("biz_ug");
        bizNames.add("biz_passport");
        bizNames.add("biz_store");
        bizNames.add("biz_cinema");
        bizNames.add("biz_taodou_world");
    }

}

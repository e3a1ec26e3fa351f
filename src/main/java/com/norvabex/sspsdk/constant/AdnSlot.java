package com.norvabex.sspsdk.constant;

import java.util.Map;

/**
 * One ad place as the third-party ad network (ADN) token lookup sees it
 * (AdnConfigManager.getAdnToken3): the slot's code id, its platform type (1 for a vertical video
 * place, 0 otherwise; AdProvider.buildLimitInfoList), and the media's per-network new-user
 * filters (adnType as text -> the adnAdDropNewUser value a code must have).
 */
public class AdnSlot {

    public final String slotId;
    public final int platformType;
    /** The new-user filters, or null for none. */
    public Map<String, String> adnFilters;

    public AdnSlot(String slotId, int platformType) {
        this.slotId = slotId;
        this.platformType = platformType;
    }
}

package com.landerel.gala.qimo;

/**
 * The state of one ad slot in a cast callback, passed through to the TV as the phone side sent
 * it. The app reads none of its values.
 */
public class AdState {
    public String ad_slot_type;
    public String ad_id;
    public String tunnel_data;

    public AdState() {
    }

    public AdState(String adSlotType, String adId, String tunnelData) {
        this.ad_slot_type = adSlotType;
        this.ad_id = adId;
        this.tunnel_data = tunnelData;
    }
}

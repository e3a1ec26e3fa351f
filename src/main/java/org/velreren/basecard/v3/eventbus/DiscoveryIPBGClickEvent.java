package org.velreren.basecard.v3.eventbus;

/**
 * Posted when the background of a discovery IP row is clicked ("ipBGClickAction"); data is the
 * click event's biz_data as JSON text.
 */
public class DiscoveryIPBGClickEvent extends BaseMessageEvent<DiscoveryIPBGClickEvent> {

    private String data;

    public String getData() {
        return data;
    }

    public DiscoveryIPBGClickEvent setData(String data) {
        this.data = data;
        return this;
    }
}

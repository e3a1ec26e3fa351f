package org.velreren.basecard.v3.eventbus;

/**
 * A scroll message of the discovery IP rows; it may carry data as a JSON string (e.g. the
 * leftPos/rightPos/topPos/bottomPos of a pressed block).
 */
public class DiscoveryIPScrollMessageEvent extends CardScrollMessageEvent {

    private String data;

    public DiscoveryIPScrollMessageEvent() {
    }

    public DiscoveryIPScrollMessageEvent(String data) {
        this.data = data;
    }

    /** The JSON data, or null. */
    public String getData() {
        return data;
    }
}

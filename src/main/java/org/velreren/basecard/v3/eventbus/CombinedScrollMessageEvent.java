package org.velreren.basecard.v3.eventbus;

/**
 * Switches the combined scroll rows (a "complete" and an "episodes" list under one set of tab
 * buttons) to the tab whose button id this is.
 */
public class CombinedScrollMessageEvent extends BaseMessageEvent<CombinedScrollMessageEvent> {

    private String id;

    public CombinedScrollMessageEvent() {
    }

    public CombinedScrollMessageEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CombinedScrollMessageEvent setId(String id) {
        this.id = id;
        return this;
    }
}

package org.velreren.basecard.v3.eventbus;

/**
 * Posted when a tabbed horizontal row scrolls into the items of another tab: the name of the tab
 * whose item now comes first, so the row's tab bar selects it.
 */
public class ChangeTabMessageEvent extends BaseMessageEvent<ChangeTabMessageEvent> {

    private final String tabName;

    public ChangeTabMessageEvent(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}

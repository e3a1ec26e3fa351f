package org.velreren.basecard.v3.eventbus;

/**
 * Posted when the user drags a focus (banner) row to another page.
 */
public class FocusGroupModelScrollMessageEvent extends BaseMessageEvent<FocusGroupModelScrollMessageEvent> {
}

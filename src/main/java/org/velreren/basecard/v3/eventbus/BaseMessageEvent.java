package org.velreren.basecard.v3.eventbus;

/**
 * A message posted on the card event bus. The action names what happened; subscribers check it
 * before reading the subclass's fields. setAction returns the event itself, so a post can be
 * written as {@code post(new XMessageEvent().setAction(...))}.
 *
 * @param <T> the event class itself
 */
public abstract class BaseMessageEvent<T extends BaseMessageEvent> {

    protected String action;

    @SuppressWarnings("unchecked")
    public T setAction(String action) {
        this.action = action;
        return (T) this;
    }

    public String getAction() {
        return action;
    }
}

package app.eventbus.index;

/** Placeholder event type taken by the handleImpossibleUseEmptyMessage subscribers. */
public class EmptyMessageEvent {
}

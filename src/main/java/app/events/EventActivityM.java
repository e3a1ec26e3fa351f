package app.events;

import org.velreren.video.module.events.Lifecycle_Activity;

/**
 * Declares EventActivityM, which adds no members to Lifecycle_Activity.
 */
public class EventActivityM extends Lifecycle_Activity {
}

package card.viewholder;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;

/**
 * Receives lifecycle events. BaseCardViewHolder implements it with an empty default.
 */
public interface LifecycleListener {
    /**
     * listen to the lifecycle event
     * @param event life cycle event
     */
    void onEvent(LifecycleEvent event);
}

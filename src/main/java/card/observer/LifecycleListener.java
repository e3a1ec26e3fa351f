/*
 * Callbacks a dispatcher calls for lifecycle events and card and row item selection.
 */
package card.observer;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;

public interface LifecycleListener {
    void onEvent(LifecycleEvent event);

    void onItemSelected(int cardPostion, int rowPosition);
}

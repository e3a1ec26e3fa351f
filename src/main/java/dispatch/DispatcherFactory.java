package dispatch;

import app.common.TaskPoster;

/**
 * Makes the named dispatchers of {@link DispatcherHolder#createDispatcher}: the app sets one at
 * start (the card framework's style setup hands each name its own serial worker).
 */
public interface DispatcherFactory {

    /**
     * The poster that runs the tasks of the dispatcher with this name.
     */
    TaskPoster create(String name);
}

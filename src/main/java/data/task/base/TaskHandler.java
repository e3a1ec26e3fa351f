package data.task.base;

import java.util.List;

/**
 * Resolves a list of hosts ahead of use and fills the caches it was given; each host's outcome goes
 * to the callback, which may be null. handleList is the same call under the dispatcher's name.
 */
public interface TaskHandler {

    void resolve(List<String> hosts, ResultCallback callback);

    default void handleList(List<String> hosts, ResultCallback callback) {
        resolve(hosts, callback);
    }
}

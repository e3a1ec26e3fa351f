package webcontainer;

/**
 * The app-wide JS bridge environment a host registers with WebContainerManager.setJsBridge, for
 * pages started before any container exists (preloaded templates).
 */
public interface JsBridgeHost {

    /**
     * The page says its preloaded template has finished loading; a host that preloads templates
     * hands the next page to it from now on. Nothing by default.
     */
    default void finishPreload() {
    }
}

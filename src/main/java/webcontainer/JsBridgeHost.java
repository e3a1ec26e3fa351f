package webcontainer;

/**
 * The app-wide JS bridge environment a host registers with WebContainerManager.setJsBridge, for
 * pages started before any container exists (preloaded templates). No caller reads members from
 * it yet.
 */
public interface JsBridgeHost {
}

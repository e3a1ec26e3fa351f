package webcontainer;

/**
 * State of the offline page cache. WebContainerManager.getCacheInfo answers null while no cache
 * is set up.
 */
public interface CacheInfo {
}

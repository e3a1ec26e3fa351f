package player.sdk;

/**
 * 用于获取core 和 lib 的加载状态
 */
public interface LazyLoader {

    /**
     * State queries only. PlayerAppBase falls back to BigCoreStatistics when none is set.
     */
    boolean isLibReady();

    boolean isLoading();

    boolean isCoreLoaded();

    boolean isLoadAsync();
}

package player.sdk;

/**
 * 用于获取core 和 lib 的加载状态
 */
public interface LazyLoader {

    /**
     * State queries only. PlayerAppBase falls back to DefaultLazyLoader when none is set.
     */
    boolean isLibReady();

    boolean isLoading();

    boolean isCoreLoaded();

    boolean isLoadAsync();

    /**
     * True when the libraries are neither ready nor loading, so the player has to start loading
     * them before it plays.
     */
    default boolean needLoad() {
        return !isLibReady() && !isLoading();
    }

    /**
     * Starts loading the libraries; true when they are ready afterwards. A loader that cannot
     * load by itself answers whether they are ready already.
     */
    default boolean load() {
        return isLibReady();
    }
}

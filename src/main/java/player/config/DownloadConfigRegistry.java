package player.config;

/**
 * <pre>
 *
 * 功能:用于注册播放器下载配置对象观察者
 *
 * </pre>
 */
public interface DownloadConfigRegistry {
    /**
     * 注册下载配置观察者,并向其发送当前配置
     *
     * @param observer the observer to be registered
     */
    void registerDownloadObserver(DownloadConfigObserver observer);
}

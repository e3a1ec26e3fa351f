package player.config;

/**
 * @功能: 用于注册播放器配置观察者，可接收到播放器配置变化事件
 */
public interface PlayerConfigRegistry {
    /**
     * 注册播放器配置观察者,并向其发送当前配置
     *
     * @param observer the observer to be registered
     */
    void registerPlayerObserver(PlayerConfigObserver observer);
}

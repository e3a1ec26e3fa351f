package player.config;

/**
 * <pre>
 *
 * 功能:用于注册和取消播放器控制配置对象观察者
 *
 * </pre>
 */
public interface ControlConfigRegistry {
    /**
     * 取消注册播放器控制配置观察者
     *
     * @param observer the observer to be unregistered
     */
    void unregisterControlObserver(ControlConfigObserver observer);

    /**
     * 注册播放器控制配置观察者,并向其发送当前配置
     *
     * @param observer the observer to be registered
     */
    void registerControlObserver(ControlConfigObserver observer);
}

package player.config;

/**
 * <pre>
 *
 * 功能:用于注册和取消播放器广告配置对象观察者
 *
 * </pre>
 */
public interface AdConfigRegistry {
    /**
     * 注册播放器广告配置观察者,并向其发送当前配置
     *
     * @param observer the observer to be registered
     */
    void registerAdObserver(AdConfigObserver observer);
}

/*
 * Lets callers register an observer of player record configuration changes.
 */
package player.config;

/**
 * <pre>
 *
 * 功能:用于注册播放重要事件配置对象观察者
 *
 * </pre>
 */
public interface RecordConfigRegistry {
    void registerRecordObserver(RecordConfigObserver observer);
}

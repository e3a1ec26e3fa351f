package card.observer;

/**
 * 滚动注册表
 */
@Deprecated
public interface ScrollRegistry {

    /**
     * 注册滚动大事件观察者
     **/
    void registerScrollObserver(ScrollObserver scrollObserver);

    /**
     * 反注册滚动大事件观察者
     **/
    void unregisterScrollObserver(ScrollObserver scrollObserver);
}

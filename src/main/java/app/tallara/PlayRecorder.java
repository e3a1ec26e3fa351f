package app.tallara;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放速度记录器。用于记录播放事件，并按事件分析耗时.
 * <p>
 * 此记录器是可复用的. 若播放多次，于某次播放前，应当调用 {@link #reset()} 重置所有的数据状态.
 */
public interface PlayRecorder {
    /**
     * 纪录一个开始事件. 将自动在事件的后面补上 {@code _begin}
     */
    void recordBeginEvent(String tag);

    /**
     * 纪录一个结束事件. 将自动在事件的后面补上 {@code _end}
     */
    void recordEndEvent(String tag);

    /**
     * 记录一个新事件。事件中的时间，到记录的那一时刻.
     * <p>
     * <code>
     * <pre>
     * 注意：
     * 此方法存在线程安全问题，同一个事件可能被记录两次，进而覆盖掉原有的时间.
     * 但是，并不一定能造成问题.
     * 后期若有必要，可以使用 {@link ConcurrentHashMap#putIfAbsent(Object, Object)} 替换 {@link ConcurrentHashMap#put(Object, Object)}
     * </pre>
     * </code>
     */
    void recordEvent(String tag);

    /**
     * 获取经过计算后得到的各个子时间数据
     *
     * @return
     */
    ConcurrentHashMap<String, Long> getDiyCosts();

    /**
     * 获取播放记录时间点集合
     *
     * @return
     */
    List<PlayEvent> getRecordedEvents();

    /**
     * Tags match exactly, so events from recordBeginEvent or recordEndEvent must be asked for with
     * their _begin or _end suffix. The default implementation returns false for a null or empty
     * tag.
     */
    boolean hasEvent(String tag);

    /**
     * 获取额外信息
     *
     * @return
     */
    ConcurrentHashMap<String, String> getExtras();

    /**
     * 获取原始事件记录点集合
     *
     * @return
     */
    ConcurrentHashMap<String, PlayEvent> getEvents();

    /**
     * 返回 doPlay 到 movieStart 的总耗时（存在 fake 事件时，取 fakeDoPlay 到 fakeMovieStart）
     *
     * @return 记录器记录的 doPlay 到 moviestart的耗时
     */
    long getTotalPlayCost();

    /**
     * 返回此次播放，播放器内部真正开播的耗时
     *
     * @return
     */
    long getSdkPlayCost();

    /**
     * 获取辅流开流耗时
     *
     * @return
     */
    long getSecondLoadingCost();

    /**
     * 获取辅流开流结束耗时
     *
     * @return
     */
    long getSecondLoadingEndCost();

    /**
     * 获取rmloading耗时
     *
     * @return
     */
    long getRemoveLoadingCost();

    /**
     * 添加一个新事件。内部做了事件重复性的校验
     *
     * @param event
     */
    void addEvent(PlayEvent event);

    /**
     * 检查是否需要记录pauseBeforePlaying事件
     */
    void checkPauseBeforePlaying();

    /**
     * 添加一条记录到集合中
     * @param event
     */
    void addRecordedEvent(PlayEvent event);

    /**
     * 添加额外的信息
     *
     * @param key   不能为null
     * @param value 不能为null
     */
    void addExtra(String key, String value);

    /**
     * 重置
     */
    void reset();

    /**
     * 计算所有的耗时
     */
    void computeAllCosts();

    /**
     * Short text form of the main costs. In the default implementation, building it computes and
     * caches those costs, so it can be called before computeAllCosts.
     */
    String getSummary();
}

package danmaku.config;

// 数据源
public interface DataSource2<T> {
    // 获取数据
    T get();

    // 释放资源
    void release();
}

package logger;

/**
 * Where the pingback library writes its log lines when the host hands one over
 * (PingbackInitializer.setLogger). Each message is given in parts that the logger joins.
 */
public interface Logger {

    void debug(String tag, Object... msg);

    void info(String tag, Object... msg);

    void warn(String tag, Object... msg);

    void error(String tag, Object... msg);
}

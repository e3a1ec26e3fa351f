package setting.storage;

// 空的监听回调
public class NoopMonitorListener implements MonitorManager.MonitorListener {
}

/*
 * Supplies the device model and operating system version as strings.
 */
package app.common;

public interface DeviceInfo {
    String getDeviceModel();
    String getOSVersion();
}

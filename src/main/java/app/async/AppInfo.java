/*
 * Holds a fixed package name string and a hard-coded version code of 122.
 */
package app.async;

public class AppInfo {
    public static String packageName = "com.velreren.video";

    public static int getVersionCode() {
        return 122;
    }
}

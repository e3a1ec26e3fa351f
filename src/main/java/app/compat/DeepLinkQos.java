/*
 * recordCoolLaunch handles only launch types 0, 99 and 4, stamping the current time into
 * coolLaunchTime and clearing app.launch.DeepLinkQos timing; other types do nothing.
 */
package app.compat;

import app.logging.Logger2;

public class DeepLinkQos {
    private static long coolLaunchTime;

    //冷启动的钩子
    public static void recordCoolLaunch(int launchType) {
        //纪录启动方式
        if (launchType == 0
                || launchType == 99
                || launchType == 4) {
            coolLaunchTime = System.currentTimeMillis();
            app.launch.DeepLinkQos.clearTime();
            Logger2.log("DeepLinkQosPingback", "record cool launch flag for deeplink qos:" + launchType);
        }
    }
}

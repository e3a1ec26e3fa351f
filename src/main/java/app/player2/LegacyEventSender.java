/*
 * Deprecated pass-through that forwards an event name, four string arguments and either a Bundle
 * or varargs unchanged to three different PayHelper entry points; it adds no logic of its own, so
 * all behaviour lives in PayHelper.
 */
package app.player2;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.PayHelper;

@Deprecated
public class LegacyEventSender {

    public static void sendEvent(String event, String first, String second, String third, String fourth, Bundle bundle) {
        PayHelper.toFunVip(event, first, second, third, fourth, bundle);
    }

    public static void sendEventWithBundle(String event, String first, String second, String third, String fourth, Bundle bundle) {
        PayHelper.toGoldVipWithBundle(event, first, second, third, fourth, bundle);
    }

    public static void sendEventWithArgs(String event, String first, String second, String third, String fourth, Object... args) {
        PayHelper.toTennisVip(event, first, second, third, fourth, args);
    }

}

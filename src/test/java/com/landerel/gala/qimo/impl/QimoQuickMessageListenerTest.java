/*
 * Checks that QimoQuickMessageListener turns two quick-message bytes into the player's seek-start
 * calls, in the order the bytes arrive.
 */
package com.landerel.gala.qimo.impl;

import android.app.Application;

import com.landerel.gala.PSMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Quick messages from the phone's remote become player actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QimoQuickMessageListenerTest {

    @Test
    public void seekRightAndSeekLeftSeekThatWay() {
        final List<String> calls = new ArrayList<String>();
        // The player is a dynamic proxy that records only the names of methods starting with
        // onSeek and returns null for every call, so other callbacks the listener makes leave no
        // trace.
        PSMessageListener player = (PSMessageListener) Proxy.newProxyInstance(
                PSMessageListener.class.getClassLoader(), new Class<?>[]{PSMessageListener.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("onSeek")) {
                        calls.add(method.getName());
                    }
                    return null;
                });
        QimoQuickMessageListener listener = new QimoQuickMessageListener(player);

        listener.onQuicklySendMessageRecieved((byte) 54); // seek right
        listener.onQuicklySendMessageRecieved((byte) 53); // seek left

        // Right was sent before left, so the list must hold the right start first.
        assertEquals(Arrays.asList("onSeekRightContinuousStart", "onSeekLeftContinuousStart"), calls);
    }
}

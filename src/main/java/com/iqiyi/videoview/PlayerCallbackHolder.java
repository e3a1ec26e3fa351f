/*
 * Keeps the most recently set callback through a weak reference, so storing it here does not keep
 * it reachable.
 */
package com.iqiyi.videoview;

import app.solvevia.SolveViaTipHolder2;

import java.lang.ref.WeakReference;

public class PlayerCallbackHolder {

    private static WeakReference<SolveViaTipHolder2> callbackRef;

    public static void setCallback(SolveViaTipHolder2 callback) {
        callbackRef = new WeakReference<>(callback);
    }
}

package com.iqiyi.passportsdk.interflow.core;

/**
 * An app that asked this one for a sign-in (interflow): its id as the passport server knows it
 * and its package name.
 */
public class CallerInfo {

    public String callerId;
    public String packageName;

    public CallerInfo() {
    }

    public CallerInfo(String callerId, String packageName) {
        this.callerId = callerId;
        this.packageName = packageName;
    }
}

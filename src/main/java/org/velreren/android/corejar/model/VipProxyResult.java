package org.velreren.android.corejar.model;

/**
 * The answer of the VIP service's proxy call (VipBizProxyTask): its code and message, and whether
 * the proxied action succeeded.
 */
public class VipProxyResult {

    public String code;
    public String message;
    public boolean data;
}

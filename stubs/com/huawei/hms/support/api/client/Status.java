// Stand-in for the Huawei Mobile Services client status (com.huawei.hms.support.api.client.Status,
// part of the HMS SDK that no registry serves). Only the success status the app's status holder
// starts with is called.
package com.huawei.hms.support.api.client;

/**
 * The outcome of an HMS call: a status code (0 for success) and a message.
 */
public class Status {

    public static final Status SUCCESS = new Status(0, "success");

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}

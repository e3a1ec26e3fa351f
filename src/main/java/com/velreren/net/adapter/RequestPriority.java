package com.velreren.net.adapter;

/**
 * How soon a request is sent, from LOW to IMMEDIATE.
 */
public enum RequestPriority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}

package com.velreren.ivsdk.playrecord.model.bean;

/**
 * Which clock stamps a play record's add time: the device's, or the server's when the record is
 * uploaded.
 */
public enum AddTimeType {
    CLIENT,
    SERVER
}

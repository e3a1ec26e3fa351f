package com.velreren.ivsdk.playrecord.utils;

/**
 * What a play-record database task does with its records.
 */
public enum DBOperationType {
    ADD,
    DELETE,
    QUERY
}

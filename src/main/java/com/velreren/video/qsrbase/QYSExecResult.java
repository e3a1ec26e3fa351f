/*
 * Two outcomes that QYSReceiverService reports to clients by name.
 */
package com.velreren.video.qsrbase;

/**
 * 执行结果
 */
public enum QYSExecResult {
    RESULT_OK,
    RESULT_ERROR

}

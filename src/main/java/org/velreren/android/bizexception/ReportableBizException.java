/*
 * Exception that carries a business message string and can report itself.
 */
package org.velreren.android.bizexception;

public interface ReportableBizException {
    String getBizMessage();

    void report();

    ReportableBizException setBizMessage(String message);
}

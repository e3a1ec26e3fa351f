package com.landerel.gala.qimo;

/**
 * What the player answers to a command from a phone: whether it was carried out, and a message
 * for the phone when it was not.
 */
public class QimoExecutionResult {
    public boolean result;
    public String msg;

    public QimoExecutionResult() {
    }

    public QimoExecutionResult(boolean result) {
        this.result = result;
    }

    public QimoExecutionResult(boolean result, String msg) {
        this.result = result;
        this.msg = msg;
    }
}

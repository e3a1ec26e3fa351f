package org.velreren.annotation.module.v2;

/**
 * How a module method is called: GET answers with a value, SEND delivers and answers nothing.
 */
public enum MethodType {
    GET,
    SEND
}

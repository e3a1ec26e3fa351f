package org.velreren.basecard.v3.exception.simple;

/**
 * Reported (thrown in debug builds) when css classes that cards use are missing from the theme;
 * the message names the theme version.
 */
public class CssMissException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CssMissException(String message) {
        super(message);
    }
}

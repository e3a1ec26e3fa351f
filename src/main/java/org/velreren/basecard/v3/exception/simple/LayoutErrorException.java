package org.velreren.basecard.v3.exception.simple;

/**
 * Reported (thrown in debug builds) when the theme css of the card layout could not be loaded;
 * the message names the layout's theme version.
 */
public class LayoutErrorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LayoutErrorException(String message) {
        super(message);
    }
}

package org.velreren.basecard.v3.exception.simple;

/**
 * Thrown (in debug builds) or reported when a card's layout or its css is missing, so its rows
 * cannot be built. The message names what is missing.
 */
public class LayoutMissException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LayoutMissException(String message) {
        super(message);
    }
}

package org.velreren.android.corejar.model;

/**
 * The background or frame colour of a buy button; see {@link ColorConfig}.
 */
public class ButtonBackground extends ColorConfig {

    private static final long serialVersionUID = 1L;
}

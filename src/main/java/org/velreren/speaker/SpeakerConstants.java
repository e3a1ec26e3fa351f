package org.velreren.speaker;

/**
 * Values the player pages share with the voice control: the code reported by default and the
 * code of the last error.
 */
public final class SpeakerConstants {

    public static volatile int defaultCode;
    public static volatile int errorCode;

    private SpeakerConstants() {
    }
}

package org.velreren.video.module.api.search;

import android.os.Bundle;

/**
 * Events of one voice recognition run of the search module, as the speech recognizer reports
 * them (ready, speech begins and ends, partial and final results, errors), plus the recognized
 * intent.
 */
public interface IVoiceAsrCallback {

    void onReadyForSpeech(Bundle params);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onEvent(int eventType, Bundle params);

    /**
     * The intent the search module read from the recognized text.
     */
    void onIntent(String intent);
}

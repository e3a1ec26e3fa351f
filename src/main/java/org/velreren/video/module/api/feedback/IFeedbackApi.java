package org.velreren.video.module.api.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.Callback;

/**
 * The feedback module as other modules call it; the module registers it under the name
 * "qyfeedback" and it is found by ModuleManager.getModule("qyfeedback", IFeedbackApi.class).
 */
public interface IFeedbackApi {

    /**
     * Sends a feedback without showing the feedback page, with the app's logs when uploadLog is
     * true.
     *
     * @param category    the feedback type, e.g. a playback problem
     * @param subCategory what went wrong
     * @param contact     the user's contact, may be null
     * @param content     the feedback text
     * @param extra       extra text sent along, may be null
     * @param callback    onSuccess with the server's answer, or onFail
     */
    void sendFeedbackWithXlogSilently(Context context, String category, String subCategory, String contact,
                                      String content, String extra, boolean uploadLog, Callback<String> callback);

    /**
     * Sends the log part of a feedback made on a web page; the bundle holds feedback_id,
     * feedback_content and feedback_contact.
     */
    void sendFeedbackLogSilent(Activity activity, Bundle feedback);

    /**
     * Shows the voice feedback dialog; the callback gets the recognized text.
     */
    void openVoiceDialog(Activity activity, Callback<String> callback);

    /**
     * The app's logs of the given types (the names a page asks for, comma separated), as one
     * text; empty when none of the types exists.
     */
    String getLogForTypes(String types);
}

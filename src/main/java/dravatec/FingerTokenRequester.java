/*
 * Forwards a finger-token request for a user id to the plugin API as action 45057, with the reply
 * delivered through the callback.
 */
package dravatec;

import org.velreren.video.module.icommunication.Callback;

import passport.sdk.PassportSdk;

public class FingerTokenRequester {


    public static void requestFingerToken(String uid, Callback<String> callback) {
        PassportSdk.getAccountApi().getPluginApi().invokeAction(
                uid, false, 45057, callback);
    }

}

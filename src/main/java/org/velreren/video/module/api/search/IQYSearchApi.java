package org.velreren.video.module.api.search;

import android.app.Activity;

/**
 * The search module as other modules call it; the module registers it under the name "search"
 * and it is found by ModuleManager.getModule("search", IQYSearchApi.class).
 */
public interface IQYSearchApi {

    /**
     * The search words kept on the device, as one string.
     */
    String getLocalSearchString();

    /**
     * The search words kept on the device, one entry each (the words of getLocalSearchString,
     * which separates them by commas or line breaks), most recent first.
     */
    default java.util.List<org.velreren.video.module.model.SearchSuggest> getLocalSearchList() {
        java.util.List<org.velreren.video.module.model.SearchSuggest> list = new java.util.ArrayList<>();
        String words = getLocalSearchString();
        if (words == null || words.isEmpty()) {
            return list;
        }
        for (String word : words.split("[,\\n]")) {
            String name = word.trim();
            if (!name.isEmpty()) {
                list.add(new org.velreren.video.module.model.SearchSuggest(name));
            }
        }
        return list;
    }

    /**
     * Told when the middle ranking card of the search page has shown.
     */
    void notifyMidRankShow();

    /**
     * Whether the named performance switch of the search page is on.
     */
    boolean getPerfSwitch(String key);

    /**
     * Starts voice recognition; the callback gets the recognizer's events.
     *
     * @param showDialog whether the module shows its own listening dialog
     */
    void voiceRecognition(Activity activity, IVoiceAsrCallback callback, boolean showDialog);

    void stopListening();

    /**
     * Frees the recognizer once the caller is done with voice search.
     */
    void releaseRecognizer();
}

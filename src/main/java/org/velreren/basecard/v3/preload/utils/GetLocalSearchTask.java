/*
 * Loads the local search history on a background thread through the search module, then hands the
 * list to the callback on the main thread in onPostExecute. When no callback was given, the result
 * is dropped.
 */
package org.velreren.basecard.v3.preload.utils;

import android.os.AsyncTask;

import java.util.List;

import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.model.SearchSuggest;
import org.velreren.video.module.v2.ModuleManager;

public class GetLocalSearchTask extends AsyncTask<Void, Void, List<SearchSuggest>> {

    private LocalSearchCallback mCallback;

    /**
     * Runs off the main thread; the search module is looked up on each run.
     */
    @Override
    protected List<SearchSuggest> doInBackground(Void... voids) {
        //获取本地历史记录
        return ModuleManager.getModule("search", IQYSearchApi.class).getLocalSearchList();
    }

    @Override
    protected void onPostExecute(List<SearchSuggest> searchLog) {
        super.onPostExecute(searchLog);
        // A null callback means the loaded list is discarded.
        if (mCallback != null) {
            mCallback.onResult(searchLog);
        }
    }

    public GetLocalSearchTask(LocalSearchCallback callback) {
        this.mCallback = callback;
    }

    public interface LocalSearchCallback {
        void onResult(List<SearchSuggest> searchLog);
    }
}

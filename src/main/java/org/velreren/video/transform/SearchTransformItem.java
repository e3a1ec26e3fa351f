/*
 * Opens the search screen for a stored keyword as a deep-link request that searches at once. onRun
 * builds an intent for SearchFrameActivity from the application context and hands it to the nested
 * IntentLauncher. The launcher passes the intent through ActivityStartHook before starting it. The
 * keyword is the only state; it goes to a Parcel as one string and comes back through the Parcel
 * constructor used by CREATOR.
 */
package org.velreren.video.transform;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.galrivan.iv.search.contracts.frame.SearchFrameActivity;

import org.velreren.context.QyContext;

import app.core.compat.ActivityStartHook;

public class SearchTransformItem extends TransformItem{

    private String searchWord;

    /**
     * Must read exactly what writeToParcel writes: one string and nothing else.
     */
    protected SearchTransformItem(Parcel source) {
        searchWord = source.readString();
    }

    public SearchTransformItem(String keyword){
        searchWord = keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void onRun() {
        Intent i = new Intent(QyContext.getAppContext(), SearchFrameActivity.class);
        // The intent is started from the application context rather than an Activity, so Android
        // requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("search_word", searchWord);
        i.putExtra("source", "deep_link");
        i.putExtra("do_search", true);
        IntentLauncher.launch(QyContext.getAppContext(), i);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchWord);
    }

    public static final Parcelable.Creator<SearchTransformItem> CREATOR = new Creator<SearchTransformItem>() {
        @Override
        public SearchTransformItem createFromParcel(Parcel source) {
            return new SearchTransformItem(source);
        }

        @Override
        public SearchTransformItem[] newArray(int size) {
            return new SearchTransformItem[size];
        }
    };

    public static class IntentLauncher {
        public static void launch(Context context, Intent intent) {
            // The hook may replace the intent or return null; on null, nothing is started and no
            // error is raised.
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}

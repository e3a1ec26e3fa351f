/*
 * Base class for voice result pages. It takes the title, network and list views from the activity
 * and builds a BatchV2VoiceData model from the intent's "data" extra, or leaves the model null
 * when that extra is missing or empty. It observes the activity lifecycle. On resume it sends the
 * page pingback and runs bindChildView again for each visible list child. On pause it clears
 * exposedBlocks so exposures are sent again. On destroy it releases the model. Subclasses supply
 * loadData, which the network view's refresh action and refresh() call, and bindChildView, which
 * runs whenever a list child is attached.
 */
package voice.result;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.search.voice.model.BatchV2VoiceData;
import com.galrivan.iv.search.voice.model.VoiceSearchModel;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import resources.IdRes;

import app.logging.Logger2;
import app.pingback.PingbackStatistics;

import java.util.ArrayList;
import java.util.List;

public abstract class VoiceResultPage implements LifecycleEventObserver {
    protected final VoiceSearchModel voiceModel;
    protected final NetworkView networkView;
    protected final RecyclerView recyclerView;
    protected TextView titleView;
    /**
     * Block keys already reported since the last pause or reload. pendingBlocks is only cleared in
     * the shown code.
     */
    protected final List<String> exposedBlocks = new ArrayList<>();
    protected final List<String> pendingBlocks = new ArrayList<>();

    public VoiceResultPage(final BaseActivity activity) {
        titleView = activity.findViewById(IdRes.title);
        String voiceData = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("data");
        Log.i("VoiceResultPage", "VoiceResultPage: " + voiceData);
        // A null model means subclasses must check voiceModel before searching.
        voiceModel = voiceData == null || TextUtils.isEmpty(voiceData) ? null : new BatchV2VoiceData(voiceData);
        networkView = activity.findViewById(IdRes.network);
        recyclerView = activity.findViewById(IdRes.recycler);

        // If the activity is already started, addObserver replays the missed lifecycle events at
        // once, so onStateChanged may run before the subclass constructor has finished.
        activity.getLifecycle().addObserver(this);

        networkView.setOnRefreshListener(this::loadData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Each newly attached child goes through bindChildView, which is where subclasses report
        // exposure; detaching does nothing.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull final View view) {
                bindChildView(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull final View view) {
            }
        });

        // The back view finishes the activity.
        activity.findViewById(IdRes.back).setOnClickListener((view) -> closePage(activity, view));
    }

    private static void closePage(final BaseActivity activity, final View view) {
        activity.finish();
    }

    protected abstract void bindChildView(@NonNull final View view);

    public final void refresh() {
        loadData();
    }

    protected abstract void loadData();

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, Lifecycle.Event event) {
        // The model is released only on destroy and only if one was built.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (voiceModel != null) {
                voiceModel.destroy();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setRpage("search_result_voice"));
            Logger2.info("VoiceResultPage", "MarkerLog.printMarder?rpage=search_result_voice");
            // A failure while binding one child is logged and skips the remaining children for
            // this resume.
            try {
                // Re-send block exposure for the children that are already visible
                int n = recyclerView.getChildCount();
                for (int i = 0; i < n; ++i) {
                    View child = recyclerView.getChildAt(i);
                    bindChildView(child);
                }
            } catch (Exception ex) {
                Logger2.error("VoiceResultPage", ex);
            }

        } else if (event == Lifecycle.Event.ON_PAUSE) {
            // Clearing on pause lets the next resume report the same blocks again.
            exposedBlocks.clear();
        }
    }
}

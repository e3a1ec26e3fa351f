/*
 * Inflates the audio-track panel into the given container and fills its list with an
 * AudioTrackAdapter built from the presenter's AudioTrackInfo. initView needs a bound presenter:
 * it loads the track info and routes row selections to presenter.changeAudioTrack. updateView
 * refreshes the adapter. hideView, or an activity finish, empties the container and drops the held
 * view references.
 */
package audiotrack;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.PanelView;
import com.iqiyi.videoview.panelservice.TrackSelectListener;

import java.lang.ref.WeakReference;

import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;

import org.velreren.context.QyContext;

public class AudioTrackPanelView implements PanelView {
    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    private View rootView;
    private AudioTrackAdapter adapter;

    private AudioTrackPresenter presenter;
    private ListView listView;
    private AudioTrackInfo trackInfo;

    private TrackSelectListener<AudioTrack> listener;

    public AudioTrackPanelView(Activity activity, ViewGroup container) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.container = container;
    }

    /**
     * With no presenter, trackInfo keeps its previous value, which is null on first use.
     */
    private void loadTrackInfo() {
        if (presenter != null) {
            this.trackInfo = presenter.getAudioTrackInfo();
        }
    }

    private void setupAdapter() {
        try {
            listener = new TrackSelectListener<AudioTrack>() {

                @Override
                public void onSelect(AudioTrack v) {
                    if (presenter != null) {
                        presenter.changeAudioTrack(v);
                    }
                }
            };

            // With null trackInfo, the adapter constructor's update returns early, so the list
            // shows no rows. A null activity here makes the adapter inflate rows with the app
            // context.
            adapter = new AudioTrackAdapter(activityRef != null ? activityRef.get() : null, trackInfo, listener);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // Surface the failure in debug builds, only log it otherwise.
            if (Logger2.isDebugEnabled()) {
                // In debug builds the exception propagates out of initView instead of leaving an
                // empty list.
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void bindPresenter(AudioTrackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideView() {
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }
        rootView = null;
        adapter = null;
        listView = null;
        // After this, initView would inflate with the app context, because the activity reference
        // is gone.
        activityRef = null;
    }

    @Override
    public void initView() {
        Context context = PlayerContextUtils
                .getPlayerContext(activityRef != null && activityRef.get() != null ? activityRef
                        .get() : QyContext.getAppContext());
        // Because container is passed as the root, the layout is attached to it and the container
        // itself is returned. rootView is therefore the container.
        rootView = View.inflate(context, LayoutIds.audioTrackPanel, container);

        listView = (ListView) rootView.findViewById(ViewIds.trackListView);
        loadTrackInfo();
        setupAdapter();
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityFinish() {
        hideView();
    }

    @Override
    public void updateView() {
        // Needs both an adapter and a presenter. If the presenter returns null info, the adapter
        // keeps its old rows and is only redrawn.
        if (adapter != null && presenter != null) {
            AudioTrackInfo audioTrackInfo = presenter.getAudioTrackInfo();
            adapter.updateTrackInfo(audioTrackInfo);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // Any object that is not an AudioTrackPresenter causes a ClassCastException here.
        bindPresenter((AudioTrackPresenter) presenter);
    }

}

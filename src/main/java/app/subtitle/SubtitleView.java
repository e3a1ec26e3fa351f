/*
 * Builds the subtitle selection panel inside a given container. initView inflates the layout,
 * loads the subtitle list and current subtitle from the presenter, and binds a SubtitleAdapter
 * that reports row clicks back to this view. A click reads the row position tag, asks the
 * presenter to switch subtitles, refreshes the highlight, then hides the panel. Without an
 * attached presenter before initView, the list stays empty.
 */
package app.subtitle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.PanelView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.playerutil.PlayerContextUtils;

import org.velreren.context.QyContext;

import app.logging.Logger2;

public class SubtitleView implements PanelView, View.OnClickListener {
    private SubtitleContract presenter;
    private View view;

    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;
    private ListView listView;
    private Subtitle currentSubtitle;
    private SubtitleAdapter adapter;

    public SubtitleView(Activity activity, ViewGroup root) {
        activityRef = new WeakReference<>(activity);
        container = root;
    }

    private void loadData() {
        if (presenter != null) {
            subtitleInfo = presenter.getSubtitleInfo();
            if (subtitleInfo != null) {
                subtitles = subtitleInfo.getAllSubtitles();
                currentSubtitle = subtitleInfo.getCurrentSubtitle();
            }

        }
    }

    private void bindAdapter() {
        try {
            // In debug builds a failure here is rethrown; otherwise it is only printed, and the
            // list may be left without an adapter.
            adapter = new SubtitleAdapter(activityRef != null ? activityRef.get() : null, this);
            adapter.setSubtitleInfo(subtitleInfo);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            if (!Logger2.isDebug()) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }

    public void attachPresenter(SubtitleContract p) {
        presenter = p;
    }

    @Override
    public void hideView() {
        if (container != null && container.getChildCount() != 0) {
            container.removeAllViews();
        }

        // With the reference dropped, a later initView inflates with the application context.
        activityRef = null;
    }

    @Override
    public void initView() {
        Context baseContext = (activityRef != null && activityRef.get() != null) ? activityRef.get() : QyContext.getAppContext();
        Context context = PlayerContextUtils.getPlayerContext(baseContext);
        // With a non-null container the layout is attached to it and the container itself is
        // returned, so the list is looked up inside the container.
        view = View.inflate(context, LayoutIds.subtitle_panel, container);
        listView = (ListView) view.findViewById(ViewIds.subtitle_list);
        // Data must be loaded first, because the adapter is built from the loaded subtitle info.
        loadData();
        bindAdapter();
    }

    @Override
    public void onActivityFinish() {
        hideView();
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onClick(View view) {
        // Only rows with an Integer tag, which the adapter sets on non-selected rows, trigger a
        // switch. The index refers to the list taken in loadData.
        if (view.getTag() != null && view.getTag() instanceof Integer) {
            int index = (int) view.getTag();
            if (presenter != null) {
                presenter.changeSubtitle(subtitles.get(index));
            }
            if (adapter != null) {
                adapter.setCurrentSubtitle(subtitles.get(index));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (presenter != null) {
                presenter.hidePanelWithAnim();
            }
        }
    }

    @Override
    public void setPresenter(Object p) {
        attachPresenter((SubtitleContract) p);
    }

    @Override
    public void updateView() {
    }
}

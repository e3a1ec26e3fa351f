/*
 * Hosts the only-you star list inside a panel container. setPresenter must run before initView,
 * since initView builds the adapter with whatever listener is set then, and the adapter is created
 * once and only when the player model has an only-you repository. hideView empties the container
 * and drops the container, root view and activity references.
 */
package player.onlyyou;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.IPanelView;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import java.lang.ref.WeakReference;

import app.playerutil.PlayerContextUtils;

import org.velreren.context.QyContext;

public class OnlyYouPanel implements IPanelView {

    private View rootView;
    private ViewGroup container;
    private RecyclerView recyclerView;
    private OnlyYouAdapter adapter;
    private WeakReference<Activity> activityRef;
    private OnlyYouItemListener listener;
    private IVideoPlayerModel playerModel;

    public OnlyYouPanel(Activity activity, ViewGroup container, IVideoPlayerModel playerModel) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        this.playerModel = playerModel;
    }

    /**
     * Without a repository the RecyclerView has no adapter and stays empty.
     */
    private void initAdapter(Context context) {
        if (playerModel != null && playerModel.getOnlyYouRepository() != null) {
            if (adapter == null) {
                // The adapter calls listener.isOnlyYouEnabled during binding, so a null listener
                // here fails later.
                adapter = new OnlyYouAdapter(context, playerModel, listener);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public void setItemListener(OnlyYouItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void hideView() {
        if (container != null) {
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
        }
        // After this a new initView falls back to the app context, because activityRef.get()
        // throws on the null reference and the catch takes over.
        container = null;
        rootView = null;
        activityRef = null;
    }

    @Override
    public void initView() {
        Context context;
        // Any failure getting the player context, including a collected activity, falls back to
        // the application context.
        try {
            context = PlayerContextUtils.getPlayerContext(activityRef.get());
        } catch (Exception e) {
            context = QyContext.getAppContext();// 使用AppContext进行渲染
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null container the layout is attached to it and the container itself is
        // returned, so rootView is the container.
        rootView = inflater.inflate(LayoutIds.onlyYouPanel, container);
        recyclerView = rootView.findViewById(ViewIds.onlyYouRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        initAdapter(context);
    }

    @Override
    public void updateView() {
        // NOP
    }

    @Override
    public void onActivityResume() {
        // NOP
    }

    @Override
    public void onActivityFinish() {
        hideView();
    }

    @Override
    public void setPresenter(Object presenter) {
        // The presenter must be an OnlyYouItemListener, or the cast throws ClassCastException.
        this.setItemListener((OnlyYouItemListener) presenter);
    }

}

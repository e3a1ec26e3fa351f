/*
 * Base dialog for a paged album list that inflates the list layout and wires the back and close
 * buttons to onBackPressed. Paging has two triggers, and both end in the onLoadMore hook that
 * subclasses override. The load-more controller, attached to the RecyclerView through the pager,
 * passes fromUser true; the pull layout's reset passes false. The show methods switch between the
 * list, the empty view and the network view.
 */
package album.list;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.BaseDialog;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;

import loadmore.LoadMoreBinder;
import loadmore.LoadMoreHelper;
import loadmore.LoadStateController;
import loadmore.ScrollThreshold;
import ptl.drag.PtlStateListener;
import resources.IdRes;
import resources.LayoutRes;
import resources.StyleRes;

public class BaseAlbumActivity extends BaseDialog implements NetworkView.RefreshListener {

    protected PtlFrameLayout pullLayout;
    protected TextView titleView;
    protected ImageView backButton;
    protected ImageView closeButton;
    protected RecyclerView recyclerView;
    protected View emptyView;

    protected NetworkView networkView;

    /**
     * When false, onCreate restyles the title so it sits left-aligned with the list.
     */
    protected final boolean compactLayout;
    protected final LoadMoreBinder<RecyclerView> pager;
    protected final long albumId;
    protected final int channelId;

    /**
     * Holds the loading, no-more and error state; the pull handler reads it to decide whether
     * dragging is allowed, and its load-more event goes to onLoadMore(true).
     */
    protected final LoadStateController loadMore = new LoadStateController() {
        @Override
        protected void onLoadMore() {
            BaseAlbumActivity.this.onLoadMore(true);
        }
    };

    protected BaseAlbumActivity(Context context, long albumId, int channelId, boolean compactLayout) {
        super(context, resources.StyleRes.defaultTheme);
        this.compactLayout = compactLayout;
        pager = new LoadMoreHelper(loadMore, new ScrollThreshold(5));
        this.albumId = albumId;
        this.channelId = channelId;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Starts the list over: the pull layout and the load-more state are reset. Subclasses load
     * their first page after calling this.
     */
    public void refresh() {
        resetList();
    }

    /**
     * Hook for loading the next page; empty here. fromUser is true when the load-more controller
     * asks and false when the pull layout finishes resetting.
     */
    protected void onLoadMore(boolean fromUser) {

    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    private void onCloseButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Uses views found in onCreate, so it can only run after onCreate.
     */
    protected void resetList() {
        pullLayout.reset();
        loadMore.reset();
    }

    /**
     * Marks the list as finished, which also makes canDragContent refuse drags, and turns off
     * pull-to-load.
     */
    protected final void disableLoadMore() {
        loadMore.setNoMore(true);
        pullLayout.setPullToLoadMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.albumListDialog);

        pullLayout = findViewById(IdRes.pullLayout);

        titleView = findViewById(IdRes.title);
        backButton = findViewById(IdRes.back);

        recyclerView = findViewById(IdRes.recyclerView);

        emptyView = findViewById(IdRes.emptyView);
        networkView = findViewById(IdRes.networkView);

        closeButton = findViewById(IdRes.close);

        // Starts in the content state; every view it touches is found above, so this call must
        // stay after the findViewById calls.
        showContent();

        backButton.setOnClickListener(this::onBackButtonClick);
        closeButton.setOnClickListener(this::onCloseButtonClick);

        networkView.setOnRefreshListener(this);
        pager.attach(recyclerView);
        pullLayout.setPtlHandler(new PtlStateListener() {
            @Override
            public void onReset(PtlFrameLayout layout) {
                BaseAlbumActivity.this.onLoadMore(false);
            }

            @Override
            public boolean canDragContent(PtlFrameLayout layout, View content, View target) {
                // Allows a drag only when no load is running, more pages remain, the last load did
                // not fail, and the list is at its bottom (canScrollVertically(1) is false there).
                return !(loadMore.isLoading() || loadMore.isNoMore() || loadMore.isError()) && !recyclerView.canScrollVertically(1);
            }
        });
        pullLayout.setPinContent(true);

        if (!compactLayout) {
            View titleBlock = findViewById(IdRes.titleBlock);
            // Pads the title block by the list's start margin so the title lines up with the
            // list's left edge; setTextSize takes sp by default.
            titleBlock.setPadding(((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).getMarginStart(), 0, 0, 0);
            ((FrameLayout.LayoutParams) titleView.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            titleView.setTextSize(30);
        }
    }

    protected final void showContent() {
        pullLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        networkView.hide();
    }

    protected final void showEmpty() {
        pullLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        networkView.showError();
    }

    /**
     * Leaves the pull layout's visibility as it is and hides the close button with INVISIBLE, so
     * it keeps its space in the layout.
     */
    protected final void showLoading(long delay) {
        emptyView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        networkView.showLoading(delay);
    }
}

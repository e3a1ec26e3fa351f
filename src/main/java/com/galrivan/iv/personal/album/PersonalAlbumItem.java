/*
 * Shows a fixed row of five album cells and fills them from one of two album sources chosen by
 * albumType. setAlbumType has to be called before loadAlbums, which otherwise starts no request.
 * Each successful result is posted to the UI thread, where it replaces the albums list and calls
 * refreshItems, which binds the cells and reports the count to the listener. loadGeneration is
 * shared by the load, cancel and result paths, so a newer load or cancelRequest can discard
 * results still in flight. The inner AlbumAdapter only creates and binds these cells directly here
 * and does not back a RecyclerView.
 */
package com.galrivan.iv.personal.album;

import app.album2.AlbumManager;
import app.album2.AlbumRepository;
import app.album2.Cancelable;
import app.context.AppContext;
import app.locator.ServiceManager;
import app.logging.Logger2;
import mine.ui.AlbumViewHolder;
import mine.ui.BaseViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.personal.PersonalMiscIds;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;

import java.util.ArrayList;
import java.util.List;

public class PersonalAlbumItem extends LinearLayout {
    public static String TAG = "PersonalAlbumItem";
    private final List<VideoAlbum> albums = new ArrayList<>();
    private final List<BaseViewHolder<?>> viewHolders = new ArrayList<>();
    /**
     * Kept as one instance so that removeCallbacks in cancelRequest can find and drop a refresh
     * posted from a background thread.
     */
    private final Runnable refreshRunnable = this::refreshItems;
    private Cancelable pendingRequest;
    // Bumped whenever a load starts or is cancelled; results from older loads are ignored.
    private int loadGeneration;
    private String albumType;
    private AlbumAdapter adapter = new AlbumAdapter();
    private OnDataSetChangeListener dataSetChangeListener;

    public PersonalAlbumItem(Context context) {
        this(context, null);
    }

    public PersonalAlbumItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Creates the five cells up front, each with width 0 and weight 1 so they split the row
     * equally; this count caps how many albums can be shown.
     */
    public PersonalAlbumItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        for (int i = 0; i < 5; i++) {
            BaseViewHolder<?> baseViewHolder = adapter.createViewHolder(this, AlbumAdapter.TYPE_ALBUM);
            baseViewHolder.itemView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            addView(baseViewHolder.itemView);
            viewHolders.add(baseViewHolder);
        }
    }

    /**
     * Binds albums to cells in order and hides the rest, but reports the full album count to the
     * listener even when it exceeds the five cells. Example: with 3 albums the listener gets 3,
     * cells 0 to 2 are bound and visible, and cells 3 and 4 become INVISIBLE, which keeps their
     * space in the row.
     */
    private void refreshItems() {
        // When called off the main thread, it reposts itself through refreshRunnable and returns,
        // so views are only touched on the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(refreshRunnable);
            return;
        }
        OnDataSetChangeListener onDataSetChangeListener = dataSetChangeListener;
        if (onDataSetChangeListener != null) {
            onDataSetChangeListener.onItemCountChanged(albums.size());
        }
        int nextSlot = 0;
        for (int i = 0; i < albums.size() && i < viewHolders.size(); i++) {
            BaseViewHolder<?> baseViewHolder = viewHolders.get(i);
            baseViewHolder.itemView.setVisibility(VISIBLE);
            adapter.onBindViewHolder(baseViewHolder, i);
            nextSlot = i + 1;
        }
        // Hide the holders left without an album
        while (nextSlot < viewHolders.size()) {
            viewHolders.get(nextSlot).itemView.setVisibility(INVISIBLE);
            nextSlot++;
        }
    }

    /**
     * Besides cancelling the stored request, this bumps loadGeneration so any success already
     * queued is ignored. Example: a load started with generation 1, cancelRequest makes it 2, and
     * when that load's posted result runs it sees 1 != 2 and returns without touching albums.
     */
    public void cancelRequest() {
        Cancelable cancelable = pendingRequest;
        if (cancelable != null) {
            cancelable.cancel();
        }
        loadGeneration++;
        removeCallbacks(refreshRunnable);
    }

    /**
     * Cancels the stored request before starting a new one; loadAlbums then bumps loadGeneration
     * for either known album type, so a late result from the cancelled request is dropped too.
     */
    public void reloadAlbums() {
        Cancelable cancelable = pendingRequest;
        if (cancelable != null) {
            cancelable.cancel();
        }
        loadAlbums();
    }

    /**
     * Returns the request that was pending when it was called, except in the subcription branch,
     * which stores and returns the new one. An albumType matching neither string, including null,
     * starts nothing.
     */
    public Cancelable loadAlbums() {
        final Cancelable request = pendingRequest;
        final PersonalService personalService = ServiceManager.getService(PersonalService.class);
        if (TextUtils.equals("record", albumType)) {
            // Captured for each load; the posted success checks it against the field, so only the
            // latest load writes albums.
            final int generation = ++loadGeneration;

            // Asks for page 1 with size 20; failures are ignored, leaving the current albums and
            // cells as they are.
            ServiceManager.getService(PersonalService.class).getPageView().queryAlbums(1, 20, new AlbumRepository.AlbumsCallback<List<VideoAlbum>>() {
                @Override
                public void onSuccess(List<VideoAlbum> results) {
                    Logger2.log(TAG, "album request success:");
                    // Posting moves the list change onto the UI thread, where refreshItems reads
                    // albums; a null or empty result clears the row.
                    PersonalAlbumItem.this.post(() -> {
                        if (generation != loadGeneration) {
                            return;
                        }
                        albums.clear();
                        if (results != null && !results.isEmpty()) {
                            albums.addAll(results);
                        }
                        refreshItems();
                    });
                }
                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            });

        } else if (TextUtils.equals("subcription", albumType)) {
            final AlbumManager albumManager = personalService.getPageFragment();
            final int generation = ++loadGeneration;
            return pendingRequest = albumManager.loadAlbums(new AlbumManager.AlbumsCallback<List<VideoAlbum>>() {
                // Lives in the callback object, which is passed back into every retry, so the
                // count spans all attempts of this load.
                int retryCount = 0;

                @Override
                public void onSuccess(List<VideoAlbum> results) {
                    Logger2.log(TAG, "SUBSCRIPTION request success:");
                    PersonalAlbumItem.this.post(() -> {
                        if (generation != loadGeneration) {
                            return;
                        }
                        albums.clear();
                        if (results != null && !results.isEmpty()) {
                            albums.addAll(results);
                        }
                        refreshItems();
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Retry up to three times
                    if(retryCount++ < 3){
                        albumManager.loadAlbums(this);
                    }
                }
            });
        }
        return request;
    }

    /**
     * Reports 0 to the listener and hides all five cells through refreshItems.
     */
    public void clearAlbums() {
        albums.clear();
        refreshItems();
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public void setOnDataSetChangeListener(OnDataSetChangeListener onDataSetChangeListener) {
        this.dataSetChangeListener = onDataSetChangeListener;
    }

    public interface OnDataSetChangeListener {
        void onItemCountChanged(int i);
    }

    static class TitleViewHolder extends BaseViewHolder<String> {
        /**
         * The holder's itemView is the TextView built in the constructor, so this cast always
         * succeeds.
         */
        final TextView titleView = (TextView) itemView;

        public TitleViewHolder() {
            super(new TextView(AppContext.getInstance()));
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setTextSize(AppContext.resolveDimension(PersonalMiscIds.titleTextSizeRes));
            titleView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Only onCreateViewHolder and onBindViewHolder are called from this class; album data comes
     * from the enclosing albums list and albumType.
     */
    class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder<?>> {
        static final int TYPE_TITLE = 1;
        static final int TYPE_ALBUM = 2;
        static final int TYPE_NO_MORE = 3;

        @Override
        public void onBindViewHolder(BaseViewHolder<?> baseViewHolder, int i) {
            // Holders of any other type are left unbound; album holders get the current albumType
            // on every bind before the album at position i is bound.
            if (baseViewHolder instanceof AlbumViewHolder) {
                AlbumViewHolder albumViewHolder = (AlbumViewHolder) baseViewHolder;
                albumViewHolder.setPageType(albumType);
                albumViewHolder.bindAlbum(albums.get(i), i);
            }
        }


        @Override
        public BaseViewHolder<?> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == AlbumAdapter.TYPE_TITLE) {
                return new TitleViewHolder();
            }
            if (viewType == AlbumAdapter.TYPE_ALBUM) {
                return new AlbumViewHolder(viewGroup);
            }
            return new BaseViewHolder<>(new View(viewGroup.getContext()));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public int getItemViewType(int pos) {
            if (pos < albums.size()) {
                return TYPE_ALBUM;
            }
            return TYPE_NO_MORE;
        }
    }
}

/*
 * Adapts a list of media items for a RecyclerView, inflating one pager page per item and binding
 * it with the item, its position and a shared audio flag. The audio flag lives here: new holders
 * get its current value at creation, and updateAudio stores a new value and asks for every item to
 * be rebound. Each bind also makes the page's back button finish the host activity. release
 * empties the list and drops the activity, so the adapter then reports no items and the back
 * button stops finishing anything.
 */
package app.obribex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.util.ClickThrottle;

import java.util.List;

import app.logging.Logger2;
import player3.LayoutIds;
import player3.ViewIds;

public class MicroPagerAdapter extends RecyclerView.Adapter<ObriBexPagerHolder> {

    private List<IVPlayerContract.IVPlayerMedia> mediaList;
    private Activity activity;

    private boolean audioOn;
    private String logTag = "MicroPagerAdapter";

    public MicroPagerAdapter(List<IVPlayerContract.IVPlayerMedia> mediaList, Activity activity) {
        this.mediaList = mediaList;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final ObriBexPagerHolder holder, final int position) {
        Logger2.log(logTag, "onBindViewHolder holder " + holder + " position " + position);
        // Passing audioOn on every bind lets a recycled holder pick up the current audio setting
        // instead of the one it was created with.
        holder.bindVideoData(mediaList.get(position), position, audioOn);
        // The listener is set again on each bind because holders are recycled and must not keep a
        // previous binding's listener.
        ClickThrottle.setDefaultThrottledClickListener(holder.itemView.findViewById(ViewIds.backButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity becomes null after release(), and the isFinishing check avoids calling
                // finish on an activity that is already closing.
                if (activity != null && !activity.isFinishing()) {
                    Logger2.log(logTag, "onBindViewHolder onClick back ");
                    activity.finish();
                }
            }
        });
    }

    @Override
    public ObriBexPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View pagerView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.microPagerItem, parent, false);
        ObriBexPagerHolder holder = new ObriBexPagerHolder(pagerView, audioOn);
        Logger2.log(logTag, "onCreateViewHolder " + holder);
        return holder;
    }

    public void updateAudio(boolean audioOn) {
        Logger2.log(logTag, "updateAudio " + audioOn);
        this.audioOn = audioOn;
        // The payload is not read by a payload-aware bind override, so RecyclerView's default
        // routes it to the full onBindViewHolder above; with 4 items this rebinds positions 0 to
        // 3.
        notifyItemRangeChanged(0, getItemCount(), audioOn);
    }


    @Override
    public int getItemCount() {
        // A null list reports zero pages rather than throwing.
        if (mediaList == null) {
            return 0;
        }
        return mediaList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void release() {
        // The list is the same object given to the constructor, so the caller's list is emptied
        // too.
        mediaList.clear();
        activity = null;
    }
}

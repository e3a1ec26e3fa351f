/*
 * Backs a ListView of audio tracks, with one row per language. The row for the current language is
 * marked selected and cannot be clicked. updateTrackInfo rebuilds the row list from an
 * AudioTrackInfo; the constructor calls it, and the panel view calls it again on updateView.
 * Clicking any other row reads that row's position from its view tag and passes the matching track
 * to the TrackSelectListener.
 */
package audiotrack;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.TrackSelectListener;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;

import org.velreren.context.QyContext;

public class AudioTrackAdapter extends BaseAdapter implements View.OnClickListener {

    private AudioTrackInfo trackInfo;
    /**
     * Language code of the current track. It stays 0 until some info reports a current track, and
     * it keeps its old value when new info has none.
     */
    private int selectedLanguage;
    private List<AudioTrack> tracks;
    /**
     * The activity is held weakly so the adapter does not keep it alive. When the reference is
     * empty, row inflation uses the application context instead.
     */
    private WeakReference<Activity> activityRef;

    private TrackSelectListener<AudioTrack> listener;

    public AudioTrackAdapter(Activity activityRef, AudioTrackInfo trackInfo,
            TrackSelectListener listener) {
        this.activityRef = new WeakReference<Activity>(activityRef);
        this.trackInfo = trackInfo;
        this.listener = listener;

        updateTrackInfo(trackInfo);
    }

    /**
     * Only called after updateTrackInfo has checked that trackInfo is non-null. When the info has
     * no track list, the previous rows are left untouched. Example: tracks with languages [1, 2,
     * 1] give two rows, the first language-1 track and the language-2 track.
     */
    private void buildTrackList() {
        List<AudioTrack> trackList = trackInfo.getAllAudioTracks();
        if (trackList == null) {
            return;
        }

        // Keep only the first track of each language.
        Set<Integer> repeatJudge = new HashSet<Integer>();
        if (tracks == null) {
            tracks = new ArrayList<AudioTrack>();
        } else {
            tracks.clear();
        }
        for (AudioTrack audioTrack : trackList) {
            if (repeatJudge.add(audioTrack.getLanguage())) {
                tracks.add(audioTrack);
            }
        }
    }

    @Override
    public AudioTrack getItem(int position) {
        if (tracks != null) {
            // Throws for a position outside the deduplicated list. The ListView only asks for
            // positions below getCount.
            return tracks.get(position);
        }
        return null;
    }

    public void updateTrackInfo(AudioTrackInfo info) {
        if (info == null) {
            return;
        }
        trackInfo = info;
        buildTrackList();
        AudioTrack curAudioTrack = info.getCurrentAudioTrack();
        if (curAudioTrack != null) {
            selectedLanguage = curAudioTrack.getLanguage();
        }
    }

    @Override
    public int getCount() {
        return (tracks != null) ? tracks.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; BaseAdapter's default
        // hasStableIds is false.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.debug("PlayerAudioTrackAdapter", "getView position ", position, " , view = ",
                convertView);
        ViewHolder holder;
        if (convertView == null) {
            Context context = PlayerContextUtils
                    .getPlayerContext(activityRef != null && activityRef.get() != null ? activityRef
                            .get() : QyContext.getAppContext());
            convertView = View.inflate(context, LayoutIds.audioTrackItem, null);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(ViewIds.trackItemText);

            // The holder is stored under a keyed tag so the plain tag stays free for the row
            // position that onClick reads.
            convertView.setTag(ViewIds.viewHolderTag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(ViewIds.viewHolderTag);
        }

        AudioTrack audioTrack = getItem(position);
        if (audioTrack == null) {
            return convertView;
        }

        String label = StringUtils2.defaultIfNull(audioTrack.getLanguageDescription(), "");
        holder.label.setText(label);

        // Both branches reset the listener, tag and selected state, because a recycled view may
        // carry settings from another row. With a null listener, tapping the current language does
        // nothing.
        if (selectedLanguage == audioTrack.getLanguage()) {
            convertView.setOnClickListener(null);
            holder.label.setSelected(true);
        } else {
            convertView.setOnClickListener(this);
            convertView.setTag(Integer.valueOf(position));
            holder.label.setSelected(false);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only rows that got this listener had their plain tag set to an Integer position, so
            // the unboxing here is done only for those rows.
            int position = (Integer) v.getTag();
            AudioTrack track = tracks.get(position);
            listener.onSelect(track);
        }
    }

    static class ViewHolder {
        TextView label;
    }

}

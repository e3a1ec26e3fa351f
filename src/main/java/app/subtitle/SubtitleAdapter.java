/*
 * Backs a list of subtitle choices. setSubtitleInfo takes all subtitles and the current one from a
 * SubtitleInfo, and getView labels each row from PlayerConstants.subtitleMap by subtitle type. The
 * row matching the current subtitle's type is marked selected and gets no click listener. Every
 * other row carries its position as the plain view tag and forwards clicks to the listener passed
 * in, which uses that tag to pick the subtitle.
 */
package app.subtitle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.playerutil.PlayerContextUtils;

import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class SubtitleAdapter extends BaseAdapter {
    private WeakReference<Activity> activityRef;
    private View.OnClickListener clickListener;
    private SubtitleInfo subtitleInfo;
    private List<Subtitle> subtitles;
    private Subtitle currentSubtitle;

    /**
     * The activity is held weakly; once it is gone, getView inflates rows with the application
     * context instead.
     */
    public SubtitleAdapter(Activity activity, View.OnClickListener listener) {
        activityRef = new WeakReference<>(activity);
        clickListener = listener;
    }

    @Override
    public Subtitle getItem(int position) {
        // Returns null when no list is set or position is at or past the count, for example
        // position 3 with three subtitles.
        if (subtitles != null && getCount() > position) {
            return subtitles.get(position);
        }

        return null;
    }

    public void setCurrentSubtitle(Subtitle subtitle) {
        currentSubtitle = subtitle;
    }

    /**
     * A null info leaves the previous list and current subtitle as they were.
     */
    public void setSubtitleInfo(SubtitleInfo info) {
        this.subtitleInfo = info;

        if (subtitleInfo != null) {
            subtitles = subtitleInfo.getAllSubtitles();

            setCurrentSubtitle(subtitleInfo.getCurrentSubtitle());
        }
    }

    @Override
    public int getCount() {
        return subtitles != null ? subtitles.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger2.log("PlayerSubtitleAdapter", "getView position = ", position, " , view = ", convertView);
        ViewHolder holder = null;
        if (convertView == null) {
            Context baseContext = (activityRef != null && activityRef.get() != null) ? activityRef.get() : QyContext.getAppContext();
            Context context = PlayerContextUtils.getPlayerContext(baseContext);
            convertView = View.inflate(context, LayoutIds.subtitle_item, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(ViewIds.subtitle_item_text);
            // The holder is stored under a keyed tag, so the plain tag stays free for the row
            // position set below.
            convertView.setTag(ViewIds.subtitle_item_holder, holder);
            convertView.setOnClickListener(clickListener);
        } else {
            holder = (ViewHolder) convertView.getTag(ViewIds.subtitle_item_holder);
        }

        Subtitle item = getItem(position);
        if (item == null) {
            return convertView;
        }
        Map<Integer, String> mapSubtitle = PlayerConstants.subtitleMap;
        if (mapSubtitle.containsKey(item.getType())) {
            holder.label.setText(mapSubtitle.get(item.getType()));
        }

        // Matching is by type, not identity. With subtitles of types 1, 2, 3 and a current type of
        // 2, row 1 is selected and unclickable, while rows 0 and 2 get tags 0 and 2.
        if (currentSubtitle.getType() == item.getType()) {
            convertView.setOnClickListener(null);
            holder.label.setSelected(true);
        } else {
            convertView.setOnClickListener(clickListener);
            convertView.setTag(position);
            holder.label.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView label;
    }
}

/*
 * Backs a grid of cast entries, where each cell shows an entry's name, a role line and a 300x300
 * icon. On phones only the first four entries are shown until setExpand(true) widens the visible
 * list to all of them, while on tablets the constructor shows the full list from the start.
 * getView reuses recycled cells through a ViewHolder stored in the cell's tag under the ITEM_HEAD
 * key, and it tags each cell's root with the entry's id.
 */
package com.iqiyi.videoview.panelservice.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.startup.DeviceFeatures;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

public class RightPanelAlbumDetailGridAdapter extends BaseAdapter {
    /**
     * The full list as passed in, which this class never modifies; it must be non-null, because
     * the constructor calls size() on it.
     */
    private List<CharacterForPad> mDataList;
    /**
     * The list the grid actually renders, either mDataList itself or a four-element view over a
     * copy of it; getCount, getItem and getView all read this list.
     */
    private List<CharacterForPad> mRealShowList;
    private boolean mExpand = false;

    private IAlbumDetailClickLis iAlbumDetailClickLis;

    public RightPanelAlbumDetailGridAdapter(List<CharacterForPad> list, IAlbumDetailClickLis iAlbumDetailClickLis) {
        this.mDataList = list;
        // Example: on a phone with 7 entries the list is copied and cut to indexes 0..3, so
        // getCount returns 4; with 3 entries, or on any tablet, the same list object is shown.
        this.mRealShowList = DeviceFeatures.isTablet() || this.mDataList.size() <= 4 ? this.mDataList : new ArrayList<>(this.mDataList).subList(0, 4);
        this.iAlbumDetailClickLis = iAlbumDetailClickLis;
    }

    @Override
    public int getCount() {
        return StringUtils2.isEmptyList(this.mRealShowList) ? 0 : this.mRealShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRealShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater;
            if (DeviceFeatures.isTablet()) {
                inflater = LayoutInflater.from(QyContext.getAppContext());
                convertView = inflater.inflate(LayoutIds.ALBUM_DETAIL_GRID_ITEM_TABLET, null);
            } else {
                inflater = LayoutInflater.from(QyContext.getAppContext());
                convertView = inflater.inflate(LayoutIds.ALBUM_DETAIL_GRID_ITEM, null);
            }
            holder = new ViewHolder();
            holder.head = convertView.findViewById(ViewIds.ITEM_HEAD);
            holder.name = convertView.findViewById(ViewIds.ITEM_NAME);
            holder.act = convertView.findViewById(ViewIds.ITEM_ACT);
            holder.right_margin = convertView.findViewById(ViewIds.ITEM_RIGHT_MARGIN);

            holder.parentView = convertView;
            // The holder goes under a keyed tag so that the plain tag stays free for the entry id
            // set further down.
            convertView.setTag(ViewIds.ITEM_HEAD, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(ViewIds.ITEM_HEAD);
        }

        CharacterForPad celeDetail = mRealShowList.get(position);
        holder.name.setText(celeDetail.name);
        // An empty character falls back to role; on tablets a non-empty character other than "导演"
        // gets the "饰 " prefix, while phones show the character unchanged.
        String act = celeDetail.character;
        if (StringUtils2.isEmpty(act)) {
            act = celeDetail.role;
        } else {
            if (DeviceFeatures.isTablet()) {
                if (!act.equals("导演")) {
                    act = "饰 " + celeDetail.character;
                }
            }
        }
        String url = PicUrlUtils.insertSizeSuffix(celeDetail.getIcon(), 300, 300);
        ImageLoaderHelper.loadImageInternal(parent.getContext(),
                holder.head, url, null,
                true);
        holder.act.setText(act);
        holder.parentView.setTag(celeDetail.id);

        return convertView;
    }

    class ViewHolder {
        public TextView name;

        public View parentView;
        public TextView act;

        public ImageView head;
        public ImageView right_margin;

    }

    public void setExpand(boolean expand) {
        // Collapsing rebuilds the four-item view from mDataList even on a tablet, and
        // notifyDataSetChanged makes the grid call getCount and getView again.
        this.mRealShowList = expand || this.mDataList.size() <= 4 ? this.mDataList : new ArrayList<>(this.mDataList).subList(0, 4);
        notifyDataSetChanged();
    }
}

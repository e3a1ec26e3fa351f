/*
 * Supplies the rows of a home-screen collection widget from the album list kept by
 * BaseWidgetAdapter, capped at six. Each row inflates headerLayout, is filled by bindItem, and
 * gets a fill-in intent for play history carrying its position and the album's aid and tvid.
 */
package app.widget.album;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galrivan.iv.widget.Album;

import java.util.List;

import app.bootstrap.LayoutResIds;
import app.bootstrap.ViewResIds;

import iv.widget.BaseWidgetAdapter;
import iv.widget.WidgetUtil;

public class AlbumRemoteViewsFactory extends BaseWidgetAdapter {

    private boolean loaded = false;

    public AlbumRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected String getAdapterName() {
        return "4X";
    }

    @Override
    public int getCount() {
        // At most six rows are shown: ten albums give 6, and four give 4.
        return albums.size() < 6 ? albums.size() : 6;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutResIds.headerLayout);
        // With an empty list the row is returned unbound, still using the inflated layout.
        if (albums != null && albums.size() > 0) {
            final Album album = albums.get(position);
            bindItem(remoteViews, album, position);
            remoteViews.setOnClickFillInIntent(ViewResIds.itemContainer, WidgetUtil.playHistoryIntent(position, album.getAid(), album.getTvid()));
        }
        return remoteViews;
    }
}

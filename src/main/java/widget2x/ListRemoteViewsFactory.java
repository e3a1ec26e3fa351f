package widget2x;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galrivan.iv.widget.Album;

import app.bootstrap.LayoutResIds;
import app.bootstrap.ViewResIds;

import iv.widget.BaseWidgetAdapter;
import iv.widget.WidgetUtil;

/**
 * The album list of the 2x widget: the same rows as the 4X and 8X lists (cover, badge, title; a
 * tap plays the album from the history), fewer of them.
 */
public class ListRemoteViewsFactory extends BaseWidgetAdapter {

    /** The most rows the 2x cell shows. */
    private static final int MAX_ROWS = 2;

    public ListRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected String getAdapterName() {
        return "2X";
    }

    @Override
    public int getCount() {
        return Math.min(albums.size(), MAX_ROWS);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // With no albums, the bare row layout is returned, with no binding and no click intent.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutResIds.headerLayout);
        if (albums != null && position < albums.size()) {
            final Album album = albums.get(position);
            bindItem(remoteViews, album, position);
            remoteViews.setOnClickFillInIntent(ViewResIds.itemContainer,
                    WidgetUtil.playHistoryIntent(position, album.getAid(), album.getTvid()));
        }
        return remoteViews;
    }
}

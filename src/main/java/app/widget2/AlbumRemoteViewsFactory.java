/*
 * Supplies the rows of a collection app widget: at most four entries from the inherited albums
 * list. Each row is built from LayoutResIds.footerLayout and filled with the album's hot, reason,
 * focus and tag values plus a click fill-in intent.
 */
package app.widget2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.galrivan.iv.widget.Album;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import app.bootstrap.LayoutResIds;
import app.bootstrap.ViewResIds;

import iv.widget.BaseWidgetAdapter;
import iv.widget.WidgetUtil;

public class AlbumRemoteViewsFactory extends BaseWidgetAdapter {
    public AlbumRemoteViewsFactory(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected String getAdapterName() {
        return "8X";
    }

    @Override
    public int getCount() {
        // Caps the row count at four. The host asks getViewAt only for positions below this count,
        // which keeps position inside albums.
        return albums.size() >= 4 ? 4 : albums.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutResIds.footerLayout);
        if (albums != null && albums.size() > 0) {
            Album album = albums.get(position);
            bindItem(remoteViews, album, position);
            //热度
            remoteViews.setTextViewText(ViewResIds.hotTextId, album.getHot());
            //描述
            if(!StringUtils2.isEmpty(album.getReason())){
                remoteViews.setViewVisibility(ViewResIds.reasonTextId, View.VISIBLE);
                remoteViews.setTextViewText(ViewResIds.reasonTextId, album.getReason());
            } else {
                remoteViews.setViewVisibility(ViewResIds.reasonTextId, View.INVISIBLE);
            }
            //备注信息
            remoteViews.setTextViewText(ViewResIds.focusTextId, album.getFocus());
            //标签
            if(!StringUtils2.isEmpty(album.getTagType())){
                remoteViews.setViewVisibility(ViewResIds.tagTextId, View.VISIBLE);
                remoteViews.setTextViewText(ViewResIds.tagTextId, album.getTagType());
            } else {
                remoteViews.setViewVisibility(ViewResIds.tagTextId, View.GONE);
            }


            // The fill-in intent merges with the template pending intent set on the collection
            // view, carrying this row's position and album ids.
            remoteViews.setOnClickFillInIntent(ViewResIds.itemRootId,
                    WidgetUtil.playHistoryIntent(position, album.getAid(), album.getTvid()));
        }
        return remoteViews;
    }
}

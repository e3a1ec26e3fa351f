/*
 * Supplies album rows to a collection widget through RemoteViewsFactory. The album list is
 * reloaded from the "widget_data" preferences file under key "list" on creation and on each
 * data-set change, and it is cleared on destroy. Subclasses provide the adapter name and call
 * bindItem to fill one row. bindItem loads a rounded cover bitmap synchronously, sets the badge
 * and title, then chooses which of the record mark, number and badge views show. On narrow screens
 * the isRecord field, set while position 0 is bound, shifts the numbering of later positions.
 */
package iv.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galrivan.iv.widget.Album;

import app.startup.DeviceFeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.bootstrap.DrawableResIds;
import app.bootstrap.ViewResIds;

public abstract class BaseWidgetAdapter implements RemoteViewsService.RemoteViewsFactory {
    String logTag = "QYWidget_BaseWidgetAdapter";
    protected final Context context;


    protected List<Album> albums = new ArrayList<>();
    /**
     * Carries state between bindItem calls. It is set from the item at position 0, or from every
     * item on wide screens, and read for positions 1 to 4.
     */
    private boolean isRecord = false;


    public BaseWidgetAdapter(Context context, Intent intent) {
        this.context = context;
    }


    @Override
    public void onCreate() {
        AlbumPrefs albumPrefs = new AlbumPrefs(context, "widget_data");
        // An absent key or unparsable JSON leaves an empty list rather than null.
        albums = albumPrefs.loadList("list", Album.class);


    }

    @Override
    public void onDataSetChanged() {
        AlbumPrefs albumPrefs = new AlbumPrefs(context, "widget_data");
        albums = albumPrefs.loadList("list", Album.class);
        Log.i(logTag, "onDataSetChanged " + getAdapterName() + ",size=" + albums.size());

    }

    @Override
    public void onDestroy() {
        albums.clear();
    }

    protected abstract String getAdapterName();


    /**
     * Returning null lets the widget host use its default loading view.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so together with stable ids an id belongs to a slot, not to a
        // particular album.
        return (long) position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Each of these three helpers sets all three of the record mark, number and badge views, so
     * whichever runs last decides what the row shows.
     */
    protected void showPlayLayout(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(ViewResIds.recordMarkView, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.numberView, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.badgeView, View.VISIBLE);
    }

    /**
     * Shows only the record mark of the three views; bindItem uses it for record-type albums.
     */
    protected void showNumLayout(RemoteViews remoteViews) {
        Log.i(logTag, "hidenum");
        remoteViews.setViewVisibility(ViewResIds.numberView, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.recordMarkView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.badgeView, View.GONE);
    }

    /**
     * Shows the number and badge and hides the record mark; bindItem uses it after a number
     * drawable has been set.
     */
    protected void showRecordLayout(RemoteViews remoteViews) {
        Log.i(logTag, "hideRecord");
        remoteViews.setViewVisibility(ViewResIds.recordMarkView, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.badgeView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.numberView, View.VISIBLE);
    }

    /**
     * Blocks on the Glide request, so it must be called off the main thread. Only
     * ExecutionException and InterruptedException are caught, and when one occurs the row keeps
     * whatever title and visibility it had before.
     */
    public void bindItem(RemoteViews remoteViews, Album album, int pos) {
        Log.i(logTag, getAdapterName() + ":" + pos + ":" + album.getName());
        // Applies a 25-pixel corner radius to the loaded bitmap.
        RequestOptions bitmapGlideOptions = RequestOptions.bitmapTransform(new RoundedCorners(25));
        try {
            String imgUrl = album.getImg_pro();
            if (DeviceFeatures.isWideScreen()) {
                imgUrl = album.getImg_land();
            }
            Bitmap imgBitmap = Glide.with(context).asBitmap().load(imgUrl).apply(bitmapGlideOptions).submit().get();
            remoteViews.setImageViewBitmap(ViewResIds.coverView, imgBitmap);

            // A badge drawable is set only for icon ids "1" and "2"; any other value leaves the
            // badge image unchanged.
            if (album.getIconid().equals("2")) {
                remoteViews.setImageViewResource(ViewResIds.badgeView, DrawableResIds.badgeType2);
            } else if (album.getIconid().equals("1")) {
                remoteViews.setImageViewResource(ViewResIds.badgeView, DrawableResIds.badgeType1);
            }
            remoteViews.setTextViewText(ViewResIds.titleView, album.getName());
            // Wide screens skip numbering: a record-type album shows the record mark, and any
            // other album shows the play layout.
            if (DeviceFeatures.isWideScreen()) {
                isRecord = album.getType().equals("1");
                if (isRecord) {
                    remoteViews.setImageViewResource(ViewResIds.recordMarkView, DrawableResIds.recordMark);
                    showNumLayout(remoteViews);
                } else {
                    showPlayLayout(remoteViews);
                }
            } else {
                // Worked example for narrow screens: if position 0 is record-type, positions 1 to
                // 4 show numbers 1 to 4. Otherwise positions 0 to 3 show numbers 1 to 4 and
                // position 4 gets the play layout. Positions past 4 get the play layout. This
                // depends on position 0 being bound before the others on the same adapter.
                switch (pos) {
                    case 0:
                        isRecord = album.getType().equals("1");
                        if (isRecord) {
                            remoteViews.setImageViewResource(ViewResIds.recordMarkView, DrawableResIds.recordMark);
                            showNumLayout(remoteViews);
                            return;
                        }
                        remoteViews.setImageViewResource(ViewResIds.numberView, DrawableResIds.number1);
                        break;
                    case 1:
                        remoteViews.setImageViewResource(ViewResIds.numberView, isRecord ? DrawableResIds.number1 : DrawableResIds.number2);
                        break;
                    case 2:
                        remoteViews.setImageViewResource(ViewResIds.numberView, isRecord ? DrawableResIds.number2 : DrawableResIds.number3);
                        break;
                    case 3:
                        remoteViews.setImageViewResource(ViewResIds.numberView, isRecord ? DrawableResIds.number3 : DrawableResIds.number4);
                        break;
                    case 4:
                        if (isRecord) {
                            remoteViews.setImageViewResource(ViewResIds.numberView, DrawableResIds.number4);
                            break;
                        } else {
                            showPlayLayout(remoteViews);
                            return;
                        }

                    default:
                        showPlayLayout(remoteViews);
                        return;

                }
                // Reached only through a break, which happens once a number drawable has been set.
                showRecordLayout(remoteViews);
            }

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }


    }

}

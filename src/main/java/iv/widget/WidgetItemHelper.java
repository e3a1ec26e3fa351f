/*
 * Fills one item of a widget laid out with fixed per-position views. The id getters map positions
 * 0 to 2 to their own cover, title, record mark, number, badge and click views, and map other
 * positions to fallback ids. bindWidgetItem reloads the album list from the "widget_data"
 * preferences and loads a rounded cover synchronously through Glide. It then sets the badge and
 * title, picks a layout with the apply helpers and attaches a play-history click intent.
 */
package iv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galrivan.iv.widget.Album;

import app.startup.DeviceFeatures;

import java.util.List;
import java.util.concurrent.ExecutionException;

import app.bootstrap.DrawableResIds;
import app.bootstrap.ViewResIds;

public abstract class WidgetItemHelper {

    static String logTag = "WidgetItemUpdate";

    public static int getIconViewId(int pos) {
        switch (pos) {
            case 0:
                return ViewResIds.recordMarkView0;
            case 1:
                return ViewResIds.recordMarkView1;
            case 2:
                return ViewResIds.recordMarkView2;
            default:
                return ViewResIds.recordMarkView;

        }
    }

    public static int getImageViewId(int pos) {
        switch (pos) {
            case 0:
                return ViewResIds.coverView0;
            case 1:
                return ViewResIds.coverView1;
            case 2:
                return ViewResIds.coverView2;
            default:
                return ViewResIds.coverView;

        }
    }
    public static int getTextViewId(int pos) {
        switch (pos) {
            case 0:
                return ViewResIds.titleView0;
            case 1:
                return ViewResIds.titleView1;
            case 2:
                return ViewResIds.titleView2;
            default:
                return ViewResIds.titleView;

        }
    }

    public static int getTypeIconViewId(int pos) {
        switch (pos) {
            case 0:
                return ViewResIds.numberView0;
            case 1:
                return ViewResIds.numberView1;
            case 2:
                return ViewResIds.numberView2;
            default:
                return ViewResIds.numberView;

        }
    }

    /**
     * Unlike the other getters, positions outside 0 to 2 map to clickView0 rather than to an
     * unsuffixed id.
     */
    public static int getClickViewId(int pos) {
        switch (pos) {
            case 0:
                return ViewResIds.clickView0;
            case 1:
                return ViewResIds.clickView1;
            case 2:
                return ViewResIds.clickView2;
            default:
                return ViewResIds.clickView0;

        }
    }

    public static int getRecordViewId(int pos) {
        switch (pos) {
            case 0:
                return ViewResIds.badgeView0;
            case 1:
                return ViewResIds.badgeView1;
            case 2:
                return ViewResIds.badgeView2;
            default:
                return ViewResIds.badgeView;

        }
    }

    /**
     * Each apply helper sets all three of the record mark, number and badge views, so the last
     * call decides which of them show.
     */
    protected static void applyPlayLayout(RemoteViews remoteViews, int pos) {
        remoteViews.setViewVisibility(getIconViewId(pos), View.GONE);
        remoteViews.setViewVisibility(getTypeIconViewId(pos), View.GONE);
        remoteViews.setViewVisibility(getRecordViewId(pos), View.VISIBLE);
    }

    /**
     * Shows only the record mark; used for albums of type "1".
     */
    protected static void applyRecordLayout(RemoteViews remoteViews, int pos) {
        Log.i(logTag, "hidenum");
        remoteViews.setViewVisibility(getTypeIconViewId(pos), View.GONE);
        remoteViews.setViewVisibility(getIconViewId(pos), View.VISIBLE);
        remoteViews.setViewVisibility(getRecordViewId(pos), View.GONE);
    }

    /**
     * Shows the number and badge and hides the record mark; used once a number drawable has been
     * set.
     */
    protected static void applyNumLayout(RemoteViews remoteViews, int pos) {
        Log.i(logTag, "hideRecord");
        remoteViews.setViewVisibility(getIconViewId(pos), View.GONE);
        remoteViews.setViewVisibility(getRecordViewId(pos), View.VISIBLE);
        remoteViews.setViewVisibility(getTypeIconViewId(pos), View.VISIBLE);
    }

    /**
     * Reads and parses the whole list on every call, so binding n items parses the JSON n times. A
     * position at or beyond the list size, including any position on an empty list, throws
     * IndexOutOfBoundsException, which is not caught. Blocks on Glide, so it must not run on the
     * main thread.
     */
    public static void bindWidgetItem(RemoteViews remoteViews, int pos, Context context) {
        AlbumPrefs albumPrefs = new AlbumPrefs(context, "widget_data");
        List<Album> albumList = albumPrefs.loadList("list", Album.class);
        Album album = albumList.get(pos);
        Log.i(logTag, pos + ":" + album.getName());
        // Rounds the cover's corners with a 25-pixel radius.
        RequestOptions bitmapGlideOptions = RequestOptions.bitmapTransform(new RoundedCorners(25));
        try {
            String imgUrl = album.getImg_pro();
            // Large screens load img_land instead of img_pro.
            if (DeviceFeatures.isLargeScreen()) {
                imgUrl = album.getImg_land();
            }
            Bitmap imgBitmap = Glide.with(context).asBitmap().load(imgUrl).apply(bitmapGlideOptions).submit().get();
            remoteViews.setImageViewBitmap(getImageViewId(pos), imgBitmap);

            // Only icon ids "1" and "2" set a badge drawable; any other value leaves the badge
            // view's image as it was.
            if (album.getIconid().equals("2")) {
                remoteViews.setImageViewResource(getRecordViewId(pos), DrawableResIds.badgeType2);
            } else if (album.getIconid().equals("1")) {
                remoteViews.setImageViewResource(getRecordViewId(pos), DrawableResIds.badgeType1);
            }
            remoteViews.setTextViewText(getTextViewId(pos), album.getName());
            if (DeviceFeatures.isLargeScreen()) {
                // Large screens get no numbering: type "1" albums show the record mark and others
                // show the play layout.
                if (album.getType().equals("1")) {
                    remoteViews.setImageViewResource(getIconViewId(pos), DrawableResIds.recordMark);
                    applyRecordLayout(remoteViews, pos);
                } else {
                    applyPlayLayout(remoteViews, pos);
                }
                // The click intent carries the position, aid and tvid. If the Glide load throws,
                // the catch skips this line and no click intent is set on this call.
                remoteViews.setOnClickPendingIntent(getClickViewId(pos), WidgetUtil.playHistoryPendingIntent(context, pos, album.getAid(), album.getTvid()));
            } else {
                // Worked example for smaller screens: positions 0 to 3 show numbers 1 to 4, except
                // that position 0 shows the record mark when its album is type "1". Position 4 and
                // later get the play layout. Unlike BaseWidgetAdapter, later numbers do not shift
                // when position 0 is a record.
                switch (pos) {
                    case 0:
                        if (album.getType().equals("1")) {
                            remoteViews.setImageViewResource(getIconViewId(pos), DrawableResIds.recordMark);
                            applyRecordLayout(remoteViews, pos);
                        } else {
                            remoteViews.setImageViewResource(getTypeIconViewId(pos), DrawableResIds.number1);
                            applyNumLayout(remoteViews, pos);
                        }
                        break;
                    case 1:
                        remoteViews.setImageViewResource(getTypeIconViewId(pos), DrawableResIds.number2);
                        applyNumLayout(remoteViews, pos);
                        break;
                    case 2:
                        remoteViews.setImageViewResource(getTypeIconViewId(pos), DrawableResIds.number3);
                        applyNumLayout(remoteViews, pos);
                        break;
                    case 3:
                        remoteViews.setImageViewResource(getTypeIconViewId(pos), DrawableResIds.number4);
                        applyNumLayout(remoteViews, pos);
                        break;
                    default:
                        applyPlayLayout(remoteViews, pos);
                }

                remoteViews.setOnClickPendingIntent(getClickViewId(pos), WidgetUtil.playHistoryPendingIntent(context, pos, album.getAid(), album.getTvid()));
            }

        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}

package app.widget.album;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import iv.widget.BaseWidget;

/**
 * A widget that takes all of its behaviour from BaseWidget and only names its layout "4x".
 */
public class AlbumWidget4x extends BaseWidget {

    public AlbumWidget4x(Context context, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        super(context, appWidgetIds, appWidgetManager);
    }

    @Override
    public String getLayoutName() {
        return "4x";
    }
}

package mini;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import iv.widget.BaseWidget;

/**
 * The smallest home screen widget, identified by the layout name "2x".
 */
public class AlbumWidget2x extends BaseWidget {

    public AlbumWidget2x(Context context, int[] widgetIds, AppWidgetManager appWidgetManager) {
        super(context, widgetIds, appWidgetManager);
    }

    @Override
    public String getLayoutName() {
        return "2x";
    }
}

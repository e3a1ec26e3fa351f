/*
 * Widget class that passes its context, widget ids and AppWidgetManager to BaseWidget unchanged
 * and reports "8x" as its layout name.
 */
package app.widget2;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import iv.widget.BaseWidget;

public class AlbumWidget8x extends BaseWidget {

    public AlbumWidget8x(Context context, int[] widgetIds, AppWidgetManager appWidgetManager) {
        super(context, widgetIds, appWidgetManager);
    }

    @Override
    public String getLayoutName() {
        return "8x";
    }

}

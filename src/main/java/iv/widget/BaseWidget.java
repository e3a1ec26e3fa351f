/*
 * Base for home-screen widgets. Construction builds RemoteViews from the subclass's layout name,
 * binds click actions, resets visibility and pushes the result to every given widget id.
 */
package iv.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

public abstract class BaseWidget {
    /**
     * getLayoutName runs here and in the constructor before subclass fields are set, so it must
     * not read them.
     */
    String logTag = "QYWidget_BaseBindWidget" + getLayoutName();

    protected Context context;

    protected int[] widgetIds;

    protected AppWidgetManager appWidgetManager;
    protected RemoteViews remoteViews;


    public BaseWidget(Context context, int[] widgetIds, AppWidgetManager appWidgetManager) {
        this.context = context;
        this.widgetIds = widgetIds;
        this.appWidgetManager = appWidgetManager;
        this.remoteViews = WidgetUtil.createRemoteViews(getLayoutName(), this.context);
        updateWidget();
    }

    public void updateWidget() {
        Log.i(logTag, "updateAppWidget:bind base widget");
        //绑定点击跳转
        WidgetUtil.bindClickActions(this.remoteViews,this.context,this.widgetIds);

        WidgetUtil.resetVisibility(remoteViews);
        appWidgetManager.updateAppWidget(widgetIds, remoteViews);
    }


    public abstract String getLayoutName();


}

/*
 * Small-size provider that returns "2x" as its size tag. After the shared setup, it builds the
 * AlbumWidget2x view and binds the first id to "2x" only when that id is not yet bound, so
 * repeated updates do not rebuild it.
 */
package com.galrivan.iv.widget;

import android.content.Context;

import mini.AlbumWidget2x;

import iv.widget.WidgetUtil;

public class QiyiWidget2x extends BaseWidget {

    @Override
    protected String getWidgetSize() {
        return "2x";
    }

    @Override
    protected void setupWidget(Context context, int[] appWidgetIds) {
        super.setupWidget(context, appWidgetIds);
        if (!hasLoadedData()) {
            new AlbumWidget2x(context, appWidgetIds, appWidgetManager);
            // 给widget设置类型
            WidgetUtil.bindWidget(getWidgetSize(), appWidgetIds[0]);
        }
    }
}

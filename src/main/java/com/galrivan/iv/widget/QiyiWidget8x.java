/*
 * Large-size provider that returns "8x" as its size tag. After the shared setup, it builds the
 * AlbumWidget8x view and binds the first id to "8x" only when that id is not yet bound under this
 * size, so later updates skip the rebuild.
 */
package com.galrivan.iv.widget;

import android.content.Context;

import app.widget2.AlbumWidget8x;

import iv.widget.WidgetUtil;

public class QiyiWidget8x extends BaseWidget {


    @Override
    protected String getWidgetSize() {
        return "8x";
    }


    @Override
    protected void setupWidget(Context context, int[] appWidgetIds) {
        super.setupWidget(context, appWidgetIds);
        if (!hasLoadedData()) {
            new AlbumWidget8x(context, appWidgetIds, appWidgetManager);
            // 给widget设置类型
            WidgetUtil.bindWidget(getWidgetSize(), appWidgetIds[0]);
        }
    }

}

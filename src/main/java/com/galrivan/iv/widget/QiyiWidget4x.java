/*
 * Medium-size provider that returns "4x" as its size tag. After the shared setup, it builds the
 * AlbumWidget4x view and binds the first id to "4x" only when that id is not yet bound under this
 * size, so later updates skip the rebuild.
 */
package com.galrivan.iv.widget;

import android.content.Context;

import app.widget.album.AlbumWidget4x;

import iv.widget.WidgetUtil;

public class QiyiWidget4x extends BaseWidget {

    @Override
    protected String getWidgetSize() {
        return "4x";
    }

    @Override
    protected void setupWidget(Context context, int[] appWidgetIds) {
        super.setupWidget(context, appWidgetIds);
        if (!hasLoadedData()) {
            new AlbumWidget4x(context, appWidgetIds, appWidgetManager);
            // 给widget设置类型
            WidgetUtil.bindWidget(getWidgetSize(), appWidgetIds[0]);
        }
    }

}

/*
 * Extends the AndroidX ViewPager only to guard drawing. An exception from the normal dispatchDraw
 * is rethrown in debug builds. Otherwise it is logged and sent to ErrorReporter along with the
 * toString() of any tags set through setTags.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.error.ErrorReporter;
import app.logging.Logger2;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private static final String TAG = "S_ViewPager";
    private Object[] mTags;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                StringBuilder sb = new StringBuilder();
                // Tags are joined with no separator; with none set, the report carries an empty
                // string.
                if (mTags != null) {
                    for (Object t : mTags) {
                        sb.append(t);
                    }
                }
                Logger2.logError(TAG, e);
                ErrorReporter.report(e,
                        "S_ViewPager", TAG, "3", sb.toString());
            }
        }
    }

    /**
     * 异常上报需要添加的tag tag的toString可以获得一些关注的结果
     */
    public void setTags(Object... tags) {
        mTags = tags;
    }
}

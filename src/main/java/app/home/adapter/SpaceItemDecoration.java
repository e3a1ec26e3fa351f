/*
 * Spaces every RecyclerView item with equal left, right and bottom offsets of 11 dp on compact
 * screens or 13 dp otherwise, converted to pixels; the top offset is not set.
 */
package app.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.startup.DeviceFeatures;

import com.galrivan.iv.ivbase.util.DisplayUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = DeviceFeatures.isCompactScreen() ? 11 : 13;
        outRect.left = DisplayUtils.dpToPx(space);
        outRect.right = DisplayUtils.dpToPx(space);
        outRect.bottom = DisplayUtils.dpToPx(space);
    }
}

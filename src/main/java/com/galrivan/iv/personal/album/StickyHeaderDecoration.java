package com.galrivan.iv.personal.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers of the album list on large screens: the first item of each section gets room
 * above it for its section's title, and the title of the section at the top of the list stays
 * pinned there while its items scroll under it. Items of one section share a header id; the
 * titles and ids come from the HeaderProvider.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Section title and section id of an adapter position.
     */
    public interface HeaderProvider {
        String getHeaderTitle(int position);

        long getHeaderId(int position);
    }

    private final HeaderProvider provider;
    private final int headerHeight;
    private final int textPadding;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyHeaderDecoration(Context context, HeaderProvider provider) {
        this.provider = provider;
        float density = context.getResources().getDisplayMetrics().density;
        this.headerHeight = (int) (64 * density);
        this.textPadding = (int) (8 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
    }

    private boolean isFirstInSection(int position) {
        return position == 0 || provider.getHeaderId(position) != provider.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, isFirstInSection(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        long pinnedId = Long.MIN_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = provider.getHeaderId(position);
            if (i == 0) {
                // The pinned header is pushed up by the next section's header as it arrives.
                int bottom = Math.max(top + headerHeight, child.getTop());
                int nextHeaderTop = nextSectionTop(parent, i, headerId);
                if (nextHeaderTop != Integer.MAX_VALUE && nextHeaderTop - headerHeight < bottom) {
                    bottom = nextHeaderTop - headerHeight;
                }
                drawTitle(canvas, provider.getHeaderTitle(position), left, bottom);
                pinnedId = headerId;
            } else if (headerId != pinnedId && isFirstInSection(position)) {
                drawTitle(canvas, provider.getHeaderTitle(position), left, child.getTop());
            }
        }
    }

    /**
     * The top of the first item after index from a section other than headerId, minus its header;
     * Integer.MAX_VALUE when none is on screen.
     */
    private int nextSectionTop(RecyclerView parent, int index, long headerId) {
        for (int j = index + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int position = parent.getChildAdapterPosition(next);
            if (position != RecyclerView.NO_POSITION && provider.getHeaderId(position) != headerId) {
                return next.getTop();
            }
        }
        return Integer.MAX_VALUE;
    }

    private void drawTitle(Canvas canvas, String title, int left, int bottom) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        canvas.drawText(title, left + textPadding, bottom - textPadding - textPaint.descent(), textPaint);
    }
}

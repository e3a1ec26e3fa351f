/*
 * Lays out seven 100 by 50 items in a three-column VerticalGridView measured at exactly 400 by
 * 600, then checks each item's left and top and the row number of some positions.
 */
package com.norlelor.video.component.widget;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The TV kit's grid: items fill a row of numRows columns left to right, spaced by the margins,
 * then the next row starts under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalGridViewTest {

    @Test
    public void itemsFillRowsOfTheGivenWidth() {
        VerticalGridView grid = new VerticalGridView(RuntimeEnvironment.getApplication());
        grid.setNumRows(3);
        grid.setHorizontalMargin(10);
        grid.setVerticalMargin(20);
        grid.setAdapter(new BlocksView.Adapter<BlocksView.ItemViewHolder>() {
            @Override
            public int getCount() {
                return 7;
            }

            @Override
            public BlocksView.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return new BlocksView.ItemViewHolder(item);
            }

            @Override
            public void onBindViewHolder(BlocksView.ItemViewHolder holder, int position) {
            }
        });
        // Three items plus two gaps need 3*100+2*10 = 320 of the 400 pixels, so each row holds all
        // three columns.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 600);

        // Three rows of 50 with two gaps of 20 take 190 of the 600 pixels, so every position from
        // 0 to 6 is attached.
        assertEquals(6, grid.getLastAttachedPosition());
        // Lefts step by 100+10 = 110 and tops by 50+20 = 70; item 3 opens the second row at 0, 70.
        int[][] expected = {{0, 0}, {110, 0}, {220, 0}, {0, 70}, {110, 70}, {220, 70}, {0, 140}};
        for (int i = 0; i < expected.length; i++) {
            View item = grid.getViewByPosition(i);
            assertEquals("left of " + i, expected[i][0], item.getLeft());
            assertEquals("top of " + i, expected[i][1], item.getTop());
        }
        // Rows count from 1: position 2 is in row 1, position 3 starts row 2, and position 6 is in
        // row 3.
        assertEquals(1, grid.getRow(2));
        assertEquals(2, grid.getRow(3));
        assertEquals(3, grid.getRow(6));
    }
}

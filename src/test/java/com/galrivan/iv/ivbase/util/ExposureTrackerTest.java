package com.galrivan.iv.ivbase.util;

import android.app.Application;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A list's exposure pingbacks: a list that shows nothing yet (empty, or not laid out) reports no
 * position, so its listeners never index their data with one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExposureTrackerTest {

    @Test
    public void aListShowingNothingReportsNoPosition() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> shown = new ArrayList<>();

        GridLayoutManager grid = new GridLayoutManager(app, 4);
        new RecyclerView(app).setLayoutManager(grid);
        new ExposureTracker().trackGridVisibleItems(grid, shown::add);

        LinearLayoutManager linear = new LinearLayoutManager(app);
        new RecyclerView(app).setLayoutManager(linear);
        new ExposureTracker().trackLinearVisibleItems(linear, shown::add);

        assertEquals(new ArrayList<Integer>(), shown);
    }
}

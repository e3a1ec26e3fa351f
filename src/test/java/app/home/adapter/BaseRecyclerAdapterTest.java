/*
 * Checks which change notices the base recycler adapter sends when rows are appended. adapter()
 * builds a minimal subclass with empty binding and attaches an observer. That observer records
 * onChanged as changed and each range insert as inserted start+count in the shared events list.
 * The first append to an empty adapter is a whole redraw, and later appends are range inserts
 * placed after the existing rows and any header. Rows that replace the placeholder left by an
 * empty first list also redraw the whole list.
 */
package app.home.adapter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Rows appended to the list are announced where they land: after the old rows and the header,
 * or as a whole redraw when they replace the placeholder row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerAdapterTest {

    /**
     * Shared by every adapter made in one test, so it is cleared between cases.
     */
    private final List<String> events = new ArrayList<>();

    private BaseRecyclerAdapter<String, BaseRecyclerAdapter.ItemHolder> adapter() {
        BaseRecyclerAdapter<String, BaseRecyclerAdapter.ItemHolder> adapter =
                new BaseRecyclerAdapter<String, BaseRecyclerAdapter.ItemHolder>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public ItemHolder createItemHolder(ViewGroup parent) {
                        // Holders get a bare view, since no row is ever bound here.
                        return new ItemHolder(new View(context));
                    }

                    @Override
                    public void bindItem(String item, ItemHolder holder, int index) {
                    }

                    @Override
                    public void onEmptyRetry() {
                    }
                };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("changed");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        return adapter;
    }

    @Test
    public void appendedRowsAreAnnouncedWhereTheyLand() {
        BaseRecyclerAdapter<String, BaseRecyclerAdapter.ItemHolder> plain = adapter();
        plain.appendData(new ArrayList<>(Arrays.asList("a", "b")));
        plain.appendData(Arrays.asList("c"));
        // The first append gives changed; appending c after a and b gives inserted 2+1, position 2
        // being right after the two rows.
        assertEquals(Arrays.asList("changed", "inserted 2+1"), events);

        events.clear();
        BaseRecyclerAdapter<String, BaseRecyclerAdapter.ItemHolder> withHeader = adapter();
        withHeader.setHeaderView(new View(RuntimeEnvironment.getApplication()));
        withHeader.appendData(new ArrayList<>(Arrays.asList("a", "b")));
        events.clear();
        withHeader.appendData(Arrays.asList("c", "d"));
        // The header sits at position 0 and a, b at 1 and 2, so c and d land at 3 with a count of
        // 2, and the item count is header plus four rows, 5.
        assertEquals(Arrays.asList("inserted 3+2"), events);
        assertEquals(5, withHeader.getItemCount());
    }

    @Test
    public void rowsReplacingThePlaceholderRedrawTheList() {
        BaseRecyclerAdapter<String, BaseRecyclerAdapter.ItemHolder> adapter = adapter();
        // An empty first list leaves a placeholder row; appending a replaces it, so the count
        // stays 1 and the notice is a whole change, not an insert.
        adapter.appendData(new ArrayList<>());
        events.clear();
        adapter.appendData(Arrays.asList("a"));
        assertEquals(Arrays.asList("changed"), events);
        assertEquals(1, adapter.getItemCount());
    }
}

/*
 * Runs SearchHistoryManager for a user who is not logged in: the passport module is set up and the
 * history cleared before each test, and a new SearchHistoryManager instance is made wherever the
 * test checks what a next start would read. The tests compare only the query texts, taken out of
 * the returned Query objects in order.
 */
package app.searchhistory;

import android.content.Context;

import com.galrivan.iv.ivcore.CoreApplication;
import com.galrivan.iv.search.search_history.bean.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.passport2.PassportHelper;

import static org.junit.Assert.assertEquals;

/**
 * The search history of a user who is not logged in: the newest query first, a repeated query
 * moved to the front, at most 50, kept for the next start; clearing empties it; its listeners
 * (the history view) are told of each added query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class SearchHistoryManagerTest {

    /**
     * The history outlives each manager instance, so clearing it here keeps one test's stored
     * queries out of the next.
     */
    @Before
    public void wire() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        PassportHelper.initPassportModule(context);
        new SearchHistoryManager().clearHistory();
    }

    private static List<String> texts(List<Query> queries) {
        List<String> out = new ArrayList<>();
        for (Query query : queries) {
            out.add(query.getQuery());
        }
        return out;
    }

    @Test
    public void historyKeepsTheNewestFirstAndComesBackAtTheNextStart() {
        SearchHistoryManager manager = new SearchHistoryManager();
        // 52 distinct queries overflow the cap of 50, so q0 and q1 fall off and q2 is the oldest
        // left; adding q10 again moves it to the front instead of adding a copy, keeping the size
        // at 50.
        for (int i = 0; i < 52; i++) {
            manager.addQuery("q" + i);
        }
        manager.addQuery("q10");
        List<String> shown = texts(manager.getHistory());
        assertEquals(50, shown.size());
        assertEquals("q10", shown.get(0));
        assertEquals("q51", shown.get(1));
        assertEquals("q2", shown.get(49));

        // A new manager reads back the same list, which is the next-start check.
        assertEquals(shown, texts(new SearchHistoryManager().getHistory()));

        manager.clearHistory();
        assertEquals(0, new SearchHistoryManager().getHistory().size());
    }

    @Test
    public void listenersAreToldOfAnAddedQuery() {
        SearchHistoryManager manager = new SearchHistoryManager();
        List<String> told = new ArrayList<>();
        // The listener gets the whole list and records its first query, so the single expected
        // entry shows one call per added query, with the new query at the front.
        manager.addListener(list -> told.add(list.get(0).getQuery()));
        manager.addQuery("星河");
        assertEquals(Arrays.asList("星河"), told);
    }

    @Test
    public void aQueryWithAnUnderscoreOrACommaComesBackWhole() {
        SearchHistoryManager manager = new SearchHistoryManager();
        // A new manager reads both back as written, newest first, so an underscore or a comma
        // inside a query does not change what is stored and read back.
        manager.addQuery("a_b");
        manager.addQuery("x,y");
        assertEquals(Arrays.asList("x,y", "a_b"), texts(new SearchHistoryManager().getHistory()));
    }
}

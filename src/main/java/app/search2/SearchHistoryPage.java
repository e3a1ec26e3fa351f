package app.search2;

import java.util.List;

public interface SearchHistoryPage extends SearchNavigator {
    void onKeywordSubmit(String keyword);

    /**
     * loadSuggestions returns a Request2 handle, whose only operation is cancel().
     */
    interface HistoryLoader {
        void loadHistory(HistoryCallback callback);

        Request2 loadSuggestions(String keyword);

        interface Request2 {
            void cancel();
        }
    }

    interface HistoryCallback {
        void onHistoryLoaded(List<String> history);

        /**
         * The suggestions for the typed text; an empty list clears them.
         */
        void showSuggestions(List<String> suggestions);
    }
}

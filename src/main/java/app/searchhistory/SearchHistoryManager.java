/*
 * Keeps a newest-first, in-memory list of search queries, stores it on the device and mirrors it
 * with a remote search history service. The eager singleton's constructor loads stored history,
 * notifies listeners, then downloads the server copy. That copy replaces the list, while local
 * entries with no timestamp or not flagged as uploaded go back on top and are sent again. Storage
 * is a comma-joined "query_timestamp_flag" string, kept per user name in a database when logged in
 * and in one preference value otherwise. addQuery and clearHistory edit the list, save it, post
 * the change and notify listeners; network calls are skipped when logged out.
 */
package app.searchhistory;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.context.AppContext;
import app.passport2.PassportHelper;
import app.search.history.SearchHistoryDao;
import app.search.history.UserSearchHistory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.search.search_history.bean.Query;
import com.galrivan.iv.search.search_history.bean.SearchHistoryList;
import com.galrivan.iv.search.search_history.db.SearchHistoryDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.velreren.context.QyContext;

import search.util.SearchModule;

public class SearchHistoryManager {
    /**
     * Built when the class is first initialized, so the constructor's storage read and server
     * download run at that point.
     */
    private static final SearchHistoryManager instance = new SearchHistoryManager();
    /**
     * Handle of the latest history download, cancelled before each new sync starts; null when
     * logged out, because downloadHistory then returns null.
     */
    private NetworkClient.Cancelable downloadCall;
    /**
     * Newest first and capped at 50 by addQuery; getHistory hands out this same object and
     * listeners receive it directly, so readers see every later change.
     */
    private final List<Query> historyList = new ArrayList();
    private final List<SearchHistoryListener> listeners = new ArrayList();

    /**
     * Sends a GET carrying the passport user name and auth cookie, app version, device and OS
     * release. When logged out it returns null and never invokes the callback; otherwise the
     * callback gets exactly one of onFailure or onSuccess.
     */
    private NetworkClient.Cancelable downloadHistory(final SearchHistoryDownloadCallback searchHistoryDownloadCallback) {
        if (!PassportHelper.isLoggedIn()) {
            return null;
        }
        return NetworkClient.newRequest(String.format("https://search-api.example/beagle?if=history_query&platform=11&from=iv&pu=%s&u=%s&version=%s&authcookie=%s&device=%s&os=Android%s", new Object[]{PassportHelper.getUserName(), QyContext.getQiyiId(QyContext.getAppContext()), AppContext.getVersionName(), PassportHelper.getAuthCookie(), Build.DEVICE, Build.VERSION.RELEASE})).get(new ResultCallback<SearchHistoryList>() {
            @Override 
            public void onResult(ApiResponse<SearchHistoryList> apiResponse) {
                Log.i("SearchHistoryManager", "downloadSearchHistory onResult() result.code: " + apiResponse.getCode());
                if (!apiResponse.isSuccess()) {
                    searchHistoryDownloadCallback.onFailure();
                    return;
                }
                Log.i("SearchHistoryManager", "downloadSearchHistory onResult() result: " + apiResponse.getRawBody().toString());
                SearchHistoryList result = apiResponse.getResult();
                // Success needs status code 0 and a data object; a missing query_list then counts
                // as an empty download, not a failure.
                if (result.status.code == 0 && result.data != null) {
                    List<Query> list = result.data.query_list;
                    if (list == null) {
                        list = Collections.emptyList();
                    }
                    searchHistoryDownloadCallback.onSuccess(list);
                    return;
                }
                searchHistoryDownloadCallback.onFailure();
            }
        });
    }

    private void syncWithServer() {
        NetworkClient.Cancelable cancelable = this.downloadCall;
        if (cancelable != null) {
            cancelable.cancel();
        }
        // A failed download leaves the current list untouched.
        this.downloadCall = downloadHistory(new SearchHistoryDownloadCallback() {
            @Override 
            public void onFailure() {
            }

            @Override 
            public void onSuccess(List<Query> list) {
                Log.i("SearchHistoryManager", "downloadSuccess() list: " + Arrays.toString(list.toArray(new Query[0])));
                // Copied before clearing, because the loop below needs the local entries that the
                // server list replaces.
                ArrayList<Query> previousList = new ArrayList<>(SearchHistoryManager.this.historyList);
                SearchHistoryManager.this.historyList.clear();
                if (!list.isEmpty()) {
                    for (Query query : list) {
                        // Everything received from the server counts as uploaded, so it is written
                        // with the y flag on the next save.
                        query.setUploaded(true);
                    }
                    SearchHistoryManager.this.historyList.addAll(list);
                }
                ArrayList pendingUploads = new ArrayList();
                // Keep local entries the server does not know yet and upload them again
                for (Query query : previousList) {
                    if (SearchHistoryManager.this.historyList.contains(query)) {
                        continue;
                    }
                    // Kept only if it has no timestamp or was never uploaded; an uploaded local
                    // entry missing from the server is dropped, e.g. "cat" stored with flag y
                    // vanishes while "dog" with flag n stays.
                    if (!(query.getTimestamp_sec() == 0 || !query.isUploaded())) {
                        continue;
                    }
                    Log.i("SearchHistoryManager", "downloadSuccess() 旧版本历史或者之前上传失败的记录： query: " + query.getQuery());
                    // Each kept entry is inserted at index 0, which reverses their order: pending
                    // [a, b] end up as [b, a, server entries...].
                    SearchHistoryManager.this.historyList.add(0, query);
                    pendingUploads.add(query);
                }
                if (!pendingUploads.isEmpty()) {
                    SearchHistoryManager.this.uploadQueries(pendingUploads, 1);
                }
                SearchHistoryManager.this.notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        // Walks backwards by index so a listener that removes itself during the callback does not
        // make the loop skip another.
        for (int size = this.listeners.size() - 1; size >= 0; size--) {
            this.listeners.get(size).onHistoryChanged(this.historyList);
        }
    }

    /**
     * Logged in: upserts the user's database row with a new expiry, deletes expired rows of any
     * user, then trims one row when more than five are counted. Logged out: writes the string to a
     * single preference key.
     */
    private void saveHistory(String history) {
        boolean expired;
        String tag = "SearchHistoryManager";
        if (PassportHelper.isLoggedIn()) {
            SearchHistoryDao searchHistoryDao = SearchHistoryDatabase.getInstance(QyContext.getAppContext()).getSearchHistoryDao();
            UserSearchHistory userSearchHistory = searchHistoryDao.findByName(PassportHelper.getUserName());
            // the saved entry expires 180 days from now
            long expiredTime = (System.currentTimeMillis() / 1000) + 15552000;
            if (userSearchHistory != null) {
                userSearchHistory.history = history;
                userSearchHistory.expiredTime = expiredTime;
                searchHistoryDao.update(userSearchHistory);
            } else {
                searchHistoryDao.insert(new UserSearchHistory(PassportHelper.getUserName(), history, expiredTime));
            }
            UserSearchHistory saved = searchHistoryDao.findByName(PassportHelper.getUserName());
            Log.i(tag, "save() userName：" + saved.name + " history: " + saved.history);
            for (UserSearchHistory item : searchHistoryDao.getAll()) {
                long now = System.currentTimeMillis() / 1000;
                StringBuilder sb = new StringBuilder();
                sb.append("save() 当前时间: ");
                sb.append(now);
                sb.append(" 过期时间：");
                sb.append(item.expiredTime);
                sb.append(" 是否过期：");
                if (now > item.expiredTime) {
                    expired = true;
                } else {
                    expired = false;
                }
                sb.append(expired);
                Log.i(tag, sb.toString());
                // Applies to every stored user, not just the current one; each row expires 180
                // days after its own last save.
                if (now > item.expiredTime) {
                    searchHistoryDao.delete(item);
                }
            }
            int itemCount = searchHistoryDao.count2();
            Log.i(tag, "save() itemCounts: " + itemCount);
            UserSearchHistory oldest = searchHistoryDao.getOldest();
            Log.i(tag, "save() oldestItem: " + oldest);
            // At most one row, the one getOldest returns, is removed per save, so if count2
            // reports 7 only one goes.
            if (itemCount > 5 && oldest != null) {
                searchHistoryDao.delete(oldest);
            }
        } else {
            SearchModule.getInstance().edit().putString("search.history.nologin", history).apply();
        }
    }

    /**
     * Returns the logged-out preference string or the current user's database row, and an empty
     * string when nothing is stored.
     */
    private String readStoredHistory() {
        String history;
        if (!PassportHelper.isLoggedIn()) {
            history = SearchModule.getInstance().getString("search.history.nologin", "");
            Log.i("SearchHistoryManager", "get() no login: history: " + history);
        } else {
            UserSearchHistory saved = SearchHistoryDatabase.getInstance(QyContext.getAppContext()).getSearchHistoryDao().findByName(PassportHelper.getUserName());
            if (saved != null) {
                Log.i("SearchHistoryManager", "get() userName：" + saved.name + " history: " + saved.history);
                return saved.history;
            }
            history = "";
        }
        return history;
    }

    public static SearchHistoryManager getInstance() {
        return instance;
    }

    /**
     * Local data is loaded and announced first so listeners have something before the server
     * answers; the later download then replaces it. loadLocalHistory may itself start uploads.
     */
    private void initialize() {
        this.historyList.clear();
        this.historyList.addAll(loadLocalHistory());
        notifyListeners();
        syncWithServer();
    }

    /**
     * op is sent as given: addQuery passes 1 and clearHistory passes 3 with empty text. The Query
     * built here is a separate object from the one addQuery stores, so a successful upload flags
     * only this copy.
     */
    private void uploadQuery(String text, int op) {
        if (!PassportHelper.isLoggedIn()) {
            return;
        }
        ArrayList list = new ArrayList();
        Query query = new Query();
        query.setQuery(text);
        query.setTimestamp_sec(System.currentTimeMillis() / 1000);
        query.setUploaded(false);
        list.add(query);
        uploadQueries(list, op);
    }

    /**
     * Posts all queries in one request as a JSON array of {q, op, t} objects in the data
     * parameter. On success it flags the same Query objects as uploaded, but nothing is re-saved,
     * so stored flags change only when saveList next runs.
     */
    private void uploadQueries(List<Query> list, int op) {
        if (PassportHelper.isLoggedIn()) {
            // Captured for the callback so it flags exactly the objects that were sent.
            final Query[] queries = list.toArray(new Query[0]);
            String url = String.format("https://search-api.example/beagle?if=delivery_query&platform=11&from=iv&pu=%s&u=%s&version=%s&authcookie=%s&device=%s&os=Android%s", new Object[]{PassportHelper.getUserName(), QyContext.getQiyiId(QyContext.getAppContext()), AppContext.getVersionName(), PassportHelper.getAuthCookie(), Build.DEVICE, Build.VERSION.RELEASE});
            JsonArray jsonArray = new JsonArray();
            for (Query query : list) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("q", query.getQuery());
                jsonObject.addProperty("op", Integer.valueOf(op));
                long timestamp_sec = query.getTimestamp_sec();
                // A zero timestamp, as on entries stored without one, is sent as the current time.
                if (timestamp_sec == 0) {
                    timestamp_sec = System.currentTimeMillis() / 1000;
                }
                jsonObject.addProperty("t", Long.valueOf(timestamp_sec));
                jsonArray.add(jsonObject);
            }
            Log.i("SearchHistoryManager", "uploadSearchHistory() dataArray: " + ((Object) jsonArray));
            NetworkClient.newRequest(url).addParam("data", jsonArray).post(new ResultCallback<String>() {
                @Override 
                public void onResult(ApiResponse<String> apiResponse) {
                    Log.i("SearchHistoryManager", "uploadSearchHistory onResult() result: " + apiResponse.isSuccess() + " " + apiResponse.getRawBody());
                    if (apiResponse.isSuccess()) {
                        for (Query uploaded : queries) {
                            uploaded.setUploaded(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves an equal existing query, under Query.equals, to the front instead of duplicating it,
     * then trims the tail: with 50 entries and a new query the list reaches 51 and the oldest is
     * dropped.
     */
    public void addQuery(String text) {
        Query query = new Query();
        query.setQuery(text);
        query.setTimestamp_sec(System.currentTimeMillis() / 1000);
        query.setUploaded(false);
        this.historyList.remove(query);
        this.historyList.add(0, query);
        while (this.historyList.size() > 50) {
            List<Query> list = this.historyList;
            list.remove(list.size() - 1);
        }
        // Saved while still flagged n; the upload result is never written back to this entry.
        saveList(this.historyList);
        uploadQuery(text, 1);
        notifyListeners();
    }

    public void clearHistory() {
        this.historyList.clear();
        saveList(this.historyList);
        // The clear is sent as a single entry with empty text and op 3.
        uploadQuery("", 3);
        notifyListeners();
    }

    /**
     * Returns the live internal list, not a copy; changes made through it bypass saving and
     * listener notification.
     */
    public List<Query> getHistory() {
        return this.historyList;
    }

    /**
     * Same live list as getHistory.
     */
    public List<Query> getHistoryList() {
        return getHistory();
    }

    /**
     * Parses the stored string into Query objects in stored order and queues for upload every
     * entry whose timestamp is zero or whose flag is n.
     */
    public List<Query> loadLocalHistory() {
        ArrayList result = new ArrayList();
        ArrayList pendingUploads = new ArrayList();
        String stored = readStoredHistory();
        Log.i("SearchHistoryManager", "getLocalSearchHistory() s: " + stored);
        if (!TextUtils.isEmpty(stored)) {
            List<String> entries = new ArrayList<>();
            String pending = null;
            // Query text may contain commas, so comma pieces are joined until the text ends with
            // _digits_y or _digits_n; "a,b_12_y,c_5_n" gives entries "a,b_12_y" and "c_5_n".
            for (String piece : stored.split(",")) {
                pending = pending == null ? piece : pending + "," + piece;
                if (pending.matches("(?s).*_\\d+_[yn]")) {
                    entries.add(pending);
                    pending = null;
                }
            }
            // Trailing text with no suffix is taken as bare comma-separated queries, so "x,y"
            // becomes "x" and "y".
            if (pending != null) {
                entries.addAll(Arrays.asList(pending.split(",")));
            }
            for (String entry : entries) {
                // Without the suffix the whole entry is the query and no timestamp or flag is set,
                // leaving Query's defaults.
                String[] parts = new String[]{entry};
                if (entry.matches("(?s).*_\\d+_[yn]")) {
                    // Splits at the last two underscores so underscores inside the query survive:
                    // "my_dog_42_n" gives "my_dog", "42" and "n".
                    int flagSep = entry.lastIndexOf('_');
                    int timeSep = entry.lastIndexOf('_', flagSep - 1);
                    parts = new String[]{entry.substring(0, timeSep), entry.substring(timeSep + 1, flagSep), entry.substring(flagSep + 1)};
                }
                Query query = new Query();
                query.setQuery(parts[0]);
                if (parts.length > 2) {
                    // \d+ is unbounded, so a digit run beyond long range throws and the timestamp
                    // falls back to now.
                    try {
                        query.setTimestamp_sec(Long.parseLong(parts[1]));
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("getLocalSearchHistory() e: ");
                        sb.append(e.getMessage());
                        Log.i("SearchHistoryManager", sb.toString());
                        query.setTimestamp_sec(System.currentTimeMillis() / 1000);
                    }
                    String flag = parts[2];
                    if (flag.equals("y") || flag.endsWith("n")) {
                        Log.i("SearchHistoryManager", "getLocalSearchHistory() isLogin: " + flag);
                        query.setUploaded(TextUtils.equals(flag, "y"));
                    }
                }
                if (query.getTimestamp_sec() == 0) {
                    pendingUploads.add(query);
                } else if (!query.isUploaded()) {
                    pendingUploads.add(query);
                }
                result.add(query);
            }
        }
        if (!pendingUploads.isEmpty()) {
            // Runs on every load, including the constructor's; uploadQueries does nothing when
            // logged out.
            uploadQueries(pendingUploads, 1);
        }
        return result;
    }

    /**
     * Puts the current stored history first and the legacy "search.history" value after it, saves
     * the merged raw string and blanks the legacy key, so a second call finds nothing to migrate.
     * The in-memory list is not reloaded here.
     */
    public void migrateOldHistory() {
        String oldHistory = SearchModule.getInstance().getString("search.history", "");
        String currentHistory = readStoredHistory();
        Log.i("SearchHistoryManager", "migrateOldHistory() oldHistory: " + oldHistory + " currentHistory: " + currentHistory);
        if (!TextUtils.isEmpty(oldHistory)) {
            if (!TextUtils.isEmpty(currentHistory)) {
                oldHistory = currentHistory + "," + oldHistory;
            }
            Log.i("SearchHistoryManager", "migrateOldHistory() mergeHistory: " + oldHistory);
            saveHistory(oldHistory);
            SearchModule.getInstance().setString("search.history", "");
        }
    }

    public void refresh() {
        syncWithServer();
    }

    public void addListener(SearchHistoryListener searchHistoryListener) {
        // Duplicates are ignored, and a new listener is not called until the next change.
        if (!this.listeners.contains(searchHistoryListener)) {
            this.listeners.add(searchHistoryListener);
        }
    }

    // Stored as "query_timestamp_y/n" entries joined by commas
    public void saveList(List<Query> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Query query = list.get(i);
            StringBuilder entry = new StringBuilder();
            entry.append(query.getQuery());
            entry.append("_");
            entry.append(query.getTimestamp_sec());
            entry.append("_");
            entry.append(query.isUploaded() ? "y" : "n");
            sb.append(entry.toString());
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        saveHistory(sb.toString());
    }

    public void removeListener(SearchHistoryListener searchHistoryListener) {
        this.listeners.remove(searchHistoryListener);
    }

    public SearchHistoryManager() {
        initialize();
    }
}

/*
 * Declares search-history storage operations: add, remove, update, count, look up by name, list
 * all and fetch the oldest entry.
 */
package app.search.history;

import java.util.List;

public interface SearchHistoryDao {

    void insert(UserSearchHistory userSearchHistory);

    void delete(UserSearchHistory userSearchHistory);

    void update(UserSearchHistory userSearchHistory);

    /**
     * 查询总的搜索数
     */
    int count2();

    UserSearchHistory findByName(String name);

    List<UserSearchHistory> getAll();

    UserSearchHistory getOldest();
}

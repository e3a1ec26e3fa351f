/*
 * Holds one search-history row: name, history text and an expiry stored as a long. id stays 0
 * after construction until code assigns it.
 */
package app.search.history;

public class UserSearchHistory {

    public int id;

    public String name;

    public String history;

    public long expiredTime;


    public UserSearchHistory(String name, String history, long expired_time) {
        this.name = name;
        this.history = history;
        this.expiredTime = expired_time;
    }

    /**
     * Labels the expiry expired_time, the column name, rather than the field name.
     */
    @Override
    public String toString() {
        return "UserSearchHistory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", history='" + history + '\'' +
                ", expired_time=" + expiredTime +
                '}';
    }
}

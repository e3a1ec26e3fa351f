package barrage;

/**
 * A plain mutable holder. Fields start at 0 or false, and the setters accept any value. Nothing
 * ties index to total or to limit.
 */
public class PlayerStatus {

    private int total;

    private int index;

    private int limit;

    private boolean visible;

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isVisible() {
        return visible;
    }

    /*#
     * Sets the value of visible.
     *
     * @param visible the new value of visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /*#
     * Sets the value of total.
     *
     * @param total the new value of total
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /*#
     * Sets the value of limit.
     *
     * @param limit the new value of limit
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /*#
     * Sets the value of index.
     *
     * @param index the new value of index
     */
    public void setIndex(int index) {
        this.index = index;
    }
}

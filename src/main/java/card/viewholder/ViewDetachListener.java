package card.viewholder;

/**
 * Callback fired when a BaseCardViewHolder's itemView is detached from the window.
 */
public interface ViewDetachListener {

    /**
     * call when the "itemView" is detached from window
     * @param viewHolder this view holder
     */
    void onViewDetachedFromWindow(BaseCardViewHolder viewHolder);
}

package card.viewholder;

/**
 * Callback fired when a BaseCardViewHolder's itemView is attached to the window.
 */
public interface ViewAttachListener {

    /**
     * call when the "itemView" is attached to window
     * @param viewHolder this view holder
     */
    void onViewAttachedToWindow(BaseCardViewHolder viewHolder);
}

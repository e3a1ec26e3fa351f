package card.viewholder;

/**
 * 实现这个类，
 * 方便查找RecyclerView.Adapter
 */
public interface CardAdapterHost<Adapter> {

    /**
     * @return the adapter which containing this view holder
     */
    Adapter getAdapter();

    /**
     * @return the viewType of the viewholder
     */
    int getViewType();
}

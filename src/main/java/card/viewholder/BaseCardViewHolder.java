package card.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;

/**
 * 维护viewModel 的引用
 *
 * @param <T> model data type
 */
public abstract class BaseCardViewHolder<T> extends RecyclerView.ViewHolder implements CardAdapterHost<T>, LifecycleListener {
    /**
     * marks a view type that has not been set
     */
    public static final int INVALID_TYPE = -1;
    /**
     * Null until setViewModel is called; the getter returns it as set.
     */
    private CardViewModel mIViewModel;
    private int mItemPos = -1;
    private int mViewType = INVALID_TYPE;

    private boolean hasSet;

    public BaseCardViewHolder(View itemView) {
        super(itemView);
    }

    public void setViewModel(CardViewModel iViewModel) {
        this.mIViewModel = iViewModel;
    }

    public CardViewModel getViewModel() {
        return mIViewModel;
    }

    public void setListPosition(int position) {
        mItemPos = position;
    }

    /**
     * Prefers RecyclerView's live adapter position and falls back to the value from
     * setListPosition, which is -1 if it was never set.
     */
    public int getListPosition() {
        int colPosition = getAdapterPosition();
        if (colPosition != RecyclerView.NO_POSITION) {
            return colPosition;
        }
        return mItemPos;
    }

    /**
     * Only the first value other than INVALID_TYPE is kept. INVALID_TYPE is ignored and leaves the
     * type unset. Any call after a valid one throws CardRuntimeException.
     */
    public void setViewType(int type) {
        if (hasSet) {
            //can only set once!!!!
            throw new CardRuntimeException("can only set once!!!!");
        }
        if (type != INVALID_TYPE) {
            mViewType = type;
            hasSet = true;
        }
    }

    /**
     * @return the viewType of the viewholder
     */
    @Override
    public int getViewType() {
        // RecyclerView's own item view type wins. mViewType is used only while RecyclerView
        // reports none.
        int type = getItemViewType();
        if (type != RecyclerView.INVALID_TYPE) {
            return type;
        }
        return mViewType;
    }

    public boolean isHoldingOneRow() {
        return true; //holding one row by default
    }

    /**
     * listen to the lifecycle event; does nothing by default
     * @param event life cycle event
     */
    @Override
    public void onEvent(LifecycleEvent event) {

    }

    /**
     * called when the view of this holder is recycled; does nothing by default
     */
    public void onViewRecycled() {

    }


}

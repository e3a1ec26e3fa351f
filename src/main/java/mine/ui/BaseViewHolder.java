/*
 * Generic RecyclerView holder that can inflate a layout id itself and keeps the bound item and its
 * position in public fields for subclasses.
 */
package mine.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T data;
    public int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // Not attached to the parent here; RecyclerView adds item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void setData(T data) {
        this.data = data;
    }

    public void bindWithPosition(T data, int position) {
        this.data = data;
        this.position = position;
    }
}

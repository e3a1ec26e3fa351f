/*
 * Lays out block models two per column in a RecyclerView: each item is a vertical LinearLayout
 * that binding fills with the blocks at indices 2p and 2p+1 for position p. The three setters must
 * run before the first bind, because each block view is linked to the parent gallery holder and
 * its adapter while binding.
 */
package cardrow2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import java.util.List;

import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class BlockRowAdapter extends RecyclerView.Adapter<BlockRowAdapter.BlockRowViewHolder> {
    private List<AbsBlockModel> blocks;
    private GalleryRowModel2.GalleryViewHolder parentHolder;
    private ICardHelper cardHelper;

    @Override
    public BlockRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout blockRow = new LinearLayout(parent.getContext());
        blockRow.setOrientation(LinearLayout.VERTICAL);
        blockRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp of right padding, turned into pixels, spaces each column from the next.
        blockRow.setPadding(0, 0, DensityUtils.dip2px(12.0F), 0);
        return new BlockRowViewHolder(blockRow);
    }

    @Override
    public void onBindViewHolder(BlockRowViewHolder holder, int position) {
        // Recycled holders still hold the previous pair of views, so they are cleared before the
        // new two are added.
        holder.container.removeAllViews();
        AbsBlockModel block1 = blocks.get(position * 2);
        holder.container.addView(createBlockView(holder.container, block1));

        AbsBlockModel block2 = blocks.get(position * 2 + 1);
        holder.container.addView(createBlockView(holder.container, block2));
    }

    /**
     * Creates the block's view and holder, stores the holder as the view's tag, points it at the
     * parent gallery holder and that holder's adapter, then binds the block's data through the
     * card helper.
     */
    private View createBlockView(ViewGroup blockRow, AbsBlockModel block) {
        View v1 = block.createView(blockRow);
        BlockViewHolder v1VH = block.createViewHolder(v1);
        v1.setTag(v1VH);
        v1VH.setParentHolder(this.parentHolder);
        v1VH.setAdapter(this.parentHolder.getAdapter());
        block.bindViewData(parentHolder, v1VH, cardHelper);
        return v1;
    }


    @Override
    public int getItemCount() {
        // Integer division drops an odd last block: 5 blocks give 2 columns showing indices 0 to
        // 3, and index 4 is never bound.
        return blocks == null ? 0 : blocks.size() / 2;
    }

    public void setBlocks(List<AbsBlockModel> blocks) {
        this.blocks = blocks;
    }

    public void setParentHolder(GalleryRowModel2.GalleryViewHolder parentHolder) {
        this.parentHolder = parentHolder;
    }

    public void setCardHelper(ICardHelper cardHelper) {
        this.cardHelper = cardHelper;
    }

    public class BlockRowViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        public BlockRowViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
        }
    }
}

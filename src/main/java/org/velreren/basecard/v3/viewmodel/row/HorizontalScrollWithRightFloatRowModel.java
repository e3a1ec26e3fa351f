/*
 * Shows a horizontal scroll row whose last block is pinned at the right edge instead of scrolling.
 * extractDisplayBlocks moves the last block model into rightModel once, so the adapter shows only
 * the rest. Binding builds the pinned view once per holder, wrapped in a 50dp shadow container
 * when the card's show_shadow entry is "1", and binds rightModel into it on every bind. Creating a
 * holder also stores in shared preferences the uids of blocks whose default user button has the
 * has_update event key.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import cardres.DrawableRes;
import cardres.LayoutIds;
import cardres.ViewIds;

/******
 * 橫滑 + 最后一个block固定在右侧 row
 *****/
public class HorizontalScrollWithRightFloatRowModel extends HorizontalScrollRowModel<HorizontalScrollWithRightFloatRowModel.ViewHolder>{

    /**
     * The pinned model. It is null until extractDisplayBlocks first runs, which must happen before
     * binding.
     */
    AbsBlockModel rightModel;

    @Override
    protected void onBindBlocksViewData(HorizontalScrollWithRightFloatRowModel.ViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
        // The pinned view is created and attached once per holder; later binds only rebind its
        // data.
        if (holder.rightViewholder == null) {
            View view = rightModel.createView((ViewGroup) holder.mRootView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                // Aligns the pinned view right, centers it vertically, fixes it at 44dp and passes
                // that width to the block model. If createView returns a view without layout
                // parameters, none of these rules apply.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.width = ScreenUtils2.dipToPx(44.0F);
                rightModel.setBlockWidth(layoutParams.width);
            }
            Card card = null;
            if (getCardHolder() != null) {
                card = getCardHolder().getCard();
            }
            // Only the exact value "1" turns on the shadow wrapper.
            if (card != null && card.kvPair != null && "1".equals(card.kvPair.get(("show_shadow")))) {
                RelativeLayout layout = new RelativeLayout(holder.mRootView.getContext());
                // The wrapper is 50dp wide and as tall as its parent. It holds the shadow image on
                // its left and the pinned view to the image's right.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(50.0F), -1);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                ImageView imageView = new ImageView(holder.mRootView.getContext());
                imageView.setId(ViewIds.right_shadow);
                imageView.setImageResource(DrawableRes.right_float_shadow);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
                layout.addView(imageView, layoutParams3);
                if (layoutParams != null) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.right_shadow);
                }
                layout.addView(view);
                // The 50dp right padding equals the wrapper width, so the row's content stops at
                // the wrapper's edge instead of running under it.
                holder.recyclerView.setPadding(0, 0, ScreenUtils2.dipToPx(50.0F), 0);
                // Top and bottom are aligned to the RecyclerView, so the wrapper matches the
                // height of the scrolling items.
                layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, holder.recyclerView.getId());
                layoutParams2.addRule(RelativeLayout.ALIGN_TOP, holder.recyclerView.getId());
                ((ViewGroup) holder.mRootView).addView(layout, layoutParams2);
            } else {
                if (layoutParams != null) {
                    // Without the wrapper, the pinned view itself is aligned to the RecyclerView's
                    // top and bottom.
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, holder.recyclerView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.recyclerView.getId());
                }
                ((ViewGroup) holder.mRootView).addView(view);
            }

            // The pinned holder shares the row's adapter.
            holder.rightViewholder = rightModel.createViewHolder(view);
            holder.rightViewholder.setAdapter(holder.getAdapter());
        }
        // Runs on every bind, so rightModel must already be set by then.
        rightModel.bindViewData(holder, holder.rightViewholder, helper);
    }

    @Override
    protected void setBackground(HorizontalScrollWithRightFloatRowModel.ViewHolder holder) {
        // Uses mBackColor directly, with no image-based override.
        setRowBackground(holder, mBackColor);
    }

    public HorizontalScrollWithRightFloatRowModel(CardModelHolder cardModelHolder, ICardMode iBusinessMode, IBlockBuilderFactory iBlockBuilderFactory, int layoutId, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iBusinessMode, iBlockBuilderFactory, layoutId, rowModelType, blockList, cardRow);
    }

    /**
     * Joins the qualifying uids with commas, so blocks with uids u1 and u2 give "u1,u2", and
     * stores the result under circle_sub_update_uid. A null block list returns before anything is
     * written.
     */
    private void initUpdateUid(Context context) {
        if (mBlockList == null) {
            return;
        }
        List<String> uidList = new ArrayList<>();
        for (Block block : mBlockList) {
            if (block.buttonItemMap == null) {
                continue;
            }
            List<Button> buttonList = block.buttonItemMap.get("user");
            Button button = new Button();
            boolean hasUpdate = false;
            //循环取出默认的button
            if (buttonList != null) {
                for (Button btn : buttonList) {
                    // The last button marked is_default "1" wins. If none is marked, the
                    // has_update check runs against a new Button.
                    if ("1".equals(btn.is_default)) {
                        button = btn;
                    }
                }
                hasUpdate = "has_update".equals(button.event_key);
            }
            if (block.other != null && block.other.get("uid") != null && hasUpdate) {
                uidList.add(block.other.get("uid"));
            }
            // The write sits inside the block loop, so it is repeated after every block that has a
            // button map. The last write holds every uid gathered so far, or "" if none qualified.
            if (!CollectionUtils.isCollectionEmpty(uidList) && uidList.size() > 0) {
                String uid = "";
                for (String s : uidList) {
                    uid = uid + s + ",";
                }
                // substring drops the trailing comma added by the join loop.
                SharedPreferencesFactory.set(context, "circle_sub_update_uid", uid.substring(0, uid.length() - 1));
            } else {
                SharedPreferencesFactory.set(context, "circle_sub_update_uid", "");
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // The stored uid list is refreshed each time a holder is created.
        initUpdateUid(convertView.getContext());
        return new ViewHolder(convertView);
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        // The null guard limits the removal to the first call. The list must be non-empty then,
        // and the removed model no longer appears among the scrolling items.
        if (rightModel == null) {
            int lastIndex = mAbsBlockModelList.size() - 1;
            rightModel = mAbsBlockModelList.remove(lastIndex);
        }
        return mAbsBlockModelList;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.horizontal_scroll_with_right_float_row;
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        BlockViewHolder rightViewholder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Replaces the parent holder's layout manager with a non-reversed horizontal
            // LinearLayoutManager.
            layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // An empty block list yields no view at all.
        if(CollectionUtils.isCollectionEmpty(mBlockList))
            return null;

        return createViewFromLayoutFile(parent, getViewLayoutId());
    }
}

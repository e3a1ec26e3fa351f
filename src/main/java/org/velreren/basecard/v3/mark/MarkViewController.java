/*
 * Binds a block's mark view models to mark views layered over an anchor view, reusing, replacing,
 * hiding or creating views across seven slots. The per-anchor MarkViewsHolder is stored in the
 * anchor's tag under ANCHOR_TAG_MARK_KEY and persists across binds. Each call therefore compares
 * the requested models with the holders left from the previous bind. A new view is created by its
 * model, positioned by an attach helper chosen from its view type, then bound. The map overload
 * walks the static key table in slot order, and the array overload walks slots 0 to 6 directly.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MarkView;

import ids.ViewIds;

public class MarkViewController implements IMarkViewController {

    /**
     * Insertion order ct, bt, ru, rd, rd_mark_2, ld, lu matches the slots from
     * MarkViewsHolder.generateHolderId, 0 to 6. LinkedHashMap iterates in insertion order, so the
     * map overload visits slots in ascending order.
     */
    private static final LinkedHashMap<String, Integer> M_MARK_TAG_ID_MAP = new LinkedHashMap<>(7);

    public static int ANCHOR_TAG_MARK_KEY = ViewIds.markAnchorTag;

    public static Set<Map.Entry<String, Integer>> M_MARK_TAG_ID_MAP_ENTRIES = null;

    static {
        M_MARK_TAG_ID_MAP.put("ct_mark", ViewIds.ctMark);
        M_MARK_TAG_ID_MAP.put("bt_mark", ViewIds.btMark);
        M_MARK_TAG_ID_MAP.put("ru_mark", ViewIds.ruMark);
        M_MARK_TAG_ID_MAP.put("rd_mark", ViewIds.rdMark);
        M_MARK_TAG_ID_MAP.put("rd_mark_2", ViewIds.rdMark2);
        M_MARK_TAG_ID_MAP.put("ld_mark", ViewIds.ldMark);
        M_MARK_TAG_ID_MAP.put("lu_mark", ViewIds.luMark);

        M_MARK_TAG_ID_MAP_ENTRIES = M_MARK_TAG_ID_MAP.entrySet();
    }

    private IMarkViewBuilder mMarkViewBuilder;

    private IMarkViewAttachHelper mMarkViewAttachHelper;
    private IMarkViewAttachHelper mCssMarkViewAttachHelper;

    public MarkViewController() {
        init();
    }


    /**
     * Runs from the constructor and creates both attach helpers. The builder is only set through
     * setMarkViewBuilder and is null until then.
     */
    protected void init() {
        mMarkViewAttachHelper = new MarkViewAttachHelper();
        mCssMarkViewAttachHelper = new CssMarkViewAttachHelper();
    }

    public void setMarkViewBuilder(IMarkViewBuilder markViewBuilder) {
        this.mMarkViewBuilder = markViewBuilder;
    }

    @Override
    public IMarkViewBuilder getMarkViewBuilder() {
        return mMarkViewBuilder;
    }

    @Override
    public void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markModels, AbsViewHolder absViewHolder, RelativeLayout rootLayout, View anchorView, ResourceIdCache resIdCache, ICardHelper helper) {
        // resIdCache is dropped and the call is forwarded to the overload without it.
        attachMarkView(blockModel, markModels, absViewHolder, rootLayout, anchorView, helper);
    }

    @Override
    public void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markModels, AbsViewHolder absViewHolder, RelativeLayout rootLayout, View anchorView, ICardHelper helper) {
        // anchorView must be non-null, since its tag is read below before any check. A null or
        // empty markModels turns the call into a pass that only hides existing views. If nothing
        // was attached before either, the call returns at once.
        if (rootLayout == null) {
            return;
        }
        Context context = rootLayout.getContext();
        boolean remove = markModels == null || markModels.isEmpty();
        MarkViewsHolder markViewsHolder = (MarkViewsHolder) anchorView.getTag(ANCHOR_TAG_MARK_KEY);
        if (remove && markViewsHolder == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : M_MARK_TAG_ID_MAP_ENTRIES) {
            String markKey = entry.getKey();
            int holderId = MarkViewsHolder.generateHolderId(markKey);
            AbsMarkViewHolder absMarkViewHolder = null;
            if (holderId >= 0 && markViewsHolder != null) {
                absMarkViewHolder = markViewsHolder.getHolder(holderId);
            }
            if (remove) {
                if (absMarkViewHolder == null) {
                    continue;
                }
            } else {
                // A key with no model falls through to the hide step below. A key with a model is
                // handled entirely in the else branch and never reaches that step.
                AbsMarkViewModel markViewModel = markModels.get(markKey);
                if (markViewModel == null) {
                    if (absMarkViewHolder == null) {
                        continue;
                    }
                } else {
                    Mark mark = markViewModel.getMarkData();
                    // Only a non-null, effective mark is shown. Otherwise the branch ends in
                    // continue, and any earlier view in this slot is left exactly as it was.
                    if (mark != null && mark.effective) {
                        int markViewType = markViewModel.getMarkViewType();
                        if (absMarkViewHolder != null) {
                            // A changed view type means the old view cannot be rebound, so it is
                            // removed and a new one is built below, replacing the slot's holder. A
                            // matching type is made visible again and rebound in place.
                            if (markViewType != absMarkViewHolder.getViewType()) {
                                rootLayout.removeView(absMarkViewHolder.mRootView);
                            } else {
                                CardViewUtils.show(absMarkViewHolder.mRootView);
                                handleBlMarkViewHolder(holderId, absMarkViewHolder, markViewsHolder);
                                markViewModel.onBindViewData(context, blockModel, absMarkViewHolder, absViewHolder, helper);
                                continue;
                            }
                        }

                        // The holder records its view type so the next bind can compare types. It
                        // is stored in its slot before attaching, so the ld_mark handling can read
                        // neighbouring slots.
                        absMarkViewHolder = markViewModel.onCreateViewHolder(markViewModel.onCreateView(rootLayout));
                        absMarkViewHolder.setViewType(markViewType);
                        absMarkViewHolder.setModel(markViewModel);
                        if (markViewsHolder == null) {
                            markViewsHolder = new MarkViewsHolder();
                        }
                        markViewsHolder.setMarkViewHolder(holderId, absMarkViewHolder);
                        if (absViewHolder != null) {
                            absMarkViewHolder.setAdapter(absViewHolder.getAdapter());
                        }
                        // mark.type is passed as markLocation, so a mark type of 3 pins ru_mark to
                        // the parent's right edge.
                        IMarkViewAttachHelper markViewAttachHelper = getMarkViewAttachHelper(markViewType);
                        markViewAttachHelper.attachMark(rootLayout, anchorView, absMarkViewHolder.mRootView, anchorView.getId(), markViewsHolder, markKey, markViewType, mark.type);
                        handleBlMarkViewHolder(holderId, absMarkViewHolder, markViewsHolder);

                        markViewModel.onBindViewData(context, blockModel, absMarkViewHolder, absViewHolder, helper);
                        // Written back to the anchor so that a holder created during this call is
                        // found on the next bind.
                        anchorView.setTag(ANCHOR_TAG_MARK_KEY, markViewsHolder);
                    }
                    continue;
                }
            }
            // Reached on the hide pass and for keys without a model. The view is made invisible
            // rather than removed, so it keeps its place in the layout. A later bind with the same
            // view type can then show it again.
            CardViewUtils.invisible(absMarkViewHolder.mRootView);
        }
    }

    /**
     * Acts only for the ld_mark slot (5) when its view is a MarkView. It gives that view the
     * rd_mark slot's root view (slot 3) as its anchor when that view is visible, and null
     * otherwise. Both loops visit slot 3 before slot 5, so rd_mark has already been processed for
     * this bind.
     */
    private void handleBlMarkViewHolder(int currentHolderId,  AbsMarkViewHolder cuurentHolder, MarkViewsHolder markViewsHolder){
        if(currentHolderId == MarkViewsHolder.generateHolderId("ld_mark")
                && (cuurentHolder.mRootView instanceof MarkView)){
            AbsViewHolder lu = markViewsHolder.getBRHolder();
            if(lu != null
                    && lu.mRootView != null
                    && lu.mRootView.getVisibility() == View.VISIBLE){
                ((MarkView)cuurentHolder.mRootView).setAnchorView(lu.mRootView);
            } else {
                ((MarkView)cuurentHolder.mRootView).setAnchorView(null);
            }
        }
    }

    @Override
    public void attachMarkView(AbsBlockModel blockModel, AbsMarkViewModel[] markModels, AbsViewHolder absViewHolder, RelativeLayout rootLayout, View anchorView, ICardHelper helper) {
        // Slot i of markModels is read for each i from 0 to 6, so a non-empty array needs at least
        // MARK_TYPE_COUNT entries; a shorter one throws ArrayIndexOutOfBoundsException. Slots
        // follow generateHolderId, so index 3 is rd_mark.
        if (rootLayout == null) {
            return;
        }
        Context context = rootLayout.getContext();
        boolean remove = markModels == null || markModels.length == 0;
        MarkViewsHolder markViewsHolder = (MarkViewsHolder) anchorView.getTag(ANCHOR_TAG_MARK_KEY);
        if (remove && markViewsHolder == null) {
            return;
        }
        for (int index = 0; index < MarkViewsHolder.MARK_TYPE_COUNT; index++) {
            AbsMarkViewHolder absMarkViewHolder = null;
            if (markViewsHolder != null) {
                absMarkViewHolder = markViewsHolder.getHolder(index);
            }
            if (remove) {
                if (absMarkViewHolder == null) {
                    continue;
                }
            } else {
                AbsMarkViewModel markViewModel = markModels[index];
                if (markViewModel == null) {
                    if (absMarkViewHolder == null) {
                        continue;
                    }
                } else {
                    Mark mark = markViewModel.getMarkData();
                    // Unlike the map overload, marks flagged isNewQYCMark are also skipped, which
                    // leaves any existing view for that slot unchanged.
                    if (mark != null
                            && mark.effective
                            && !mark.isNewQYCMark) {
                        int markViewType = markViewModel.getMarkViewType();
                        if (absMarkViewHolder != null) {
                            if (markViewType != absMarkViewHolder.getViewType()) {
                                rootLayout.removeView(absMarkViewHolder.mRootView);
                            } else {
                                CardViewUtils.show(absMarkViewHolder.mRootView);
                                handleBlMarkViewHolder(index, absMarkViewHolder, markViewsHolder);
                                markViewModel.onBindViewData(context, blockModel, absMarkViewHolder, absViewHolder, helper);
                                continue;
                            }
                        }

                        absMarkViewHolder = markViewModel.onCreateViewHolder(markViewModel.onCreateView(rootLayout));
                        absMarkViewHolder.setViewType(markViewType);
                        if (markViewsHolder == null) {
                            markViewsHolder = new MarkViewsHolder();
                        }
                        markViewsHolder.setMarkViewHolder(index, absMarkViewHolder);
                        // Here the model is set on the new holder only when absViewHolder is
                        // non-null, whereas the map overload always sets it.
                        if (absViewHolder != null) {
                            absMarkViewHolder.setAdapter(absViewHolder.getAdapter());
                            absMarkViewHolder.setModel(markViewModel);
                        }
                        IMarkViewAttachHelper markViewAttachHelper = getMarkViewAttachHelper(markViewType);
                        // The key passed to the helper comes from the model itself rather than
                        // from the slot index.
                        markViewAttachHelper.attachMark(rootLayout, anchorView, absMarkViewHolder.mRootView, anchorView.getId(), markViewsHolder, markViewModel.getMarkKey(), markViewType, mark.type);
                        handleBlMarkViewHolder(index, absMarkViewHolder, markViewsHolder);
                        // For a CSS bottom mark, the anchor's layout width and height are copied
                        // into the holder before binding. These values may be MATCH_PARENT or
                        // WRAP_CONTENT constants rather than pixel sizes.
                        if("bt_mark".equals(markViewModel.getMarkKey())
                                && anchorView.getLayoutParams() != null
                                && MarkTypeUtils.isCssMark(mark)){
                            absMarkViewHolder.width = anchorView.getLayoutParams().width;
                            absMarkViewHolder.height = anchorView.getLayoutParams().height;
                        }
                        markViewModel.onBindViewData(context, blockModel, absMarkViewHolder, absViewHolder, helper);
                        anchorView.setTag(ANCHOR_TAG_MARK_KEY, markViewsHolder);
                    }
                    continue;
                }
            }
            CardViewUtils.invisible(absMarkViewHolder.mRootView);
        }
    }

    @Override
    public IMarkViewAttachHelper getMarkViewAttachHelper(int markViewType) {
        // view type 6 is the css mark
        if(markViewType == 6) return mCssMarkViewAttachHelper;
        // Every other view type, including unknown values, falls back to MarkViewAttachHelper.
        return mMarkViewAttachHelper;
    }
}

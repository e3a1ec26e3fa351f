/*
 * Maps a mark key and its data to a concrete mark view model: MarkTypeUtils supplies a view type,
 * and a switch on that type picks the class. A single mark yields one of the listed models, or
 * null for a type with no case. A non-empty list yields a StatusSwitchMarkViewModel whose children
 * are built one per entry by the single-mark method. Every returned model gets the mark key set on
 * it.
 */
package org.velreren.basecard.v3.mark;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.builder.mark.IMarkBuilderRegistry;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public class MainMarkRegistry implements IMarkBuilderRegistry {
    @Override
    public AbsMarkViewModel getMarkViewModel(String markKey, List<Mark> markList, boolean isSimpleItem) {
        AbsMarkViewModel absMarkViewModel = null;

        int viewType = MarkTypeUtils.defineViewType(markKey, markList);
        // For lists, defineViewType gives 8 when non-empty and -1 otherwise, so a list either
        // builds a switch model or the method returns null.
        if (viewType >= 0 && (markList != null && markList.size() != 0)) {
            if (viewType == 8) {
                StatusSwitchMarkViewModel switchMarkViewModel = new StatusSwitchMarkViewModel(viewType, isSimpleItem, markList);
                List<AbsMarkViewModel> subViewModels = new ArrayList<>();
                // Each mark is resolved separately. Marks whose type has no model are skipped, so
                // the child list can be shorter than markList. Each kept child is linked to the
                // parent and created with the parent's block model before it is collected.
                for (Mark mark : markList) {
                    AbsMarkViewModel subMarkViewModel = getMarkViewModel(markKey, mark, isSimpleItem);
                    if ( subMarkViewModel != null ){
                        subMarkViewModel.setParentMarkModel(switchMarkViewModel);
                        subMarkViewModel.onCreated(switchMarkViewModel.getBlockModel());
                        subViewModels.add(subMarkViewModel);
                    }

                }
                switchMarkViewModel.setMarkModelList(subViewModels);
                absMarkViewModel = switchMarkViewModel;
            }

            if ( absMarkViewModel != null ){
                absMarkViewModel.setMarkKey(markKey);
            }

        }
        return absMarkViewModel;
    }

    @Override
    public AbsMarkViewModel getMarkViewModel(String markKey, Mark mark, boolean isSimpleItem) {
        AbsMarkViewModel absMarkViewModel = null;

        // Types with no case below return null; among the values defineViewType gives for a single
        // mark, that includes 5, which it returns for mark type 7.
        int viewType = MarkTypeUtils.defineViewType(markKey, mark);
        switch (viewType) {
            case 1: {
                // normal
                absMarkViewModel = new TextMarkViewModel(viewType, isSimpleItem, mark);
                break;
            }
            case 3: {
                // bottom bannerMark
                absMarkViewModel = new BottomBanner1MarkViewModel(viewType, isSimpleItem, mark);
                break;
            }
            case 4: {
                // bottom bannerMark
                absMarkViewModel = new BottomBanner2MarkViewModel(viewType, isSimpleItem, mark);
                break;
            }
            case 6: {
                absMarkViewModel = new CssMarkViewModel(viewType, isSimpleItem, mark);
                break;
            }
            case 7: {
                absMarkViewModel = new CssCenterMarkViewModel(viewType, isSimpleItem, mark);
                break;
            }
            case 9: {
                absMarkViewModel = new CssPureTextMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 10: {
                absMarkViewModel = new CssPureImageMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 11: {
                absMarkViewModel = new CssCenterPureTextMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 12: {
                absMarkViewModel = new CssCenterPureImageMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 13: {
                absMarkViewModel = new PureTextMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 14: {
                absMarkViewModel = new PureImageMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 15: {
                absMarkViewModel = new CollectionMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            case 16: {
                absMarkViewModel = new LottieMarkViewModel(viewType, isSimpleItem, mark);
                break;
            }
            case 17: {
                absMarkViewModel = new CssIconMarkModel(viewType, isSimpleItem, mark);
                break;
            }
            default: {
                absMarkViewModel = null;
                break;
            }
        }

       if ( absMarkViewModel != null ){
           absMarkViewModel.setMarkKey(markKey);
       }

        return absMarkViewModel;
    }
}

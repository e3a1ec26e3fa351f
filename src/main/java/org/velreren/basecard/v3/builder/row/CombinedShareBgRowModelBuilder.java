/*
 * Builds a card's rows with the common builder and collapses them into one combined row model that
 * shares a background. The card type, the key-value data and two device checks choose the model
 * class. The view type is computed once from the whole card's blocks and the built rows. A card
 * with no rows yields an empty list.
 */
package org.velreren.basecard.v3.builder.row;

import app.devicecheck.DeviceChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelFilmBillboard;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForAnim;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModelForAnimNew;
import org.velreren.basecard.v3.viewmodel.row.FlexAnimRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import app.screen.PopWrapLauncher;

public class CombinedShareBgRowModelBuilder extends CommonRowModelBuilder {

    @Override
    public List<AbsRowModel> build(CardModelHolder modelHolder, Card card, RowModelType rowModelType, ICardHelper cardHelper, ICardMode mode) throws LayoutMissException {
        List<AbsRowModel> list = super.build(modelHolder, card, rowModelType, cardHelper, mode);
        if (CollectionUtils.isNotEmpty(list)) {
            CombinedRowModel combinedRowModel = null;
            // The view type comes from the card, the row type, all of the card's blocks and the
            // built rows, with null in place of a layout row.
            int viewType = ViewTypeContainer.getViewType(modelHolder.getCard(), rowModelType, card.blockList, null, list);

            switch (card.card_Type) {
                case 150:
                    // Card type 150 always gets the animated combined model.
                    combinedRowModel = new CombinedRowModelForAnim(modelHolder, list, mode, viewType, RowModelType.BODY);
                    break;
                case 155:
                    // For card type 155, the newer animated model is used only when both the
                    // PopWrapLauncher check and the foldable-device check return false for the
                    // application context. If either returns true, the plain combined model is
                    // used.
                    if (!PopWrapLauncher.checkQiyiHd(QyContext.getAppContext()) && !DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                        combinedRowModel = new CombinedRowModelForAnimNew(modelHolder, list, mode, viewType, RowModelType.BODY);
                    } else {
                        combinedRowModel = new CombinedRowModel(modelHolder, list, mode, viewType, RowModelType.BODY);
                    }
                    break;
                case 163:
                    combinedRowModel = new CombinedRowModelFilmBillboard(modelHolder, list, mode, viewType, RowModelType.BODY);
                    break;
                default:
                    // Any other card type gets the flex animation model only when its
                    // "manual_dynamic_is_layer" value is "1"; otherwise it gets the plain combined
                    // model.
                    if ("1".equals(card.getValueFromKv("manual_dynamic_is_layer"))) {
                        combinedRowModel = new FlexAnimRowModel(modelHolder, list, mode, viewType, RowModelType.BODY);
                    } else {
                        combinedRowModel = new CombinedRowModel(modelHolder, list, mode, viewType, RowModelType.BODY);
                    }
                    break;
            }
            // The result always holds exactly one combined row.
            List<AbsRowModel> result = new ArrayList<>();
            result.add(combinedRowModel);
            return result;
        }
        return Collections.emptyList();
    }

}

/*
 * Computes the width of a live category entry row from the card's page width or from screen
 * metrics, minus 20 dp.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;

import app.devicecheck.DeviceChecks;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.screen.PopWrapLauncher;

import screen.size.ScreenSizes;

public class LiveCategoryEntryRowModel extends CommonRowModel {

    public LiveCategoryEntryRowModel(CardModelHolder cardHolder, ICardMode presenter, IBlockBuilderFactory factory, int id
            , RowModelType rowModelType, List blockData, CardLayout.CardRow cardRow) {
        super(cardHolder, presenter, factory, id, rowModelType, blockData, cardRow);
    }

    @Override
    public int getRowWidth(Context context) {

        // -1 means no width was found. When PopWrapLauncher.checkHd fails and the device is not
        // foldable, it stays -1, so the result is -1 minus 20 dp.
        int width  = -1 ;
        if (PopWrapLauncher.checkHd(context)) {
            if (null != mCardHolder && null != mCardHolder.getCard()) {
                width = mCardHolder.getCard().getCardPageWidth();
            }
            // A missing card holder or card, or a negative page width, falls back to
            // ScreenUtils2.getScreenHeight.
            if (width < 0) {
                width = ScreenUtils2.getScreenHeight(context);
            }
        } else if (DeviceChecks.isFoldableDevice(context)) {
            width = ScreenSizes.getWidth();
        }
        // Example: with a page width of 1080 px and 20 dp equal to 60 px, the method returns 1020.
        return width - ScreenUtils2.dipToPx(20.0F);
    }
}

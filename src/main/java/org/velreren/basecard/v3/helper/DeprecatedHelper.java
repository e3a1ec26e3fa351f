package org.velreren.basecard.v3.helper;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;

/**
 * The older helper members, kept on {@link ICardHelper}: the builders and renderers of the card
 * application the helper belongs to.
 */
public interface DeprecatedHelper {

    IBlockBuilderFactory getBlockBuilderFactory();

    ICardRowBuilderFactory getCardRowBuilderFactory();

    IMarkViewController getMarkViewController();

    /**
     * 用于渲染样式
     */
    IViewStyleRenderHelper getViewStyleRender();
}

package org.velreren.basecard.v3.mix.cardlayout.row;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;

import mapping.IndexMapper;

/**
 * Subclasses build a new row from an existing one. The protected mapper lets them scale widths and
 * counts or branch on the mapper type.
 */
public abstract class MixBaseRowTransform {

    public MixBaseRowTransform(IndexMapper dataTransform) {
        this.dataTransform = dataTransform;
    }

    protected IndexMapper dataTransform;

    /**
     * 按缩放规则转换一行
     *
     * @param card         卡片
     * @param cardLayout   卡片布局
     * @param rowPosition  需要被转换的行
     */
    public abstract CardLayout.CardRow transform(Card card, CardLayout cardLayout, CardLayout.CardRow rowPosition);

    /**
     * 宽度适配
     *
     * @param width 宽
     * @return 转换后的宽
     */
    protected int transformBlockWidth(final int width) {
        // Maps an absolute width through the mapper's offset mapping.
        return dataTransform.mapOffset(width);
    }
    /**
     * 宽度适配
     *
     * @param width 宽百分比
     * @return 转换后的宽百分比
     */
    protected int transformBlockWidthPercent(final int width) {
        // Percent widths go through the legacy index mapping, not the offset mapping.
        return dataTransform.mapLegacyIndex(width);
    }

    /**
     * 个數適配
     *
     * @param count count
     * @return 转换后的个数
     */
    protected int transformRowCount(final int count) {
        // Subclasses may override this without using the mapper.
        return dataTransform.mapCount(count);
    }
}

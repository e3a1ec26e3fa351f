/*
 * Horizontal scroll row that sets its own spacing and background. The recycler view gets fixed
 * padding, and the row root gets a plain rectangle with rounded bottom corners, colored by the
 * player module's night mode.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.graphics.drawable.GradientDrawable
import com.velreren.qyui.style.unit.Spacing
import density.DensityUtils
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.utils.ModuleFetcher
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import app.logging.Logger2

class HorizontalScrollRowModel4StarPreheat<VH : HorizontalScrollRowModel.ViewHolder>(
    holder: CardModelHolder?,
    mode: ICardMode?,
    factory: IBlockBuilderFactory?,
    rowIndex: Int,
    type: RowModelType?,
    list: List<Block?>?,
    row: CardLayout.CardRow?
) : HorizontalScrollRowModel<VH>(holder, mode, factory, rowIndex, type, list, row) {
    init {
        setOwnRowPadding(false)
    }

    /**
     * The base padding is applied first, and the recycler view's padding is then replaced with 12
     * dp left, 6 dp top, 0 right and 16 dp bottom. Any padding the base set on that view is
     * overwritten.
     */
    override fun setRowPadding(holder: VH?, mRowPadding: Spacing?) {
        super.setRowPadding(holder, mRowPadding)
        val rView = holder?.recyclerView
        rView?.setPadding(DensityUtils.dipToPx(12f), DensityUtils.dipToPx(6f), 0, DensityUtils.dipToPx(16f))
    }

    /**
     * The base background is not applied; this drawable replaces it. The corner radii come in
     * pairs for top-left, top-right, bottom-right and bottom-left, so only the bottom corners get
     * the 6 dp radius. A missing player module counts as day mode.
     */
    override fun setRowBackground(holder: VH?, cardHashCode: Int) {
        val isNightMode = ModuleFetcher.getPlayerModule()?.isPlayerNightMode ?: false
        Logger2.log("[preheat]", "HorizontalScrollRowModel4StarPreheat#setRowBackground")
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        val radius = ScreenUtils2.dp2px(6f).toFloat()
        gradientDrawable.cornerRadii = floatArrayOf(
            0f,
            0f,
            0f,
            0f,
            radius,
            radius,
            radius,
            radius
        )
        gradientDrawable.setColor(if (isNightMode) -14802650 else -854534)
        holder?.mRootView?.background = gradientDrawable
    }
}

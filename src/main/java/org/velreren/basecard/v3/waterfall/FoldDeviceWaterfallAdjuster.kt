/*
 * Works out the width and height of a waterfall block item from the device kind, then applies them
 * to the item view. Each column width is the screen or page width divided by a column count. The
 * height comes from the getHeight callback. The constructor sizes the item once, and
 * doSomeChangesForItem recomputes the sizes at bind time on tablets and foldables, writing them
 * into the item's layout params only when they differ.
 */
package org.velreren.basecard.v3.waterfall

import android.content.Context
import oy.Callback2
import app.devicecheck.DeviceChecks
import mapping.IndexMapper
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewholder.RowViewHolder
import org.velreren.context.QyContext
import org.velreren.screentools.WindowSizeType
import screen.size.ScreenSizes
import app.switches.SwitchCenter
import theme.ThemeHelper

class FoldDeviceWaterfallAdjuster(
	val block: Block, val getHeight: Callback2<Context?, Int>) {

	var mScreenWidth = 0
	var mBlockWidth = 0
	private var mBlockHeight = 0

	init {
		mScreenWidth = ScreenUtils2.getAppScreenWidth()
		mScreenWidth = ScreenUtils2.getAppScreenWidth()
		if (ThemeHelper.isTablet(QyContext.getAppContext())) {
			updateWidthsForTablet(block)
		} else if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
			updateWidthsForFold(block, null)
		} else {
			mScreenWidth = ScreenUtils2.getAppScreenWidth()
			// On other devices the block is half the app screen width, and mBlockHeight stays 0.
			mBlockWidth = mScreenWidth / 2
		}
	}

	private fun isSpecialCardType(): Boolean{
		return (block.card.card_Type != 52)
	}

	private fun updateWidthsForFold(block: Block, context: Context?){
		mScreenWidth = context?.let{ ScreenSizes.getScreenWidth(it) } ?: ScreenSizes.getWidth()
		val  sizeType: WindowSizeType = ScreenSizes.getSizeType()
		// The column count comes from ScreenSizes for the current window size type. For example, a
		// width of 1800 split into 3 columns gives 600 per block.
		var segment = ScreenSizes.extraForSize(sizeType, 2)
		val keySwitch = SwitchCenter.getSwitchQuery().getValue("close_water_fall_replace")
		// 开关打开时，分类库内容页固定为两列
		if("1" == keySwitch) {
			val page = block.card.page
			val page_t: String = page.pageBase.page_t
			if (page_t.contains("categorylib_content")) {
				segment = 2
			}
		}
		mBlockWidth = mScreenWidth / segment
		mBlockHeight = getHeight.invoke(context)
	}

	private fun updateWidthsForTablet(block: Block){
		mScreenWidth = block.card.getCardPageWidth()

		// An IndexMapper stored on the page under "mix_id_transform" takes precedence over the
		// helper chosen from the page width, and mapIndex(2) gives the column count.
		val originTag = block.card?.page?.getTag("mix_id_transform")
		val helper = originTag as? IndexMapper ?: app.screen.ScreenUtils2.getHelperByWidth(mScreenWidth)
		mBlockWidth = mScreenWidth / helper!!.mapIndex(2)
		mBlockHeight = getHeight.invoke(null)
}

	fun doSomeChangesForItem(rowViewHolder: RowViewHolder?, holder: BlockViewHolder?, helper: ICardHelper?) {
		if (ThemeHelper.isTablet(QyContext.getAppContext()) || DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
			// Nothing changes unless isSpecialCardType is false, which means card_Type equals 52.
			if (!isSpecialCardType()) {
				if (ThemeHelper.isTablet(QyContext.getAppContext())) {
					updateWidthsForTablet(block)
				}

				if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
					// If a device passes both checks, the foldable values computed here overwrite
					// the tablet ones. The holder's own context is used for the screen width.
					updateWidthsForFold(block, holder?.mRootView?.context)
				}
				if (holder!!.itemView.layoutParams != null) {
					// Comparing first avoids calling requestLayout when the sizes already match.
					if (holder.itemView.layoutParams.width != mBlockWidth
						|| holder.itemView.layoutParams.height != mBlockHeight
					) {
						holder.itemView.layoutParams.width = mBlockWidth
						holder.itemView.layoutParams.height = mBlockHeight
						holder.itemView.requestLayout()
					}
				}
			}
		}
	}
}

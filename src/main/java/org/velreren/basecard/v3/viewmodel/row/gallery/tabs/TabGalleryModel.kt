/*
 * Shows a card's blocks, except the first, as a horizontally paged gallery with scaled
 * neighbouring pages, top and bottom decoration areas and a per-page gradient background built
 * from the selected block's image and color. onBindBlocksViewData configures the pager, fills the
 * adapter, applies padding and picks a background mode from the event group or block style. After
 * that, each page selection goes through onPageSelected and onItemSelected, which refresh the
 * bottom decoration and background, send show pingbacks and notify registered lifecycle listeners.
 * mSelectedIndex is the state shared between the model and these callbacks. The view holder
 * creates its event dispatcher lazily and cross-fades backgrounds by keeping the last drawable it
 * installed.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import util.ColorUtils

import org.velreren.basecard.common.utils.StringUtils2
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing

import density.DensityUtils

import java.util.HashMap

import org.velreren.basecard.common.statics.CardContext
import org.velreren.basecard.common.utils.CardLogger
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.ImageLoadHelper
import org.velreren.basecard.common.utils.NumberParser
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.common.viewmodel.LifecycleEvent
import org.velreren.basecard.v3.adapter.ICardAdapter
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.Card
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.service.ICardPingbackService
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.viewmodel.block.BlockParams
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerController
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerGetter
import org.velreren.basecard.v3.viewmodel.row.gallery.ScaleTransformer
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager

import resources.ViewIds
import resources.LayoutIds

import pingback.PingbackHelper

import app.screen.PopWrapLauncher

import app.card.stats.CardStatsListener
import app.devicecheck.DeviceChecks
import screen.size.ScreenSizes

import app.error.ErrorReporter

import card.observer.CardEventDispatcher
import card.observer.DefaultEventDispatcher
import card.observer.LifecycleListener
import card.observer.ScrollObserver
import observable.ViewPagerShareDataObservable

class TabGalleryModel<VH : TabGalleryModel.GalleryScrollTabViewHolder>(
    holder: CardModelHolder?,
    cardMode: ICardMode,
    factory: IBlockBuilderFactory,
    i: Int,
    rowType: RowModelType,
    list: List<Block>,
    row: CardLayout.CardRow
) : CommonRowModel<VH>(holder, cardMode, factory, i, rowType, list, row) {

    /**
     * Stays -1 until onBindBlocksViewData resets it to 0, then tracks the pager through
     * onPageSelected; used as the adapter position for the bottom decoration and the gradient
     * background.
     */
    private var mSelectedIndex = -1
    /**
     * Replaced by the "group" property of each handled message; the value "star" switches the bind
     * to the no-background, zero-space layout.
     */
    private var mEventGroup: String? = ""
    /**
     * Fallback background color string for blocks without "bg_color"; the card's kvPair entry
     * "doudi_color" replaces it when non-empty.
     */
    private var doudiColor: String? = "#737F99"
    /**
     * Built only when the card has a kvPair; otherwise it stays null and doGradientBackground
     * leaves the mask view untouched.
     */
    private var mMaskDrawable: Drawable? = null

    init {
        holder?.setPingbackCache(true)
        holder?.getCard()?.kvPair?.let {
            if (!it["doudi_color"].isNullOrEmpty()) {
                doudiColor = it["doudi_color"]
            }
            // Runs inside the kvPair let, so a card without kvPair never gets a mask drawable.
            buildBgMask()
        }
    }

    /**
     * Holds the pager, its adapter and transformer, and the background views; property
     * initializers run in declaration order when the holder is constructed.
     */
    class GalleryScrollTabViewHolder(rootView: View?) : org.velreren.basecard.v3.viewmodel.row.CommonRowModel.ViewHolder(rootView), IViewPagerGetter {
        var galleryViewAdapter: TabGalleryAdapter? = initAdapter()
        @JvmField
        var galleryView: UltraViewPager? = findViewById(ViewIds.galleryView)
        var galleryTransformer: ScaleTransformer? = initTransformer()
        var galleryBackgroundContainer: ViewGroup? = findViewById(ViewIds.galleryBackgroundContainer)

        var galleryTopLayout: ViewGroup? = findViewById<ViewGroup>(ViewIds.galleryTopLayout)
        var galleryBottomLayout: ViewGroup? = findViewById<ViewGroup>(ViewIds.galleryBottomLayout)
        private var gradientMask: ImageView? = findViewById(ViewIds.gradientMask)
        private var gradientBg: ImageView? = findViewById(ViewIds.gradientBg)

        protected fun initAdapter(): TabGalleryAdapter {
            return TabGalleryAdapter()
        }

        fun initTransformer(): ScaleTransformer {
            val transformer = object : ScaleTransformer() {
                // Mask alpha grows linearly with offset, truncated to an int: offset 0.5 gives
                // alpha 127.
                override fun getMaskColor(offset: Float): Int {
                    return Color.argb((255 * offset).toInt(), 0x13, 0x1F, 0x30)
                }

                // Falls linearly from 0.06 at offset == minScale to 0 at offset 1; with minScale
                // 0.8 and offset 0.9 it is 0.06 - 0.1*0.06/0.2 = 0.03.
                override fun getMaskAlpha(offset: Float): Float {
                    return 0.06f - (offset - minScale) * 0.06f / (1 - minScale)
                }
            }
            // Initial 6dp page spacing; onBindBlocksViewData overrides it depending on the
            // background mode.
            transformer.setSpace(ScreenUtils2.dipToPx(6f).toInt())
            transformer.isBlackLayer(true)
            return transformer
        }

        /**
         * Returns -1 when the pager view is missing.
         */
        fun getCurrentItem(): Int {
            return galleryView?.getCurrentItem() ?: -1
        }

        fun getBlockViewHolder(i: Int): Any? {
            return galleryViewAdapter?.getBlockViewHolder(i)
        }

        /**
         * Clears every listener registered through registerObserver whenever a new card adapter is
         * attached.
         */
        override fun setAdapter(adapter: ICardAdapter?) {
            super.setAdapter(adapter)
            unRegisterAll()
        }

        /**
         * Created on the first registerObserver call, with the inner view pager as its container;
         * before that, getViewPager, has and get return null or false and events are dropped.
         */
        @JvmField
        var mObservableDelegate: CardEventDispatcher? = null
        private var mObservableShareData: DefaultEventDispatcher? = null

        fun getViewPager(): ViewGroup? {
            return mObservableDelegate?.getContainer()
        }

        override fun onEvent(event: LifecycleEvent) {
            super.onEvent(event)
            mObservableDelegate?.dispatchEvent(event)
        }

        /**
         * Reuses the existing dispatcher on later calls, so the container is captured once from
         * galleryView at first registration.
         */
        fun registerObserver(key: String?, lifecycle: LifecycleListener?) {
            if (mObservableDelegate == null) {
                mObservableDelegate = CardEventDispatcher().apply {
                    setContainer(galleryView?.getViewPager())
                }
            }
            mObservableDelegate?.addListener(key, lifecycle)
        }

        fun has(key: String?): Boolean {
            return mObservableDelegate?.hasListener(key) ?: false
        }

        operator fun get(key: String?): LifecycleListener? {
            return mObservableDelegate?.getListener(key)
        }

        /**
         * Evaluates to Unit when no dispatcher exists yet.
         */
        fun unRegisterObserver(key: String?) {
            return mObservableDelegate?.removeListener(key) ?: Unit
        }

        fun unRegisterAll() {
            mObservableDelegate?.clearListeners()
        }

        override fun onScrollStateChanged(parent: ViewGroup?, position: Int) {
            // After the base handling, forwards the state to the primary page's view tag, but only
            // when that tag implements ScrollObserver.
            super.onScrollStateChanged(parent, position)
            (galleryViewAdapter?.primaryView?.getTag() as? ScrollObserver)?.onScrollStateChanged(parent, position)
        }

        /**
         * Always null; this holder exposes no pager controller.
         */
        override fun getViewPagerController(): IViewPagerController? {
            return null
        }

        fun setTransformerScale(scale: Float) {
            galleryTransformer?.setMinScale(scale)
        }

        /**
         * Creates one DefaultEventDispatcher on first request and returns the same instance on
         * each later call.
         */
        override fun getViewPagerShareDataObservable(): ViewPagerShareDataObservable {
            if (null == mObservableShareData) {
                mObservableShareData = DefaultEventDispatcher()
            }
            return mObservableShareData!!
        }

        fun setCurrentItem(i: Int, smoothScroll: Boolean) {
            galleryView?.setCurrentItem(i, smoothScroll)
        }

        /**
         * Out-of-range positions are ignored, for example position 5 with 5 items; valid ones
         * scroll smoothly.
         */
        fun setCurrentSelectedItem(position: Int) {
            val count = galleryViewAdapter?.getCount() ?: 0
            if (position >= 0 && position < count) {
                galleryView?.setCurrentItem(position, true)
            }
        }

        fun setBackgroundVisible(visibility: Int) {
            galleryBackgroundContainer?.visibility = visibility
        }

        /**
         * Used with getLayerDrawableWidth by changeToDrawable to size the rendered background
         * bitmap.
         */
        private fun getLayerDrawableHeight(): Int {
            var imgHeight = gradientBg?.height ?: 0
            if (imgHeight <= 0) {
                //高度未知时使用兜底高度285dp
                imgHeight = DensityUtils.dipToPx(
                    gradientBg?.context,
                    285f
                )
            }
            return imgHeight
        }

        /**
         * Uses gradientBg's measured width when positive, otherwise the given width: an unmeasured
         * view with width 1080 yields 1080.
         */
        private fun getLayerDrawableWidth(width: Int): Int {
            return (gradientBg?.width ?: 0).let {
                if (it > 0) {
                    return@let it
                }
                width
            }
        }

        /**
         * Renders the layered background into an ARGB_8888 bitmap and wraps it in a
         * BitmapDrawable; if allocation runs out of memory, the error is reported and the
         * LayerDrawable itself is returned with bounds set.
         */
        fun changeToDrawable(layerDrawable: LayerDrawable, width: Int): Drawable {
            val imgWidth = getLayerDrawableWidth(width)
            val imgHeight = getLayerDrawableHeight()
            val bitmap = try {
                Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                ErrorReporter.report(e)
                null
            }
            // Bounds are set before drawing so both layers fill the bitmap; on the fallback path
            // they also size the returned drawable.
            layerDrawable.setBounds(0, 0, imgWidth, imgHeight)
            var result: Drawable = layerDrawable
            bitmap?.let {
                val bitmapCanvas = Canvas(it)
                layerDrawable.draw(bitmapCanvas)
                result = BitmapDrawable(gradientBg?.resources, it)
            }
            return result
        }

        /**
         * Reads the block at the given adapter position and takes its "bg_color", or doudi when
         * that is empty. Only blocks with a non-empty image list change the background: no URL on
         * the first image gives a color-only gradient, otherwise the image is loaded
         * asynchronously first. Blocks without images, including a null block, keep the previous
         * background.
         */
        fun doGradientBackground(position: Int, maskDrawable: Drawable?, doudi: String?, width: Int) {
            val item = galleryViewAdapter?.getItem(position)
            val block = item?.getBlock()
            var bgColor = block?.getValueFromOther("bg_color")
            if (bgColor.isNullOrEmpty()) {
                bgColor = doudi
            }
            if (block?.imageItemList.isNullOrEmpty().not()) {
                val image = block?.imageItemList?.get(0)
                if (image == null || TextUtils.isEmpty(image.url)) {
                    setGradientDrawable(null, bgColor, width)
                } else {
                    // Both the listener's success callback and the extra lambda hand the bitmap to
                    // setGradientDrawable; onErrorResponse does nothing, so a failed load keeps
                    // the old background.
                    ImageLoadHelper.getInstance().loadImage(
                        galleryView?.getContext(),
                        image.url,
                        object : AbstractImageLoader.ImageListener {
                            override fun onErrorResponse(status: Int) {

                            }

                            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                                setGradientDrawable(bitmap, bgColor, width)
                            }
                        }
                        ,
                        { _, bitmap: Bitmap? -> setGradientDrawable(bitmap, bgColor, width) },
                        ImageLoadHelper.DEFAULT_CONVERTER
                    )
                }
            }
            // The mask is applied whatever happens to the image, but only when one was built.
            if (maskDrawable != null) {
                gradientMask?.background = maskDrawable
            }
        }

        /**
         * The drawable most recently installed on gradientBg; it becomes the start layer of the
         * next cross-fade.
         */
        private var bgGradientDrawable: Drawable? = null

        /**
         * Builds a right-aligned image layer under a horizontal color gradient, flattens it
         * through changeToDrawable and cross-fades it in over the previous background.
         */
        fun setGradientDrawable(bitmap: Bitmap?, bgColor: String?, width: Int) {
            // An empty color yields transparent; otherwise the string goes to NumberParser with
            // transparent as the default.
            val colorInt = if (bgColor.isNullOrEmpty()) {
                Color.TRANSPARENT
            } else {
                NumberParser.parseIntOrDefault(bgColor, Color.TRANSPARENT)
            }
            val bitmapDrawable = bitmap?.let {
                return@let BitmapDrawable(gradientBg?.resources, it)
            } ?: ColorDrawable(Color.TRANSPARENT)

            // Left to right, the gradient is the solid color, the same color again, then the color
            // passed through ColorUtils.applyAlpha with 0.8.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            val colors = intArrayOf(colorInt, colorInt, ColorUtils.applyAlpha(0.8f, colorInt))
            // From Android Q, explicit stop positions keep the color solid up to 40% of the width;
            // older versions space the three colors evenly at 0, 0.5 and 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradientDrawable.setColors(colors, floatArrayOf(0.0f, 0.4f, 1.0f))
            } else {
                gradientDrawable.setColors(colors)
            }

            // Without a bitmap, a 246dp placeholder width positions the transparent image layer.
            val bitmapWidth = bitmap?.width ?: DensityUtils.dipToPx(
                gradientBg?.context,
                246f
            )
            val layerDrawable = LayerDrawable(arrayOf(bitmapDrawable, gradientDrawable))
            // The left inset pushes the image against the right edge: width 1080 and bitmap 600
            // give inset 480, so the image spans 480 to 1080 under the gradient.
            layerDrawable.setLayerInset(0, width - bitmapWidth, 0, 0, 0)
            val layerFinal = changeToDrawable(layerDrawable, width)

            // On the first call the old and new drawables are the same, so the first transition
            // shows no visible change.
            if (bgGradientDrawable == null) {
                bgGradientDrawable = layerFinal
            }
            bgGradientDrawable.let {
                val drawables = arrayOf<Drawable>(it!!, layerFinal)
                bgGradientDrawable = layerFinal
                // With cross-fade disabled, the old drawable stays opaque while the new one fades
                // in over 200 ms.
                TransitionDrawable(drawables).apply {
                    isCrossFadeEnabled = false
                    startTransition(200)
                }.let { transitionDrawable ->
                    gradientBg?.background = transitionDrawable
                }
            }
        }

        fun setNewGap(b: Boolean) {
            galleryTransformer?.setNewGap(b)
        }

        fun setPivotType(pivotType: Int) {
            galleryTransformer?.setPivotType(pivotType)
        }
    }

    /**
     * Pingback extras from the card adapter when it implements ICardPingbackService; null for any
     * other adapter.
     */
    private fun getExtraFromAdapter(viewHolder: GalleryScrollTabViewHolder?): Bundle? {
        return (viewHolder?.getAdapter() as? ICardPingbackService)?.getPingbackExtras()?.toBundle()
    }

    /**
     * 回填qpid、aid、block
     */
    private fun extractOverrideParameters(block: Block, bundle: Bundle) {
        // Block statistics take priority; qpid and aid fall back to the click event statistics and
        // are written as empty strings when both sources are null.
        var qpid: String? = block.blockStatistics?.getQpid()
        var rpage: String? = block.blockStatistics?.getAid()
        var rseat: String? = block.blockStatistics?.getBlockValueFromPbStr()
        block.getClickEventStatistics().let {
            if (qpid == null) qpid = it?.getQpid()
            if (rpage == null) rpage = it?.getAid()
            if (rseat == null) rseat = block.blockStatistics?.getBlockValueFromPbStr()
        }
        bundle.putString("qpid", qpid ?: "")
        bundle.putString("aid", rpage ?: "")
        // "block" is written only when non-empty, so a value copied earlier from the adapter
        // extras survives otherwise.
        if (!TextUtils.isEmpty(rseat)) bundle.putString("block", rseat)
    }

    /**
     * Sends one show pingback for a block, plus a recommend block event first when the card is a
     * recommend card.
     */
    private fun sendRecommendShowPingback(
        pingbackDispatcher: CardStatsListener,
        viewHolder: GalleryScrollTabViewHolder,
        position: Int,
        card: Card,
        block: Block,
        list: List<Block?>,
        isFromRecommend: Boolean
    ) {
        // r_usract goes in first, so adapter extras with the same key replace it.
        val bundle = Bundle()
        card.cardStatistics?.let {
            bundle.putString("r_usract", it.getR_show_usract())
        }
        getExtraFromAdapter(viewHolder)?.let { extras ->
            bundle.putAll(extras)
        }

        // Recommend params are added only for the block event and removed before the blocks-show
        // call, so that call does not carry them.
        if (isFromRecommend) {
            PingbackHelper.addRecommendParams(bundle)
            pingbackDispatcher.onBlockEvent(position, block, bundle)
            PingbackHelper.removeRecommendParams(bundle)
        }

        extractOverrideParameters(block, bundle)
        pingbackDispatcher.onCardBlocksShow(position, card, list, bundle, true)
    }

    /**
     * Reports the selected poster and the next two as one three-slot list; slots past the end are
     * null. With 4 items and position 2, the list holds positions 2 and 3 and a null.
     */
    private fun showPingbackAsCinema(
        block: Block?,
        card: Card,
        viewHolder: GalleryScrollTabViewHolder,
        position: Int,
        pingbackDispatcher: CardStatsListener
    ) {
        val list = ArrayList<Block?>(3)
        list.add(block)
        list.add(getPosterBlockByPosition(position + 1, viewHolder))
        list.add(getPosterBlockByPosition(position + 2, viewHolder))

        val isFromRecommend = PingbackHelper.isRecommendCard(card, null)
        for (poster in list) {
            if (poster == null) continue
            // Each poster sends a show pingback once; the seen flag under ITEM_SCENE_SHOW stops
            // repeats when the user swipes back.
            if (!poster.isSeen(ITEM_SCENE_SHOW)) {
                sendRecommendShowPingback(pingbackDispatcher, viewHolder, position, card, poster, list, isFromRecommend)
                poster.setSeen(ITEM_SCENE_SHOW, true)
            }
        }

        // For recommend cards the selected block also gets a one-time focus event, tagged with
        // ITEM_SCENE_FOCUS as "t" and sent at position 0.
        if (isFromRecommend && block != null && !block.isSeen(ITEM_SCENE_FOCUS)) {
            val bundle = Bundle()
            getExtraFromAdapter(viewHolder)?.let { extras ->
                bundle.putAll(extras)
            }
            bundle.putString("t", ITEM_SCENE_FOCUS)
            PingbackHelper.addRecommendParams(bundle)
            pingbackDispatcher.onBlockEvent(0, block, bundle)
            block.setSeen(ITEM_SCENE_FOCUS, true)
        }
    }

    private fun sendCardShowPingback(position: Int, lastPosition: Int, viewHolder: GalleryScrollTabViewHolder) {
        // Posted to the root view, so it runs after the current message, such as the bind or page
        // change that triggered it.
        viewHolder.mRootView.post {
            val card = mCardHolder.getCard()
            val size = mBlockList?.size ?: 0
            // Returns when the block list is empty or the position is at or past size - 1: with 5
            // blocks, position 3 proceeds and position 4 returns.
            if (size <= 0 || position >= size - 1) return@post

            val pingbackDispatcher = viewHolder.getPingbackDispatcher()
            val poster = getPosterBlockByPosition(position, viewHolder)
            showPingbackAsCinema(poster, card, viewHolder, position, pingbackDispatcher)
            // Card exposure is sent at most once per card, and only for recommend cards.
            if (!card.isSeen() && PingbackHelper.isRecommendCard(card, null)) {
                val bundle = Bundle()
                PingbackHelper.addRecommendParams(bundle)
                pingbackDispatcher.onCardExposure(position, card, card.blockList, bundle)
                card.setSeen(true)
            }

            CardLogger.logNotice(TAG, "sendCardShowSection sendPingback at ", position)
        }
    }

    private fun onItemSelected(position: Int, lastPosition: Int, viewHolder: VH) {
        // With a null adapter the fallback count is -1, so every position returns early.
        if (position >= viewHolder.galleryViewAdapter?.getCount() ?: -1) return
        // mSelectedIndex already equals position here, because onPageSelected updates it before
        // calling this.
        viewHolder.galleryViewAdapter?.setBottomDecorateViewData(mSelectedIndex)
        viewHolder.doGradientBackground(mSelectedIndex, mMaskDrawable, doudiColor, getRowWidth(CardContext.getContext()))
        sendCardShowPingback(position, lastPosition, viewHolder)
        viewHolder.mObservableDelegate?.dispatchItemSelected(position, lastPosition)
    }

    private fun initGalleryView(viewHolder: VH) {
        // Four offscreen pages each side, no clipping and no infinite loop keep scaled
        // neighbouring pages drawn in the padding area.
        viewHolder.galleryView?.setOffscreenPageLimit(4)
        viewHolder.galleryView?.setAutoMeasureHeight(true)
        viewHolder.galleryView?.setPageTransformer(false, viewHolder.galleryTransformer)
        viewHolder.galleryView?.setClipToPadding(false)
        viewHolder.galleryView?.setClipChildren(false)
        viewHolder.galleryView?.setPageMargin(getGalleryItemMargin())
        viewHolder.galleryView?.setInfiniteLoop(false)
        viewHolder.galleryView?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The previous index is captured before the update so listeners get both
                // positions; onItemSelected runs even when the position did not change.
                val lastPosition = mSelectedIndex
                if (position != mSelectedIndex) setSelectedIndex(position)
                onItemSelected(position, lastPosition, viewHolder)
            }
        })
    }

    /**
     * Does nothing without row padding. Otherwise it derives the page width from the first item's
     * style, shrinks it by left shadow plus 80% of right shadow minus 6dp (width 300, shadow 10/20
     * and 6dp = 18px give 300 - (26 - 18) = 292), and then reduces top, bottom and left by the
     * shadow sizes.
     */
    private fun initGalleryViewPadding(viewHolder: VH) {
        mRowPadding?.let { spacing ->
            var width = 0
            var shadowTop = 0
            var shadowLeft = 0
            var shadowBottom = 0
            viewHolder.galleryViewAdapter?.apply {
                if (getCount() > 0) {
                    getItem(0)?.getBlock()?.getStyleSetV2(theme)?.let { styleSet ->
                        width = (styleSet.width?.attribute as? Sizing)?.size?.toInt() ?: 0
                        styleSet.shadowPadding.let {
                            if (it != null) {
                                shadowLeft = it.getLeft()
                                shadowTop = it.getTop()
                                shadowBottom = it.getBottom()
                                val shadowExtraWidth = it.getLeft() + (it.getRight() * 0.8).toInt()
                                if (shadowExtraWidth > 0) {
                                    width -= shadowExtraWidth - ScreenUtils2.dipToPx(6f).toInt()
                                }
                            }
                        }
                    }
                } else null
            }
            // Subtracting the shadow lets the shadow extend into the configured spacing instead of
            // adding to it.
            val top = spacing.top - shadowTop
            val bottom = spacing.bottom - shadowBottom
            val left = spacing.left - shadowLeft
            //未设置右间距时按屏幕宽度计算
            val right =
                if (spacing.right == 0 && width > 0) ScreenUtils2.getAppScreenWidth() - width - left else spacing.right
            (viewHolder.galleryView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Top spacing becomes the pager's top margin, bottom spacing goes to the bottom
                // layout, and the horizontal values become pager padding; right is derived as
                // screen width - width - left, e.g. 1080 - 292 - 40 = 748.
                topMargin = top
            }
            (viewHolder.galleryBottomLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = bottom
            viewHolder.galleryView?.setPadding(left, 0, right, 0)
        }
    }

    /**
     * Returns mSelectedIndex when set; otherwise 1 when the adapter has more than one item, 0 for
     * fewer, and -1 when there is no adapter.
     */
    private fun getInitSelectedIndex(viewHolder: GalleryScrollTabViewHolder): Int {
        var index = mSelectedIndex
        if (index < 0) {
            if (viewHolder.galleryViewAdapter != null) {
                index = if (viewHolder.galleryViewAdapter?.getCount() ?: 0 > 1) 1 else 0
            }
        }
        return index
    }

    private fun initAdapter(viewHolder: VH, helper: ICardHelper?) {
        // Expects at least one block model: model 0 feeds the top decoration and the rest become
        // the pager pages, so pager positions are shifted by one from mAbsBlockModelList.
        val newList = mAbsBlockModelList.subList(1, mAbsBlockModelList.size)
        viewHolder.galleryViewAdapter?.setRowViewHolder(viewHolder)
        viewHolder.galleryViewAdapter?.setData(newList)
        viewHolder.galleryViewAdapter?.setCardHelper(helper)

        viewHolder.galleryViewAdapter?.setTopDecorateViewData(mAbsBlockModelList[0])
        viewHolder.galleryViewAdapter?.setBottomDecorateViewData(mSelectedIndex)
        viewHolder.galleryViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Out-of-range positions yield null, which is how showPingbackAsCinema gets null slots past
     * the end.
     */
    private fun getPosterBlockByPosition(position: Int, viewHolder: GalleryScrollTabViewHolder): Block? {
        val model: AbsBlockModel<*, *>? =
            if (position >= 0 && position < (viewHolder.galleryViewAdapter?.getCount() ?: 0))
                viewHolder.galleryViewAdapter?.getItem(position)
            else
                null
        return model?.getBlock()
    }

    /**
     * This model sends its show pingbacks itself through sendCardShowPingback.
     */
    override fun manualCardShowPingback(): Boolean {
        return true
    }

    override fun afterHandleMassage(
        cardModelHolder: CardModelHolder?,
        event: CardRowModelMessageEvent?,
        properties: HashMap<String, String>?
    ) {
        super.afterHandleMassage(cardModelHolder, event, properties)
        // Null when properties or the "group" key are missing, which disables the "star" branch.
        mEventGroup = properties?.get("group")
    }

    /**
     * Page margin equals the row's block margin.
     */
    fun getGalleryItemMargin(): Int {
        return mBlockMargin
    }

    /**
     * Intentionally empty; row spacing is applied by initGalleryViewPadding during bind instead.
     */
    override fun setRowPadding(viewHolder: VH, spacing: Spacing?) {

    }

    /**
     * An explicit mRowWidth wins. Otherwise HD mode uses the card page width (or
     * ScreenUtils2.getScreenHeight when that width is not positive), foldables use
     * ScreenSizes.getWidth, and every other device uses ScreenUtils2.getScreenHeight.
     */
    override fun getRowWidth(context: Context?): Int {
        return if (mRowWidth != 0) {
            mRowWidth
        } else if (PopWrapLauncher.checkHd(context)) {
            mCardHolder?.getCard()?.cardPageWidth!!.let { width ->
                if (width <= 0) ScreenUtils2.getScreenHeight(context) else width
            }
        } else if (DeviceChecks.isFoldableDevice(context)) {
            ScreenSizes.getWidth()
        } else {
            ScreenUtils2.getScreenHeight(context)
        }
    }

    /**
     * No block views are created here; pages come from galleryViewAdapter after initAdapter.
     */
    override fun createBlockViews(context: Context?, block: ViewGroup?) {

    }

    override fun onBindBlocksViewData(viewHolder: VH, helper: ICardHelper?) {
        // Since % binds tighter than -, the check is (size % GROUP_SIZE) - 1 != 0. With GROUP_SIZE
        // 2, lists of 4 or more models and even size skip binding: size 4 returns, size 5 and size
        // 2 continue.
        if (CollectionUtils.isIndexValid(mAbsBlockModelList, 3) && mAbsBlockModelList.size % GROUP_SIZE - 1 != 0) {
            return
        }

        initGalleryView(viewHolder)
        // pivotType defaults to 1; a non-empty kvPair supplies "pivotType" and also lowers the
        // minimum page scale to 0.8.
        var pivotType = 1
        getCardHolder().getCard().kvPair?.let {
            if (!it.isNullOrEmpty()) {
                pivotType = StringUtils2.parseInt(it["pivotType"], 1)
                viewHolder.setTransformerScale(0.8f)
            }
        }
        viewHolder.setPivotType(pivotType)
        viewHolder.setNewGap(true)

        // Each bind resets the selection to 0 before the adapter is filled, so the bottom
        // decoration and the current item both start at the first page.
        setSelectedIndex(0)
        initAdapter(viewHolder, helper)
        initGalleryViewPadding(viewHolder)

        viewHolder.galleryView?.setAdapter(viewHolder.galleryViewAdapter)
        viewHolder.galleryView?.setCurrentItem(mSelectedIndex)
        viewHolder.galleryTransformer?.setCoverOpacity(true)
        when {
            //star分组隐藏背景层，页间距为0
            "star" == mEventGroup -> {
                viewHolder.setBackgroundVisible(View.INVISIBLE)
                viewHolder.galleryTransformer?.setSpace(0)
            }
            // block642样式隐藏背景层，使用固定左右间距
            viewHolder.galleryViewAdapter?.isBlock642Model() == true -> {
                viewHolder.setBackgroundVisible(View.INVISIBLE)
                viewHolder.galleryView?.setPadding(
                    DensityUtils.dipToPx(viewHolder.getCardContext().getContext(), 9f),
                    0,
                    DensityUtils.dipToPx(viewHolder.getCardContext().getContext(), 12.5f),
                    0
                )
            }
            else -> {
                // Default mode: 6dp page space, the background for the selected page is drawn
                // immediately and the background container is shown.
                viewHolder.galleryTransformer?.setSpace(ScreenUtils2.dipToPx(6f))
                viewHolder.doGradientBackground(mSelectedIndex, mMaskDrawable, doudiColor, getRowWidth(CardContext.getContext()))
                viewHolder.setBackgroundVisible(View.VISIBLE)
            }
        }

        // Sends the initial show pingback for page 0, since no page-change callback reports the
        // first page.
        if (mSelectedIndex <= 0) {
            sendCardShowPingback(0, 0, viewHolder)
        }
    }

    override fun getViewLayoutId(): Int {
        return LayoutIds.tabGalleryRow
    }

    override fun createBlockParams(parentPosition: Int): BlockParams {
        return BlockParams(parentPosition)
    }

    /**
     * Unchecked cast; VH is bounded by GalleryScrollTabViewHolder, which is the only holder
     * created here.
     */
    override fun onCreateViewHolder(rootView: View?): VH {
        return GalleryScrollTabViewHolder((rootView)) as VH
    }

    /**
     * GROUP_SIZE is mutable and feeds the skip check in onBindBlocksViewData; the scene strings
     * serve as seen-flag keys, and the focus one also as the "t" value.
     */
    companion object {
        const val TAG = "GalleryScrollTabModel"
        var GROUP_SIZE = 2
        private const val ITEM_SCENE_SHOW = "36"
        private const val ITEM_SCENE_FOCUS = "23"
    }

    private fun setSelectedIndex(selectedIndex: Int) {
        mSelectedIndex = selectedIndex
    }

    /**
     * Builds a top-to-bottom two-color gradient mask, choosing the color pair by
     * CardContext.isDarkMode at construction time only, so a later mode change does not rebuild
     * it.
     */
    private fun buildBgMask() {
        mMaskDrawable = if (CardContext.isDarkMode()) {
            val colors = IntArray(2)
            colors[0] = ColorUtils.parseColor("#99191C21")
            colors[1] = ColorUtils.parseColor("#ff191C21")
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        } else {
            val colors = IntArray(2)
            colors[0] = ColorUtils.parseColor("#00ffffff")
            colors[1] = -1
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        }
    }

}

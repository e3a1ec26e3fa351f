/*
 * Drives a gallery card row: the first block is drawn full width above a horizontal list, and the
 * second block either supplies a background or, when its type is 642, hides it. The list shows
 * every block from the second one on through the holder's BlockRowAdapter, which is rebuilt on
 * each bind. The background is the block's first image placed at the right edge, under a
 * left-to-right color gradient. This is drawn into a bitmap and faded in over the previous
 * background with a TransitionDrawable. The constructor reads the fallback color and builds the
 * top mask before any bind uses them.
 */
package cardrow2

import android.content.Context
import android.content.res.Configuration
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
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.error.ErrorReporter
import density.DensityUtils
import com.velreren.qyui.utils.ColorUtils

import org.velreren.basecard.common.statics.CardContext
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.NumberParser
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.common.utils.ImageLoadHelper
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory
import org.velreren.basecard.v3.constant.RowModelType
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.data.element.Image
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent
import org.velreren.basecard.v3.helper.ICardHelper
import org.velreren.basecard.v3.layout.CardLayout
import org.velreren.basecard.v3.mode.ICardMode
import org.velreren.basecard.v3.viewmodel.block.BlockParams
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.context.QyContext
import org.velreren.screentools.WindowSizeType

import res.LayoutIds
import res.ViewIds

/**
 * Needs at least four blocks to bind anything; block 0 goes to the top layout, and block 1 decides
 * the background.
 */
class GalleryRowModel2<VH : GalleryRowModel2.GalleryViewHolder> : CommonRowModel<VH> {
    /**
     * Fallback background color, used when the background block has no bg_color; the card's
     * doudi_color value replaces it.
     */
    private var defaultColor = "#737F99"
    /**
     * Taken from the footer data of the last handled message; null when there was no footer data
     * or no group key.
     */
    private var group: String? = ""
    /**
     * Stays null unless the card has kvPair data, and in that case bindBlock leaves the start
     * image's background untouched.
     */
    private var bgMaskDrawable: Drawable? = null
    constructor(cardHolder: CardModelHolder?, cardMode: ICardMode, blockBuilderFactory: IBlockBuilderFactory, viewType: Int, rowViewType: RowModelType, absBlockModelList: List<Block>, cardRow: CardLayout.CardRow) : super(
        cardHolder,
        cardMode,
        blockBuilderFactory,
        viewType,
        rowViewType,
        absBlockModelList,
        cardRow
    ) {

        // Asks the holder to cache pingbacks, since the row reports its own card-show pingback.
        cardHolder?.setPingbackCache(true)
        cardHolder?.card?.let {film ->
            val stringMap = film.kvPair
            if(stringMap != null){
                if(!stringMap["doudi_color"].isNullOrEmpty()){
                    defaultColor = stringMap["doudi_color"].toString()
                }
                // The mask is built only when kvPair is present, and it follows the dark-mode
                // state at construction time, not at bind time.
                buildBgMask()
            }
        }

    }

    /**
     * Picks a top-to-bottom gradient that fades from partly transparent to opaque, using a dark
     * color in dark mode and white otherwise.
     */
    private fun buildBgMask(){
        if (CardContext.isDarkMode()) {
            val startColor = ColorUtils.parseColor("#99191C21")
            val endColor = ColorUtils.parseColor("#ff191C21")
            bgMaskDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
        } else {
            val startColor = ColorUtils.parseColor("#00ffffff")
            val endColor = Color.WHITE
            bgMaskDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
        }
    }

    override fun onBindBlocksViewData(holder: VH, v: ICardHelper?) {
        // Index 3 must exist, so a row with fewer than four blocks binds nothing and keeps
        // whatever views it had before.
        if (!CollectionUtils.isIndexValid(mAbsBlockModelList, 3)) {
            return
        }
        val widthPx = ScreenUtils2.getScreenWidth(QyContext.getAppContext())
        // Blocks span the screen width minus 24dp; for a 1080px screen at 3x density that is 1080
        // - 72 = 1008px.
        val blockWidth = widthPx - DensityUtils.dpToPx(24f)
        // The top block's view is created again on every bind, so old views are removed first to
        // avoid stacking.
        holder.galleryTopLayout?.removeAllViews()
        var blockModel = mAbsBlockModelList[0]
        blockModel.blockWidth = blockWidth
        var bbView: View = blockModel.createView(holder.galleryTopLayout)
        val viewHolder = blockModel.createViewHolder(bbView)
        bbView.tag = viewHolder
        viewHolder.parentHolder = holder
        viewHolder.adapter = holder.adapter
        blockModel.bindViewData(holder, viewHolder, v)
        holder.galleryTopLayout?.addView(bbView)
        blockModel = mAbsBlockModelList[1]
        // A type 642 block takes the full width itself and hides the background container; any
        // other type is used only as the background's data source.
        if(blockModel.block.block_type == 642 ){
            holder.setBackgroundVisible(View.INVISIBLE)
            blockModel.blockWidth = blockWidth
            blockModel.requestLayout()
        }else {
            val backgroundBlock = mAbsBlockModelList[1].block
            val width = getRowWidth(CardContext.getContext())
            holder.bindBlock(backgroundBlock, bgMaskDrawable, defaultColor, width)
            holder.setBackgroundVisible(View.VISIBLE)
        }

        // A new horizontal layout manager is set on every bind, and the list is refreshed in full
        // with notifyDataSetChanged.
        holder.recyclerView?.layoutManager = LinearLayoutManager(CardContext.getContext(), RecyclerView.HORIZONTAL, false)
        holder.recyclerView?.adapter = holder.innerAdapter
        holder.innerAdapter.setParentHolder(holder)
        // The list starts at index 1, so block 1 is both the background source and the first list
        // item; subList is a view backed by mAbsBlockModelList.
        val modelList = mAbsBlockModelList.subList(1, mAbsBlockModelList.size)
        holder.innerAdapter.setBlocks(modelList)
        holder.innerAdapter.setCardHelper(v)
        holder.innerAdapter.notifyDataSetChanged()
    }

    override fun afterHandleMassage(holder: CardModelHolder?, messageEvent: CardRowModelMessageEvent?, footData: kotlin.collections.HashMap<String, String>?) {
        super.afterHandleMassage(holder, messageEvent, footData)
        // Called after the parent's handling, so group always reflects the latest message.
        group = footData?.get("group")
    }

    override fun onCreateViewHolder(view: View?): VH {
        // Unchecked cast: it holds only when VH is GalleryViewHolder itself.
        return GalleryViewHolder(view) as VH
    }

    override fun onConfigOrWindowChange(configuration: Configuration?, type: WindowSizeType?) {}

    protected override fun createBlockParams(type: Int): BlockParams = BlockParams(type)

    protected override fun createBlockViews(context: Context?, group: ViewGroup?) {}

    override fun manualCardShowPingback(): Boolean {
        return true
    }

    override fun getRowWidth(context: Context?): Int {
        // A set mRowWidth wins; otherwise mCardHolder must be non-null, and a card page width of
        // zero or less falls back to ScreenUtils2.getScreenHeight.
        if (this.mRowWidth != 0) {
            return this.mRowWidth
        } else {
            val cardWidth = this.mCardHolder!!.card.cardPageWidth
            return if (cardWidth <= 0) ScreenUtils2.getScreenHeight(context) else cardWidth
        }
    }


    override fun getViewLayoutId(): Int {
        return LayoutIds.galleryRow
    }


    /**
     * Looks up its child views once in the constructor, and keeps its own inner adapter and the
     * last drawn background across binds.
     */
    class GalleryViewHolder : CommonRowModel.ViewHolder {
        val innerAdapter = createAdapter()
        /**
         * The most recent background, used as the start of the next transition so a rebind fades
         * from the old picture.
         */
        private var cachedDrawable: Drawable? = null
        var galleryTopLayout: ViewGroup? = null
            private set
        var recyclerView: RecyclerView? = null
        private var listContainer: ViewGroup? = null
        private var startImage: ImageView? = null
        private var endImage: ImageView? = null

        private var bgContainer: ViewGroup? = null
        constructor(itemView: View?) : super(itemView){
            galleryTopLayout = findViewById(ViewIds.galleryTopLayout) as ViewGroup?
            recyclerView = findViewById(ViewIds.recyclerView) as RecyclerView?
            listContainer = findViewById(ViewIds.listContainer) as ViewGroup?
            startImage = findViewById(ViewIds.startImage) as ImageView?
            endImage = findViewById(ViewIds.endImage) as ImageView?
            bgContainer = findViewById(ViewIds.bgContainer) as ViewGroup?

        }
        /**
         * The background color is the block's bg_color, or defaultColor when that is empty.
         */
        fun bindBlock(block: Block, bgMaskDrawable: Drawable?, defaultColor: String?, width: Int) {
            val bgColorStr = block.getValueFromOther("bg_color")
            val bgColor = if(bgColorStr.isNullOrEmpty()) defaultColor else bgColorStr
            val imageItemList: List<Image?>? = block.imageItemList
            // A null or empty image list leaves the background unchanged; an image with no URL
            // gets the gradient over a transparent layer.
            if (imageItemList.isNullOrEmpty() == false) {
                val image = imageItemList[0]
                if (image == null || TextUtils.isEmpty(image.url)) {
                    setGradientDrawable(null, bgColor, width)
                } else {
                    // The load runs asynchronously and both callbacks draw the background, the
                    // second with whatever bitmap it receives; an error response draws nothing.
                    ImageLoadHelper.getInstance().loadImage(recyclerView?.context, image.url, object : AbstractImageLoader.ImageListener {
                        override fun onErrorResponse(errorCode: Int) {
                        }
                        override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                            setGradientDrawable(bitmap, bgColor, width)
                        }
                    }, { _: Exception?, bitmap: Bitmap? ->
                        setGradientDrawable(bitmap, bgColor, width)
                    })
                }
            }
            if(bgMaskDrawable != null){
                startImage?.background = bgMaskDrawable
            }
        }

        fun setBackgroundVisible(visibility: Int) {
            bgContainer?.visibility = visibility
        }

        fun setGradientDrawable(bitmap: Bitmap?, color: String?, width: Int) {
            // An empty or unparseable color gives 0, which makes the gradient fully transparent.
            val colorInt = if(color.isNullOrEmpty()) 0 else NumberParser.parseIntOrDefault(color, 0)
            val layerDrawable2 = arrayOfNulls<Drawable>(2)

            if(bitmap != null){
                layerDrawable2[0] = BitmapDrawable(endImage?.resources, bitmap)
            }else {
                layerDrawable2[0] = ColorDrawable(0)
            }

            val gradientDrawable = GradientDrawable()
            gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            // Two solid stops and then the same color at 80% alpha; on Android Q and later the
            // solid part covers the first 40% of the width, and before that the three colors are
            // spaced evenly.
            val gradientColor = intArrayOf(colorInt, colorInt, ColorUtils.applyAlpha(0.8f, colorInt))
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradientDrawable.setColors(gradientColor, floatArrayOf(0f, 0.4f, 1f))
            }else {
                gradientDrawable.setColors(gradientColor)
            }
            var endImgWidth = bitmap?.width
            layerDrawable2[1] = gradientDrawable
            val layerDrawable = LayerDrawable(layerDrawable2)
            // Without a bitmap the image layer is taken as 246dp wide when the inset is worked
            // out.
            if(endImgWidth == null) {
                endImgWidth = DensityUtils.dpToPx(endImage?.context, 246f)
            }
            // Pushes the image layer to the right edge: with width 1080 and a 700px bitmap the
            // inset is 380, so the image covers x 380 to 1080 under the gradient.
            layerDrawable.setLayerInset(0, width - endImgWidth, 0, 0, 0)
            val drawable = changeToDrawable(layerDrawable, width)
            // On the first call nothing is cached yet, so the transition runs from the new
            // drawable to itself.
            if(cachedDrawable == null ){
                cachedDrawable = drawable
            }
            val drawable2 = TransitionDrawable(arrayOf<Drawable?>(cachedDrawable , drawable))
            cachedDrawable = drawable
            // With cross-fade off the old background stays fully drawn while the new one fades in
            // over 200ms.
            drawable2.isCrossFadeEnabled = false
            drawable2.startTransition(200)
            endImage?.setBackground(drawable2)
        }

        private fun getLayerDrawableWidth(defaultWidth: Int): Int {
            // Before layout the view width is 0, so the row width passed in is used instead.
            val width: Int = endImage?.width?:0
            return if (width > 0) width else defaultWidth
        }

        private fun getLayerDrawableHeight(): Int {
            val specedH: Int = endImage?.height?:0
            // Uses the measured height, or 285dp when the view has not been laid out.
            return if (specedH > 0) specedH else DensityUtils.dpToPx(endImage?.context, 285f)
        }

        fun changeToDrawable(layerDrawable: LayerDrawable, width: Int): Drawable {
            var bitmap:Bitmap? = null
            var drawable:Drawable = layerDrawable
            val drawWidth: Int = getLayerDrawableWidth(width)
            val drawHeight: Int = getLayerDrawableHeight()
            // Draws the layers into a fixed ARGB_8888 bitmap; if the allocation runs out of memory
            // the error is reported and the LayerDrawable itself is returned.
            try {
                bitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888)
            }catch ( e:OutOfMemoryError) {
                ErrorReporter.report(e)
            }
            // Bounds are set before drawing so the layers fill the bitmap; they also apply when
            // the LayerDrawable is returned as it is.
            layerDrawable.setBounds(0, 0, drawWidth, drawHeight)
            bitmap?.let {
                layerDrawable.draw(Canvas(it))
                drawable = BitmapDrawable(endImage?.getResources(), it)
            }
            return drawable
        }

        /**
         * Runs from innerAdapter's initializer, before the constructor body looks up the views.
         */
        protected fun createAdapter(): BlockRowAdapter {
            return BlockRowAdapter()
        }
    }
    
    companion object {
        
    }
}

/*
 * Lays out and paints one film row card straight onto a Canvas, with no child views. The
 * constructor reads the first block's metas, buttons, image list and bg_color, sizes the poster
 * and container for the font-size setting, and builds the text paints and measurements. preDraw
 * moves the status from INIT to ING, then executePreDraw builds the StaticLayouts and hit rects,
 * sets END and notifies mCallback. render draws only once the status is END. execute loads the
 * feedback icon and, asynchronously, the poster; a loaded poster fires the callback again so the
 * host can redraw.
 */
package org.velreren.basecard.v3.light.holder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import org.velreren.basecard.common.utils.StringUtils2
import app.logging.Logger2
import org.velreren.basecard.common.statics.CardContext
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.NumberParser
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.common.utils.TypefaceCache
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.data.element.Meta
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.BitmapRounder
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext
import org.velreren.context.font.FontUtils
import res.ColorRes
import res.DimenRes
import res.DrawableRes
import kotlin.math.abs
import kotlin.math.ceil

class PreRenderFilmHolder(val iViewModel: CommonRowModel<*>) {

    // 预渲染时需要用到的数据
    val block: Block = iViewModel.blockList[0]

    // 绘制状态
    var mRenderStatus: RenderStatus = RenderStatus.INIT

    // 回调
    var mCallback: PreDrawViewHolderCallback? = null

    // poster img
    private val mPosterRadius = CardContext.getContext().resources.getDimension(DimenRes.poster_radius)
    private val mPosterMargin = ScreenUtils2.dip2px(8f)
    private val mFontType = FontUtils.getFontSizeType()
    private var mPosterImg: Bitmap? = null
    private var mPosterWidth = ScreenUtils2.dip2px(46f)
    /**
     * Stays -1 until initSomeItemsSize derives it from mPosterWidth at a 4:3 height-to-width
     * ratio.
     */
    private var mPosterHeight = -1

    private var meta1: Meta? = null
    private var meta2: Meta? = null
    private var meta3: Meta? = null
    private var meta4: Meta? = null

    // meta1
    private val mMeta1MarginTop = ScreenUtils2.dip2px(6f)
    private val mMeta1MarginRight = ScreenUtils2.dip2px(6f)
    private var mMeta1Paint: TextPaint? = null
    /**
     * Natural, unclipped width of meta1. bindRender compares it with mMeta1TextMaxWidth to find
     * where the meta1 text really ends, so that meta4 can follow it.
     */
    private var mMeta1TextWidth = -1;
    private var mMeta1TextLayout: StaticLayout? = null
    private var mMeta1TextMaxWidth = -1
    private var mMeta1TextHeight = -1

    // meta2
    private val mMeta2MarginTop  = ScreenUtils2.dip2px(4f)
    private val mMeta2MarginRight= ScreenUtils2.dip2px(14f)
    private var mMeta2Paint: TextPaint? = null
    private var mMeta2TextLayout: StaticLayout? = null
    private var mMeta2TextMaxWidth = -1;
    private var mMeta2TextHeight = -1;

    // meta3
    private val mMeta3MarginTop = ScreenUtils2.dip2px(8f)
    private val mMeta3MarginRight = ScreenUtils2.dip2px(14f)
    private var mMeta3Paint: TextPaint? = null
    private var mMeta3TextLayout: StaticLayout? = null
    private var mMeta3TextMaxWidth = -1
    private var mMeta3TextHeight = -1

    // meta4
    private var mMeta4Paint: TextPaint? = null
    private var mMeta4TextLayout: StaticLayout? = null
    private var mMeta4TextMaxWidth = -1
    private var mMeta4TextHeight = -1

    // collect button
    private var mIsCollected: Boolean = false
    private var mCollectPaint: TextPaint? = null
    private var mCollectTextLayout: StaticLayout? = null
    private val mCollectButtonWidth = ScreenUtils2.dip2px(84f)
    private val mCollectButtonHeight = ScreenUtils2.dip2px(32f)
    private val mCollectButtonFontSize = ScreenUtils2.dip2px(15f)
    private var mCollectTextMaxWidth = -1
    private var mCollectTextHeight = -1
    private var mCollectButtonText: String? = null
    /**
     * Default labels for the two collect states. initButtonData replaces each one only when a
     * matching default button has non-empty text.
     */
    private var mCollectedText: String? = "已收藏"
    private var mUnCollectedText: String? = "收藏"
    /**
     * Only affects mCollectBgColor. The host must trigger a redraw for a press change to show.
     */
    private var mIsPressed: Boolean = false
    private var mCollectBgColor = 0x33FFFFFF

    // feedback btn
    private var mFeedBackImg: BitmapDrawable? = null
    private val mFeedBackWidth = ScreenUtils2.dip2px(12f)
    private val mFeedBackRect = Rect(0, 0, mFeedBackWidth, mFeedBackWidth)

    // container
    private val mItemWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext()) - ScreenUtils2.dip2px(32f)
    private var mItemHeight = -1
    /**
     * -1 means no background. bindRender paints the container only when a parsed bg_color has
     * replaced this value.
     */
    private var mItemContainerBgColor = -0x1

    // 一些range
    private var mItemContainerRect: RectF? = null

    // 点击区域代理  [more, collect]
    val mTouchDelegate: MutableMap<String, RectF> = LinkedHashMap()


    /**
     * The order matters: initSomeItemsSize sets mPosterWidth before initMetaOrButtonText subtracts
     * it from the text max widths, and the paints must exist before initMetaTextWidthOrHeight
     * measures with them.
     */
    init {
        initMetaData()
        initButtonData()
        initSomeItemsSize()
        initMetaOrButtonText()
        initMetaTextWidthOrHeight()
    }

    private fun initMetaData() {
        // Fills meta1..meta4 from the first four list entries in order. Extra entries are ignored,
        // and missing ones leave the matching meta null, which later skips that text.
        if (!CollectionUtils.isCollectionEmpty(block.metaItemList)) {
            val metaSize = block.metaItemList.size
            if (metaSize > 0) {
                meta1 = block.metaItemList[0]
            }
            if (metaSize > 1) {
                meta2 = block.metaItemList[1]
            }
            if (metaSize > 2) {
                meta3 = block.metaItemList[2]
            }
            if (metaSize > 3) {
                meta4 = block.metaItemList[3]
            }
        }
    }

    private fun initButtonData() {
        if (!CollectionUtils.isCollectionEmpty(block.buttonItemList)) {
            // Only buttons whose is_default is "1" count. If both a no_fav and a has_fav default
            // are present, the one that comes later in the list decides mIsCollected and
            // mCollectButtonText.
            for (button in block.buttonItemList) {
                if ("1" == button.is_default) {
                    if ("no_fav" == button.event_key) {
                        mIsCollected = false
                        mCollectButtonText = button.text
                        // mCollectButtonText still takes an empty text. In that case the default
                        // label is kept, and bindRender later skips the whole button because the
                        // text is empty.
                        if (!StringUtils2.isEmpty(mCollectButtonText)) {
                            mUnCollectedText = mCollectButtonText
                        }
                    }
                    if ("has_fav" == button.event_key) {
                        mIsCollected = true
                        mCollectButtonText = button.text
                        if (!StringUtils2.isEmpty(mCollectButtonText)) {
                            mCollectedText = mCollectButtonText
                        }
                    }
                }
            }
        }
    }

    private fun initMetaOrButtonText() {

        mMeta1Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mMeta1Paint!!.color = ContextCompat.getColor(QyContext.getAppContext(), ColorRes.meta_color)
        mMeta1Paint!!.textSize = FontUtils.getScaledFontSizeByKey("base_font_size_3-2")
        mMeta1Paint!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        mMeta2Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mMeta2Paint!!.color = ContextCompat.getColor(QyContext.getAppContext(), ColorRes.meta_color)
        mMeta2Paint!!.textSize = FontUtils.getScaledFontSizeByKey("BASE_FONT_SIZE_1-2")

        mMeta3Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mMeta3Paint!!.color = ContextCompat.getColor(QyContext.getAppContext(), ColorRes.meta3_color)
        mMeta3Paint!!.textSize = FontUtils.getScaledFontSizeByKey("BASE_FONT_SIZE_1-2")

        mMeta4Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mMeta4Paint!!.color = 0xFFFF8000.toInt()
        mMeta4Paint!!.typeface = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Bold")
        mMeta4Paint!!.textSize = FontUtils.getScaledFontSizeByKey("base_font_size_3-2")

        // feedback 显示在meta3位置上，因此meta3的宽度要发生变化
        mMeta2TextMaxWidth = mItemWidth - mPosterWidth - 3 * mPosterMargin - mCollectButtonWidth - mMeta2MarginRight
        mMeta3TextMaxWidth = mItemWidth - mPosterWidth - 3 * mPosterMargin - mFeedBackWidth - mMeta3MarginRight - ScreenUtils2.dip2px(5f)
        mCollectPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mCollectPaint!!.color = Color.WHITE
        mCollectPaint!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        mCollectPaint!!.textSize = mCollectButtonFontSize.toFloat()
    }

    private fun initMetaTextWidthOrHeight() {
        // Each height below is the font's full top-to-bottom extent. A meta with no text keeps -1
        // and its layout is never built.
        if (!StringUtils2.isEmpty(meta2?.text)) {
            val meta2FontMetrics = mMeta2Paint?.fontMetrics
            mMeta2TextHeight = abs(meta2FontMetrics!!.bottom - meta2FontMetrics.top).toInt()
        }
        if (!StringUtils2.isEmpty(meta3?.text)) {
            val fontMetrics = mMeta3Paint?.fontMetrics
            mMeta3TextHeight = abs(fontMetrics!!.bottom - fontMetrics.top).toInt()
        }
        // meta4 is sized to its exact text width, rounded up, so it never truncates. This runs
        // before the meta1 branch because meta1's max width subtracts mMeta4TextMaxWidth.
        if (!StringUtils2.isEmpty(meta4?.text)) {
            mMeta4TextMaxWidth = ceil(mMeta4Paint?.measureText(meta4?.text!!)!!).toInt()
            val meta4FontMetrics = mMeta4Paint?.fontMetrics
            mMeta4TextHeight = abs(meta4FontMetrics!!.bottom - meta4FontMetrics.top).toInt()
        }
        if (!StringUtils2.isEmpty(mCollectButtonText)) {
            mCollectTextMaxWidth = ceil(mCollectPaint?.measureText(mCollectButtonText!!)!!).toInt()
            val fontMetrics = mCollectPaint?.fontMetrics
            mCollectTextHeight = abs(fontMetrics!!.bottom - fontMetrics.top).toInt()
        }
        if (!StringUtils2.isEmpty(meta1?.text)) {
            mMeta1TextWidth = mMeta1Paint?.measureText(meta1?.text!!)!!.toInt()
            // meta1 shares its row with meta4 and the collect button, so both widths come off the
            // remaining space, together with the poster and margins.
            mMeta1TextMaxWidth = mItemWidth - mPosterWidth - 3 * mPosterMargin - mMeta1MarginRight - mCollectButtonWidth - mMeta4TextMaxWidth - ScreenUtils2.dip2px(15f)
            // exec text height
            val fontMetrics = mMeta1Paint?.fontMetrics
            mMeta1TextHeight = abs(fontMetrics!!.bottom - fontMetrics.top).toInt()
        }
    }

    private fun initSomeItemsSize() {
        // A larger system font gets a wider poster, so the taller text still fits beside it. The
        // whole item height follows from that width.
        when(mFontType) {
            FontUtils.FontSizeType.LARGE -> {
                mPosterWidth = ScreenUtils2.dip2px(51f)
            }

            FontUtils.FontSizeType.EXTRALARGE -> {
                mPosterWidth = ScreenUtils2.dip2px(55f)
            }

            else -> {
                mPosterWidth = ScreenUtils2.dip2px(46f)
            }
        }

        // For example, if dip2px(46f) gives 138 and dip2px(8f) gives 24, the poster height is 138
        // * 4 / 3 = 184 and the item height is 184 + 2 * 24 = 232.
        mPosterHeight = mPosterWidth * 4 / 3
        mItemHeight = mPosterHeight + mPosterMargin * 2

        mItemContainerRect = RectF(0f, 0f, mItemWidth.toFloat(), mItemHeight.toFloat())

        // 容器背景颜色
        if (!CollectionUtils.isMapEmpty(block.other)) {
            // The background comes from the block's "bg_color" entry. It is parsed only when that
            // entry is non-empty; otherwise the -1 "no background" value stays.
            val colorValue = block.other["bg_color"]
            if (!StringUtils2.isEmpty(colorValue)) {
                mItemContainerBgColor = NumberParser.parseColor(colorValue)
            }
        }
    }

    /**
     * Called from executePreDraw, after the max widths and heights are fixed. Each layout is
     * single-line; meta1, meta2 and meta3 end with an ellipsis when they overflow.
     */
    private fun doSomeMetaLayoutSettings() {
        // meta1
        if (!StringUtils2.isEmpty(meta1?.text)) {
            val meta1Text = meta1!!.text
            mMeta1TextLayout = StaticLayout.Builder
                .obtain(meta1Text, 0, meta1!!.text.length, mMeta1Paint!!, mMeta1TextMaxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        }

        // meta4
        if (!StringUtils2.isEmpty(meta4?.text)) {
            val meta4Text = meta4!!.text
            mMeta4TextLayout = StaticLayout.Builder
                .obtain(meta4Text, 0, meta4!!.text.length, mMeta4Paint!!, mMeta4TextMaxWidth)
                .setMaxLines(1)
                .build()
        }

        // meta2
        if (!StringUtils2.isEmpty(meta2?.text)) {
            val meta2Text = meta2!!.text
            mMeta2TextLayout = StaticLayout.Builder
                .obtain(meta2Text, 0, meta2!!.text.length, mMeta2Paint!!, mMeta2TextMaxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        }

        // meta3
        if (!StringUtils2.isEmpty(meta3?.text)) {
            val meta3Text = meta3!!.text
            mMeta3TextLayout = StaticLayout.Builder
                .obtain(meta3Text, 0, meta3!!.text.length, mMeta3Paint!!, mMeta3TextMaxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        }

        // 初始化收藏按钮布局
        if (!StringUtils2.isEmpty(mCollectButtonText)) {
            // The max width is exactly the measured label width, so the layout's width equals the
            // text width used for centering in bindRender.
            mCollectTextLayout = StaticLayout.Builder
                .obtain(mCollectButtonText!!, 0, mCollectButtonText!!.length, mCollectPaint!!, mCollectTextMaxWidth)
                .setMaxLines(1)
                .build()
        }
    }

    private fun doSomeTouchEvent() {
        // The feedback hit area is a 30dp square in the container's bottom-right corner, larger
        // than the drawn icon, so it is easier to tap.
        val feedbackRect = RectF(mItemContainerRect)
        feedbackRect.left = feedbackRect.right - ScreenUtils2.dip2px(30f)
        feedbackRect.top = feedbackRect.bottom - ScreenUtils2.dip2px(30f)

        val collectRect = RectF(mItemContainerRect)
        // These bounds match where bindRender draws the button: x = itemWidth - margin -
        // buttonWidth, y = margin.
        collectRect.left = collectRect.right - mCollectButtonWidth - mPosterMargin
        collectRect.right = collectRect.left + mCollectButtonWidth
        collectRect.top = mPosterMargin.toFloat()
        collectRect.bottom = collectRect.top + mCollectButtonHeight

        // LinkedHashMap keeps insertion order, so onClick tests "more" before "collect".
        mTouchDelegate.put("more", feedbackRect)
        mTouchDelegate.put("collect", collectRect)
    }

    private fun updateCollectButtonText(text: String) {
        // The width is measured again because the two labels differ in length. This keeps the
        // centering in bindRender correct; the height is unchanged because the paint is the same.
        mCollectTextMaxWidth = ceil(mCollectPaint!!.measureText(text)).toInt()
        mCollectTextLayout = StaticLayout.Builder
            .obtain(text, 0, text.length, mCollectPaint!!, mCollectTextMaxWidth)
            .setMaxLines(1)
            .build()
    }

    fun updateCollectStatus() {
        // Toggles the state locally and relabels the button from the stored defaults or overrides.
        // mCollectPaint must already exist, which the constructor ensures.
        mIsCollected = !mIsCollected
        val collectText = if (mIsCollected) mCollectedText else mUnCollectedText
        mCollectButtonText = collectText
        updateCollectButtonText(collectText!!)
        mCallback?.onPreRenderFinish()
    }

    fun onAttachedToWindow() {
        execute()
    }

    fun onDetachedFromWindow() {
        // Drops the bitmaps. The null checks in execute reload them on the next attach.
        mPosterImg = null
        mFeedBackImg = null
    }

    fun onClick(pointF: PointF): String {
        // Returns the key of the first rect that contains the point. Until executePreDraw fills
        // the map, every tap yields "all".
        for (rect in mTouchDelegate) {
            if (rect.value.contains(pointF.x, pointF.y)) {
                return rect.key
            }
        }
        return "all"
    }

    /**
     * 设置收藏按钮按下状态
     */
    fun setCollectButtonPressStatus(isPressed: Boolean) {
        mIsPressed = isPressed
        // The pressed and idle fills are different constant colors. The button is drawn with
        // whichever one is current.
        mCollectBgColor = if (mIsPressed) 0x1AFFFFFF else 0x33FFFFFF
    }

    /**
     * 是否已经收藏
     */
    fun getCollectStatus(): Boolean {
        return mIsCollected
    }

    /**
     * 收藏按钮是否是按压状态
     */
    fun getCollectButtonPressStatus(): Boolean {
        return mIsPressed
    }

    fun getItemWidth(): Int {
        return mItemWidth
    }

    fun getItemHeight(): Int {
        return mItemHeight
    }

    fun preDraw() {
        // Guards against building the layouts twice: once the status is ING or END, later calls
        // only log and return.
        if (mRenderStatus != RenderStatus.INIT) {
            Logger2.log("AbsPreRenderHolder", "mRenderStatus = $mRenderStatus, ignore pre draw",
                meta1?.text)
            return
        }
        Logger2.log("AbsPreRenderHolder", "not hit it",
            meta1?.text)
        mRenderStatus = RenderStatus.ING
        executePreDraw()
    }

    fun execute() {
        // 1、加载feedback btn
        if (mFeedBackImg == null) {
            // The feedback icon must be loaded here before bindRender runs, because bindRender
            // unwraps mFeedBackImg without a null check.
            mFeedBackImg = ContextCompat.getDrawable(CardContext.getContext(), DrawableRes.feedback_icon) as BitmapDrawable
        }

        // 2、加载网络图片
        if (!CollectionUtils.isCollectionEmpty(block.imageItemList) && mPosterImg == null) {
            val url = block.imageItemList[0].url
            ImageLoader.loadImage(CardContext.getContext(), url, object: AbstractImageLoader.ImageListener{
                override fun onErrorResponse(statusCode: Int) {}

                override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                    val orgBitmap = bitmap!!
                    val orgWidth = orgBitmap.width
                    val orgHeight = orgBitmap.height
                    // Scales the source to the poster size on each axis independently. For
                    // example, a 300x400 source with a 138x184 poster uses factors 0.46 and 0.46.
                    val scaleWidth = mPosterWidth.toFloat() / orgWidth.toFloat()
                    val scaleHeight = mPosterHeight.toFloat() / orgHeight.toFloat()
                    val matrix = Matrix()
                    matrix.postScale(scaleWidth, scaleHeight)
                    val scaleBitmap = Bitmap.createBitmap(orgBitmap, 0,0, orgWidth, orgHeight, matrix, true)
                    mPosterImg = BitmapRounder.toRoundedBitmap(scaleBitmap, mPosterRadius.toInt())
                    // The poster may arrive before or after executePreDraw. This callback lets the
                    // host redraw once the bitmap is set.
                    mCallback?.onPreRenderFinish()
                }

            })
        }
    }

    fun render(canvas: Canvas) {
        // Drawing before END would hit layouts that are still null, such as mCollectTextLayout,
        // which is unwrapped below.
        if (mRenderStatus != RenderStatus.END) {
            return
        }
        bindRender(canvas)
    }

    // 绘制
    fun bindRender(canvas: Canvas) {
        //1、容器背景
        if (mItemContainerBgColor != -1) {
            canvas.save()
            val mItemContainerPaint = Paint()
            mItemContainerPaint.color = mItemContainerBgColor
            mItemContainerPaint.style = Paint.Style.FILL_AND_STROKE  // 实心风格
            // Path.addRoundRect reads the radii as four corner pairs starting top-left and going
            // clockwise. The zeros keep the top corners square, and only the bottom corners get
            // mPosterRadius.
            val radii = floatArrayOf(
                0f, 0f, 0f, 0f,
                mPosterRadius, mPosterRadius, mPosterRadius, mPosterRadius)
            val path = Path()
            path.addRoundRect(mItemContainerRect!!, radii, Path.Direction.CW)
            canvas.drawPath(path, mItemContainerPaint)
            canvas.restore()
        }
        //2、metaText
        // meta1
        val meta1StartX = mPosterWidth + 2 * mPosterMargin
        val meta1StartY = mMeta1MarginTop
        if (mMeta1TextLayout != null) {
            canvas.save()
            canvas.translate(meta1StartX.toFloat(), meta1StartY.toFloat())
            mMeta1TextLayout!!.draw(canvas)
            canvas.restore()
        }
        // meta4
        if (mMeta4TextLayout != null) {
            // Centers meta4 on meta1's line. For example, heights of 40 and 30 give an offset of
            // 5, so meta4 starts 5px below meta1's top.
            val textHeightEqualsOffsetYPx = abs(mMeta1TextHeight - mMeta4TextHeight)/2
            val meta4StartY = if (mMeta1TextHeight > mMeta4TextHeight)
                meta1StartY + textHeightEqualsOffsetYPx else  meta1StartY - textHeightEqualsOffsetYPx
            // Uses the smaller of meta1's natural and max width, so meta4 follows the visible end
            // of a truncated meta1.
            val meta4StartX = meta1StartX + (if (mMeta1TextWidth > mMeta1TextMaxWidth) mMeta1TextMaxWidth else mMeta1TextWidth) + mMeta1MarginRight
            canvas.save()
            canvas.translate(meta4StartX.toFloat(), meta4StartY.toFloat())
            mMeta4TextLayout!!.draw(canvas)
            canvas.restore()
        }
        // meta2
        val meta2StartX = meta1StartX
        // A missing meta1 leaves its height at -1, so meta2 moves up 1px rather than collapsing
        // the row.
        val meta2StartY = meta1StartY + mMeta1TextHeight + mMeta2MarginTop
        if (mMeta2TextLayout != null) {
            canvas.save()
            canvas.translate(meta2StartX.toFloat(), meta2StartY.toFloat())
            mMeta2TextLayout!!.draw(canvas)
            canvas.restore()
        }
        // meta3
        val meta3StartX = meta1StartX
        val meta3StartY = meta2StartY + mMeta2TextHeight + mMeta3MarginTop
        if (mMeta3TextLayout != null) {
            canvas.save()
            canvas.translate(meta3StartX.toFloat(), meta3StartY.toFloat())
            mMeta3TextLayout!!.draw(canvas)
            canvas.restore()
        }
        //3、feedback
        val feedBackStartX = mItemWidth - mFeedBackWidth - mPosterMargin
        // Centers the icon on the meta3 line, in the same way meta4 is centered on meta1's line.
        val textHeightEqualsOffsetYPx = abs(mMeta3TextHeight - mFeedBackWidth)/2
        val feedBackStartY = if (mMeta3TextHeight > mFeedBackWidth)
            meta3StartY + textHeightEqualsOffsetYPx else meta3StartY - textHeightEqualsOffsetYPx
        canvas.save()
        canvas.translate(feedBackStartX.toFloat(), feedBackStartY.toFloat())
        // Drawn on every pass, with or without meta3, so execute must have run first.
        canvas.drawBitmap(mFeedBackImg!!.bitmap, null, mFeedBackRect, Paint(Paint.ANTI_ALIAS_FLAG))
        canvas.restore()
        //4、poster img
        if (mPosterImg != null) {
            canvas.save()
            canvas.translate(mPosterMargin.toFloat(), mPosterMargin.toFloat())

            val posterPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val mPosterImgRect = Rect(0, 0, mPosterWidth, mPosterHeight)
            canvas.drawBitmap(mPosterImg!!, null, mPosterImgRect, posterPaint)
            canvas.restore()
        }
        //5、collect button
        if (!StringUtils2.isEmpty(mCollectButtonText)) {
            val collectButtonStartX = mItemWidth - mPosterMargin - mCollectButtonWidth
            val collectButtonStartY = mPosterMargin
            canvas.save()
            canvas.translate(collectButtonStartX.toFloat(), collectButtonStartY.toFloat())

            val collectBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            collectBgPaint.color = mCollectBgColor
            val collectBgRect = Rect(0, 0, mCollectButtonWidth, mCollectButtonHeight)
            canvas.drawRoundRect(RectF(collectBgRect), mPosterRadius, mPosterRadius, collectBgPaint)
            canvas.restore()

            val collectTextBgMaxWidth = mCollectButtonWidth
            // Centers the label inside the button. For example, a 252px button with a 90px label
            // starts the text 81px in.
            val collectTextStartX = collectButtonStartX + (collectTextBgMaxWidth - mCollectTextMaxWidth)/2
            val collectTextStartY = collectButtonStartY + (mCollectButtonHeight - mCollectTextHeight)/2
            canvas.save()
            canvas.translate(collectTextStartX.toFloat(), collectTextStartY.toFloat())
            mCollectTextLayout!!.draw(canvas)
            canvas.restore()
        }
    }

    fun executePreDraw() {
        // Hit rects and layouts are built before the status becomes END, so render never sees a
        // half-built state.
        doSomeTouchEvent()
        doSomeMetaLayoutSettings()

        mRenderStatus = RenderStatus.END
        mCallback?.onPreRenderFinish()
    }

    // 绘制成功回调
    interface PreDrawViewHolderCallback {
        fun onPreRenderFinish()
    }


    /**
     * The status only moves forward INIT → ING → END in this code. render draws only at END, and
     * preDraw works only from INIT.
     */
    enum class RenderStatus {
        INIT,   // 初始化
        ING,    // 加载中
        END     // 结束
    }
}

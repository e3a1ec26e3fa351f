/*
 * Pre-renders a staggered grid card onto a Canvas as a bold title line, a secondary line and an
 * optional bottom line drawn in one of six styles, plus an optional theatre image. The init block
 * picks the bottom line's style, colour, size and width budget from block and meta data. execute
 * loads the bitmaps that style needs, sharing reward and arrow bitmaps across holders through
 * static pools, and fetches the theatre image asynchronously. executePreDraw builds the
 * StaticLayouts, sizes the rects and registers touch areas, and bindRender draws from those
 * results, so it expects executePreDraw to have run first.
 */
package org.velreren.basecard.v3.light.holder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.velreren.baselib.utils.StringUtils

import org.velreren.basecard.common.statics.CardContext
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.data.element.Meta
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext
import org.velreren.context.font.FontUtils

import res.ColorRes
import res.DrawableRes

import app.logging.Logger2 as Logger
import kotlin.math.ceil

/**
 * @Description:
 * <pre>
 * 不显示反馈img的卡片：
 * +----------------------------------------------+
 * |      title                                   |
 * |    bottomText                                |
 * +----------------------------------------------+
 *
 * 显示反馈img的卡片：
 * +----------------------------------------------+
 * |      title                                   |
 * |    bottomText      feedbackBgImg             |
 * +----------------------------------------------+
 * </pre>
 */
class PreRenderHolder(iViewModel: StaggeredGridRowModel): AbsPreRenderHolder(iViewModel) {

    /**
     * Style ids for the bottom line, chosen once in initMeta3Attrs; the dimensions below are
     * scaled once for all holders.
     */
    companion object {
        private const val meta3Default = 0
        private const val meta3RecommendReason = 1
        private const val meta3Reward = 2
        private const val meta3Rank = 3
        private const val meta3InsertContent = 4
        private const val meta3HighLight = 5

        val meta3lineSpacingExtra = ScreenUtils2.toScreenFloat(4f)

        val meta3RankTextLeftMargin = ScreenUtils2.toScreenFloat(6f)
        val meta3RankTextRightMargin = ScreenUtils2.toScreenFloat(17f)
        val meta3RankHeight = ScreenUtils2.toScreenFloat(21f)
        val meta3RankRadius = ScreenUtils2.toScreenFloat(4f)

        val meta3RewardMargin = ScreenUtils2.toScreenFloat(1f)

        /**
         * Shared across every holder so each reward drawable is turned into a bitmap once rather
         * than once per card.
         */
        var bitmapPool_reward_left:Bitmap? = null
        var bitmapPool_reward_right:Bitmap? = null

    }

    private lateinit var meta3Paint: TextPaint
    private var meta3Layout: StaticLayout? = null
    /**
     * One of the meta3* style ids; it decides colour, size, width handling and drawing branch for
     * the bottom line.
     */
    private var meta3TextType: Int = 0
    private var meta3TextColor: Int = 0
    private var meta3TextSize: Float = 0f
    /**
     * Stays 1 except for the recommend-reason style, which allows 2.
     */
    private var meta3MaxLines: Int = 1
    private var meta3MeasuredWidth: Int = 0
    /**
     * Set in executePreDraw when recommend-reason text overflows its reserved width; it moves
     * meta3 to the bottom and hides meta2.
     */
    private var meta3NeedMoreLine: Boolean = false
    /**
     * Width budget for meta3; narrowed for the feedback image, icons or padding, and later clamped
     * to the measured text width.
     */
    private var meta3TextMaxWidth: Int = 0

    private lateinit var meta2Paint: TextPaint
    private var meta2Layout: StaticLayout? = null
    private var meta2TopMargin: Float = 0f

    private var meta3RankBgPaint: TextPaint? = null
    private var meta3RankRect: RectF = RectF()

    private val reWardRect: Rect = Rect()
    private val theatreRect: Rect = Rect(0, 0,
        ScreenUtils2.dipToPx(80f), ScreenUtils2.dipToPx(21f))

    /**
     * Declared before the init block so both values are set before initMeta3Attrs reads meta3;
     * index 1 has no fallback, so the block needs at least two meta items.
     */
    var meta3: Meta? = block.metaItemList.getOrNull(2)
    var meta2: Meta = block.metaItemList[1]

    private var rankArrowBitmap: Bitmap? = null

    private var theatreBitmap: Bitmap? = null
    private var rewardLeftBitmap: Bitmap? = null
    private var rewardRightBitmap: Bitmap? = null

    init {
        initMeta2Attrs()
        initMeta3Attrs()
    }

    private fun initMeta2Attrs() {
        meta2Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(QyContext.getAppContext(),
                    if (isDarkMode) ColorRes.qypp_vertical_card_whiteBG_222_C
                    else ColorRes.qypp_vertical_card_whiteBG_444_C)
            textSize = FontUtils.getScaledFontSizeByKey("base_font_size_2-2")
        }
        // Larger font settings push meta2 further down to leave room for the taller title.
        meta2TopMargin = when (FontUtils.getFontSizeType()) {
            FontUtils.FontSizeType.EXTRALARGE -> {
                ScreenUtils2.toScreenFloat(38f)
            }
            FontUtils.FontSizeType.LARGE -> {
                ScreenUtils2.toScreenFloat(35f)
            }
            else -> {
                ScreenUtils2.toScreenFloat(32f)
            }
        }
    }

    private fun initMeta3Attrs() {
        val recReasonAllText = block.getValueFromOther("rec_reason_all_text")
        // First match wins, so block-level flags take priority over meta3's own kv and styles; for
        // example rec_reason_all_text "2" gives the reward style even when meta3 has styles.
        meta3TextType = when {
            recReasonAllText == "1"
            -> meta3RecommendReason

            recReasonAllText == "2"
            ->meta3Reward

            block.getValueFromOther("inserted_content") == "1"
            ->meta3InsertContent

            meta3?.getVauleFromKv("reason_highlight") == "1"
            -> meta3HighLight

            meta3?.styles != null
            -> meta3Rank

            else
            -> meta3Default
        }

        meta3TextColor = when (meta3TextType) {
            meta3Reward -> ContextCompat.getColor(QyContext.getAppContext(),
                if (isDarkMode) ColorRes.card_r_color_dark
                else ColorRes.card_r_color_light)
            meta3Rank -> ContextCompat.getColor(QyContext.getAppContext(),
                if (isDarkMode) ColorRes.color_light_text_subtitle_dark
                else ColorRes.color_light_text_subtitle_light)
            meta3InsertContent -> ContextCompat.getColor(QyContext.getAppContext(),
                if (isDarkMode) ColorRes.qypp_vertical_card_whiteBG_A_lv6_dark
                else ColorRes.qypp_vertical_card_whiteBG_A_lv6)
            meta3HighLight -> ContextCompat.getColor(QyContext.getAppContext(),
                if (isDarkMode) ColorRes.color_light_text_subtitle_dark
                else ColorRes.color_light_text_subtitle_light)
            else -> ContextCompat.getColor(QyContext.getAppContext(),
                if (isDarkMode) ColorRes.qypp_vertical_card_grayBG_BBB_C
                else ColorRes.qypp_vertical_card_grayBG_999_C)
        }
        meta3TextSize = when (meta3TextType) {
            meta3Reward -> FontUtils.getScaledFontSizeByKey("BASE_FONT_SIZE_1-2")
            meta3InsertContent -> FontUtils.getScaledFontSizeByKey("base_font_size_2-2")
            meta3HighLight -> FontUtils.getScaledFontSizeByKey("base_font_size_2-2")
            meta3Rank -> ScreenUtils2.toScreenFloat(12f)
            else -> FontUtils.getScaledFontSizeByKey("base_font_size_2-2")
        }
        // Only the recommend-reason style may wrap onto a second line.
        if (meta3TextType == meta3RecommendReason) {
            meta3MaxLines = 2
        }
        meta3Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = meta3TextColor
            textSize = meta3TextSize
        }

        // The rank background paint exists only for the rank style, and bindRender dereferences it
        // only in that branch.
        if (meta3TextType == meta3Rank) {
            meta3RankBgPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(QyContext.getAppContext(),
                    if (isDarkMode) ColorRes.color_F55F54_dark
                    else ColorRes.color_F55F54)
            }
        }
        // When the feedback image is shown, 20dp is kept free on the right for it.
        meta3TextMaxWidth = if (hideFeedbackImg) textMaxWidth else textMaxWidth - ScreenUtils2.dipToPx(20f)
    }

    override fun bindRender(canvas: Canvas) {
        // Set before delegating so the title is painted bold.
        meta1Paint.typeface = Typeface.DEFAULT_BOLD
        super.bindRender(canvas)

        if (Logger.isDebug()) Logger.log("AbsPreRenderHolder", "draw text=", meta1Layout!!.text)

        // Skipped when meta3 spans two lines, because meta3 then takes the lower area where meta2
        // would go.
        meta2Layout?.takeIf { !meta3NeedMoreLine }?.apply {
            canvas.save()
            canvas.translate(leftMargin, meta2TopMargin)
            draw(canvas)
            canvas.restore()
        }

        meta3Layout?.apply {
            canvas.save()
            when (meta3TextType) {
                meta3Reward -> {
                    // Centres the reward icon vertically in bottomTextRect, then draws it at the
                    // left margin.
                    canvas.translate(leftMargin, (bottomTextRect.top + bottomTextRect.bottom - reWardRect.height()) / 2f)
                    rewardLeftBitmap?.apply {
                        canvas.drawBitmap(this, null, reWardRect, feedBackPaint)
                    }
                    // Steps past the left icon plus the margin and shifts down by half the height
                    // difference between icon and text, so the text is centred against the icon.
                    canvas.translate(reWardRect.width() + meta3RewardMargin, ((reWardRect.height() - height) / 2.0).toFloat())
                    draw(canvas)
                    rewardRightBitmap?.let {
                        // The layout width was clamped to the text width in executePreDraw, so
                        // this places the right icon just after the text and undoes the earlier
                        // vertical shift.
                        canvas.translate(width + meta3RewardMargin, -((reWardRect.height() - height) / 2.0).toFloat())
                        canvas.drawBitmap(it, null, reWardRect, feedBackPaint)
                    }

                }
                meta3Rank -> {
                    // Draws a 21-unit-high rounded background centred in bottomTextRect, then the
                    // text inset by the left margin and centred inside it.
                    canvas.translate(leftMargin, (bottomTextRect.top + bottomTextRect.bottom - meta3RankRect.height()) / 2f)
                    canvas.drawRoundRect(meta3RankRect, meta3RankRadius, meta3RankRadius, meta3RankBgPaint!!)
                    canvas.translate(meta3RankTextLeftMargin, ((meta3RankRect.height() - height) / 2.0).toFloat())
                    draw(canvas)
                    rankArrowBitmap?.let {
                        // The arrow sits 2 scaled units after the text and is centred against the
                        // text height; the right margin of the background leaves room for it.
                        canvas.translate(
                            width + ScreenUtils2.toScreenFloat(2f),
                            ((height - it.height) / 2.0).toFloat()
                        )
                        canvas.drawBitmap(it, 0f, 0f, feedBackPaint)
                    }
                }
                else -> {
                    // Two-line recommend reasons are aligned to the bottom of bottomTextRect;
                    // everything else is centred in it.
                    val y = if (meta3NeedMoreLine) (bottomTextRect.bottom - height).toFloat()
                    else (bottomTextRect.top + bottomTextRect.bottom - height) / 2f
                    canvas.translate(leftMargin, y)
                    draw(canvas)
                }
            }
            canvas.restore()
        }

        theatreBitmap?.let {
            canvas.save()
            // Drawn at the left margin, centred in bottomTextRect, at 80x21dp.
            canvas.translate(leftMargin, (bottomTextRect.top + bottomTextRect.bottom - theatreRect.height()) / 2f)
            canvas.drawBitmap(it, null, theatreRect, feedBackPaint)
            canvas.restore()
        }
    }

    override fun execute() {
        super.execute()
        // preload image
        when {
            // Reward-style cards get both reward icons, taken from the shared pool when present,
            // otherwise decoded from the drawable by casting it to BitmapDrawable; the dark or
            // light drawable is chosen only at this first load.
            meta3 != null && meta3TextType == meta3Reward -> {
                rewardLeftBitmap ?: let {
                    rewardLeftBitmap = bitmapPool_reward_left
                            ?: ContextCompat.getDrawable(CardContext.getContext(), if (isDarkMode) DrawableRes.card_reward_left_dark else DrawableRes.card_reward_left).let {
                                bitmapPool_reward_left = (it as BitmapDrawable).bitmap
                                return@let bitmapPool_reward_left
                            }
                }
                rewardRightBitmap ?: let {
                    rewardRightBitmap = bitmapPool_reward_right
                            ?: ContextCompat.getDrawable(CardContext.getContext(), if (isDarkMode) DrawableRes.card_reward_right_dark else DrawableRes.card_reward_right).let {
                                bitmapPool_reward_right = (it as BitmapDrawable).bitmap
                                return@let bitmapPool_reward_right
                            }
                }
            }
            // For any other style, the arrow is loaded whenever meta3 has styles, although
            // bindRender draws it only in the rank branch.
            meta3 != null -> {
                if (meta3?.styles != null) {
                    rankArrowBitmap ?: run {
                        rankArrowBitmap = bitmapPool_rank_arrow
                                ?: ContextCompat.getDrawable(CardContext.getContext(),
                                        DrawableRes.card_next_arrow).let {
                                    bitmapPool_rank_arrow = (it as BitmapDrawable).bitmap
                                    bitmapPool_rank_arrow
                                }
                    }
                }
            }
        }

        // The second image item, when present with a URL, is the theatre image.
        if (block.imageItemList.size > 1 && !StringUtils.isEmpty(block.imageItemList[1].url)) {
            theatreBitmap ?: let {
                // Loaded asynchronously; on success the bitmap is stored and the callback runs
                // again so the card redraws, while errors leave it unset.
                ImageLoader.loadImage(CardContext.getContext(), block.imageItemList[1].url, object : AbstractImageLoader.ImageListener {
                    override fun onErrorResponse(code: Int) {
                    }

                    override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                        theatreBitmap = bitmap
                        mCallback?.onPreRenderFinish()
                    }
                })
            }
        }
    }

    override fun executePreDraw() {
        super.executePreDraw()

        // The title is limited to one line, ellipsized at the end, within the full text width.
        meta1Layout = StaticLayout.Builder.obtain(meta1.text, 0, meta1.text.length, meta1Paint, textMaxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()

        if (!StringUtils.isEmpty(meta2.text)) {
            meta2Layout = StaticLayout.Builder.obtain(meta2.text, 0, meta2.text.length, meta2Paint, textMaxWidth)
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build()
        }

        // Empty meta3 text leaves meta3Layout unset, so nothing is drawn for it.
        meta3?.apply {
            if (StringUtils.isEmpty(text)) {
                return@apply
            }
            when (meta3TextType) {
                meta3RecommendReason -> {
                    meta3MeasuredWidth = meta3Paint.measureText(text).toInt()
                    // Text that is too wide for the reserved width but fits the full width would
                    // stay on one line once widened, so a newline before the last character forces
                    // two lines. Example: textMaxWidth 300 and reserved 240 with measured 270
                    // gives a break; measured 350 gets no break and wraps by itself.
                    if (meta3MeasuredWidth > meta3TextMaxWidth && meta3MeasuredWidth <= textMaxWidth) {
                        // force a line break before the last character
                        text = TextUtils.concat(
                            text.subSequence(0, text.length - 1).toString(), "\n", text[text.length - 1].toString()
                        ).toString()
                    }
                    // Any overflow gives meta3 the full width and two-line placement.
                    if (meta3MeasuredWidth > meta3TextMaxWidth) {
                        meta3NeedMoreLine = true
                        meta3TextMaxWidth = textMaxWidth
                    }
                }
                meta3Reward -> {
                    reWardRect.set(0, 0, ScreenUtils2.dipToPx(7f), ScreenUtils2.dipToPx(12f))
                    // Removes both 7dp icons and one margin from the budget. Example: 240 - 2*21 -
                    // 3 = 195, and a measured text width of 120 then clamps the budget to 120.
                    meta3TextMaxWidth = (meta3TextMaxWidth - reWardRect.width() * 2 - meta3RewardMargin).toInt()
                    meta3MeasuredWidth = ceil(meta3Paint.measureText(text)).toInt()

                    if (meta3TextMaxWidth > meta3MeasuredWidth) {
                        meta3TextMaxWidth = meta3MeasuredWidth
                    }
                }
                meta3Rank -> {
                    // Removes the inner padding, then shrinks the budget to the text width when
                    // the text fits, so the background hugs the text. Example: 240 - 18 - 51 = 171
                    // with text 90 gives a rect 90 + 18 + 51 = 159 wide.
                    meta3TextMaxWidth = (meta3TextMaxWidth - meta3RankTextLeftMargin - meta3RankTextRightMargin).toInt()
                    meta3MeasuredWidth = ceil(meta3Paint.measureText(text)).toInt()
                    if (meta3MeasuredWidth <= meta3TextMaxWidth) {
                        meta3TextMaxWidth = meta3MeasuredWidth
                    }
                    meta3RankRect.set(0f, 0f, meta3TextMaxWidth + meta3RankTextLeftMargin + meta3RankTextRightMargin, meta3RankHeight)

                    // The rank tap area covers bottomTextRect but only as wide as the rank
                    // background.
                    mTouchDelegate["rank"] = RectF(bottomTextRect).apply {
                        right = left + meta3RankRect.width()
                    }
                }
            }

            // Ellipsizes at the end when the text exceeds meta3MaxLines; line spacing matters only
            // for the two-line case.
            meta3Layout = StaticLayout.Builder.obtain(text, 0, text.length, meta3Paint, meta3TextMaxWidth)
                    .setMaxLines(meta3MaxLines)
                    .setLineSpacing(meta3lineSpacingExtra, 1f)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build()
        }

        if (block.imageItemList.size > 1 && !StringUtils.isEmpty(block.imageItemList[1].url)) {
            // The theatre tap area matches the drawn image width of 80dp, starting at
            // bottomTextRect's left edge.
            mTouchDelegate["theatre"] = RectF(bottomTextRect).apply {
                right = left + theatreRect.width()
            }
        }

        // Marks layouts ready before notifying, so the callback sees a finished holder.
        mRenderStatus = RenderStatus_finish
        mCallback?.onPreRenderFinish()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only this holder's references are cleared; the static pools keep their bitmaps for other
        // cards.
        rankArrowBitmap = null
        theatreBitmap = null
        rewardLeftBitmap = null
        rewardRightBitmap = null
    }
}

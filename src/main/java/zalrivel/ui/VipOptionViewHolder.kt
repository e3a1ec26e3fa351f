/*
 * Renders one VIP option tile at a fixed position in a row. A null mode makes the tile invisible.
 * Otherwise refreshUi fills the texts, picks Baijin or gold assets, and wires the click through to
 * OptionClickListener. updateMode swaps the mode and redraws. setSelected toggles between the
 * normal and selected frames independently of the mode. Position 0 uses the "First" background
 * variants.
 */
package zalrivel.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import appmeta.ColorIds
import appmeta.DrawableIds
import appmeta.ViewIds
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts.IZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.type.VipType
import app.tracking.TrackConstants

class VipOptionViewHolder(
    private val layout: android.view.View,
    private val position: Int,
    mode: IZalriVelOptionMode?,
    clickListener: OptionClickListener
) {
    private val normalFrame: android.view.View = layout.findViewById<android.view.View>(ViewIds.optionNormalFrame)
    private val titleView: TextView = layout.findViewById<TextView>(ViewIds.optionTitle)
    private val subtitleView: TextView = layout.findViewById<TextView>(ViewIds.optionSubtitle)
    private val selectedFrame: android.view.View = layout.findViewById<android.view.View>(ViewIds.optionSelectedFrame)
    private val iconView: ImageView = layout.findViewById<ImageView>(ViewIds.optionIcon)
    private val nameView: TextView = layout.findViewById<TextView>(ViewIds.optionName)
    private val clickTarget: android.view.View = layout.findViewById<android.view.View>(ViewIds.optionClickArea)

    private val clickListener: OptionClickListener

    var mode: IZalriVelOptionMode? = mode
        private set

    init {
        this.clickListener = clickListener
        this.refreshUi()
    }

    fun updateMode(mode: IZalriVelOptionMode) {
        this.mode = mode
        this.refreshUi()
    }

    /**
     * Exactly one of the two frames is visible at any time. Bringing the selected tile to the
     * front raises it in its parent's drawing order, so its frame draws above its neighbours.
     */
    fun setSelected(selected: Boolean) {
        selectedFrame.setVisibility(if (selected) android.view.View.VISIBLE else android.view.View.GONE)
        normalFrame.setVisibility(if (selected) android.view.View.GONE else android.view.View.VISIBLE)

        if (selected) {
            layout.bringToFront()
        }
    }

    private fun refreshUi() {
        val currentMode = this.mode

        if (currentMode != null) {
            layout.setVisibility(android.view.View.VISIBLE)
            titleView.setText(currentMode.name)
            nameView.setText(currentMode.name)
            subtitleView.setText(currentMode.subName)

            val context = iconView.getContext()
            // Only BAIJIN gets the Baijin icon, tint and frames. Every other type, including types
            // other than gold, uses the gold assets.
            if (currentMode.vipType == VipType.BAIJIN) {
                iconView.setImageResource(DrawableIds.optionIconBaijin)
                iconView.setImageTintList(ContextCompat.getColorStateList(context, ColorIds.iconTintBaijin))
                // Position 0 gets the First variant of the selected background. Any other index,
                // including negatives, gets the regular one.
                selectedFrame.setBackground(if (this.position == 0)
                    ContextCompat.getDrawable(context, DrawableIds.optionSelectedBaijinFirst)
                else
                    ContextCompat.getDrawable(context, DrawableIds.optionSelectedBaijin))

                // The tracking copy is reported on every refresh, so each updateMode reports
                // again.
                val trackInfo = TrackConstants.memberMenuWhite.copy()
                trackInfo.report(clickTarget)
            } else {
                iconView.setImageResource(DrawableIds.optionIconGold)
                iconView.setImageTintList(ContextCompat.getColorStateList(context, ColorIds.iconTintGold))
                selectedFrame.setBackground(if (this.position == 0)
                    ContextCompat.getDrawable(context, DrawableIds.optionSelectedGoldFirst)
                else
                    ContextCompat.getDrawable(context, DrawableIds.optionSelectedGold))

                val trackInfo = TrackConstants.memberMenuGold.copy()
                trackInfo.report(clickTarget)
            }

            normalFrame.setBackground(if (this.position == 0)
                ContextCompat.getDrawable(context, DrawableIds.optionNormalFirst)
            else
                ContextCompat.getDrawable(context, DrawableIds.optionNormal))

            // The listener captures the mode from this refresh. A click passes that mode, and a
            // later updateMode replaces the listener.
            clickTarget.setOnClickListener(View.OnClickListener { view -> clickListener.onOptionClick(currentMode) })
            // The description is taken from nameView after it has been set, so it matches the
            // displayed name.
            clickTarget.setContentDescription(nameView.getText())
        } else {
            // INVISIBLE keeps the tile's space in the layout, so the other tiles do not shift.
            layout.setVisibility(android.view.View.INVISIBLE)
        }
    }

    /**
     * As a fun interface, it lets callers pass a lambda.
     */
    fun interface OptionClickListener {
        fun onOptionClick(mode: IZalriVelOptionMode?)
    }
}

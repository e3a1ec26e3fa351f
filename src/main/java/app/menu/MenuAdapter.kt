/*
 * Binds a list of TopMenuState entries to RecyclerView rows, each showing the entry's page title
 * on a rounded background. Callers install a tap handler through setItemClickCallback, which wraps
 * the lambda in CallbackClickListener, and onBindViewHolder routes row taps to it with the bound
 * position. Each row's styling depends on the entry's menuVisible flag and on the night-mode
 * check. Binding also sends a tracking report for the row when mVguiItem matches one of two
 * tracking blocks.
 */
package app.menu

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.startup.DpUtil
import app.tracking.TrackConstants
import app.tracking.TrackParams
import com.galrivan.iv.ivbase.util.UiModeUtils
import iv.topmenu.TopMenuState
import popup.ColorIds
import popup.IdRes
import popup.LayoutRes

class MenuAdapter(private val mMenus: List<TopMenuState>,
                  private val context: Context?,
                  private val mVguiItem: TrackParams,
                  private val recyclerView : RecyclerView?
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Null until setItemClickCallback is called, so taps before then do nothing.
     */
    private var itemClickListener: OnItemClickListener? = null
    private val colorEvaluator = ArgbEvaluator()
    /**
     * Interpolation fraction, from 0 to 1, given to colorEvaluator when styling rows whose menu is
     * not visible.
     */
    private var fraction: Float = 0.0f

    /**
     * Looks up both child views once per inflated row, and the !! makes creation fail at once if
     * the layout lacks either id.
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(IdRes.menuTitle)!!
        val container: RelativeLayout = itemView.findViewById(IdRes.menuContainer)!!
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Adapts a plain Kotlin lambda to OnItemClickListener so callers need not implement the
     * interface.
     */
    class CallbackClickListener(private val callback: (Int) -> Unit) : OnItemClickListener {
        override fun onItemClick(position: Int) {
            this.callback(position)
        }
    }

    /**
     * Replaces any earlier listener, and rows that are already bound use the new one, because
     * their click handlers read the field at tap time.
     */
    fun setItemClickCallback(callback: (Int) -> Unit) {
        itemClickListener = CallbackClickListener(callback)
    }

    override fun getItemCount(): Int {
        return mMenus.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent is still
     * passed so the item root's layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(LayoutRes.audioMenuItem, parent, false)
        return MenuViewHolder(itemView)
    }

    /**
     * Every bind resets bold state, text color, shader and background, because a recycled holder
     * keeps whatever an earlier position left on it.
     */
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val topMenuState: TopMenuState = mMenus[position]
        val titleView: TextView = holder.titleView
        val bgDrawable: View = holder.container
        // A new drawable for each bind keeps rows from sharing one mutable background.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = DpUtil.dp2px(10).toFloat()
        // Default text color, skipped when context is null; the unselected branch overrides it,
        // while the selected branch keeps it and adds a shader.
        context?.getResources()?.let { titleView.setTextColor(it.getColor(ColorIds.menuText)) }

        val bgColor: Int
        val shader: LinearGradient?
        val paint: Paint
        // Selected entry: bold text plus a horizontal LinearGradient from x = 0 to the measured
        // text width; CLAMP extends the end colors past that span.
        if (topMenuState.menuVisible) {
            titleView.getPaint().setFakeBoldText(true)
            val measureText = titleView.getPaint().measureText(titleView.getText().toString())
            if (UiModeUtils.isNightModeOn(context)) {
                bgColor = Color.parseColor("#262626")
                shader = LinearGradient(
                    0.toFloat(),
                    0.toFloat(),
                    measureText,
                    0.toFloat(),
                    Color.parseColor("#08C242"),
                    Color.parseColor("#08C242"),
                    Shader.TileMode.CLAMP
                )
            } else {
                bgColor = Color.parseColor("#FFFFFF")
                shader = LinearGradient(
                    0.toFloat(),
                    0.toFloat(),
                    measureText,
                    0.toFloat(),
                    Color.parseColor("#08C242"),
                    Color.parseColor("#08C242"),
                    Shader.TileMode.CLAMP
                )
            }
            paint = titleView.getPaint()
        } else {
            // Unselected entry: regular weight, with the text color, and in day mode also the
            // background, coming from colorEvaluator at fraction.
            titleView.getPaint().setFakeBoldText(false)
            if (UiModeUtils.isNightModeOn(context)) {
                bgColor = Color.parseColor("#262626")
                titleView.setTextColor(
                    colorEvaluator.evaluate(
                        fraction, Color.parseColor("#66ffffff"), Color.parseColor(
                            "#66ffffff"
                        )
                    ) as Int
                )
            } else {
                // ArgbEvaluator.evaluate returns Object, hence the as Int casts here and below.
                bgColor = colorEvaluator.evaluate(fraction, Color.parseColor("#FFFFFFFF"),
                    Color.parseColor("#FFFFFFFF")) as Int
                val dayColor = colorEvaluator.evaluate(
                    fraction, Color.parseColor("#494A4B"), Color.parseColor(
                        "#494A4B"
                    )
                )
                titleView.setTextColor(dayColor as Int)
            }

            // The shader must be cleared here: it is set on the TextView's own paint, so a shader
            // left by an earlier selected bind would otherwise keep painting this row.
            shader = null
            paint = titleView.getPaint()
        }
        // Runs after both branches, so each bind either sets or removes the shader.
        paint.setShader(shader);
        titleView.setText(topMenuState.topMenu.pageTitle)  //设置文字
        titleView.setSelected(topMenuState.menuVisible)  //TextView选中

        gradientDrawable.setColor(bgColor)
        bgDrawable.setBackground(gradientDrawable)
        // Captures this bind's position, and the null check makes a tap a no-op when no listener
        // is set.
        holder.container.setOnClickListener {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(position)
            }
        }

        // Reports only when mVguiItem matches one of two blocks, and the two differ only in what
        // goes to copyWithRseat: pageId as a string for homeMenuList, rpage for
        // homeHotTagMenuList. Any other block reports nothing.
        if (TrackConstants.homeMenuList.matchesBlock(mVguiItem)) {
            mVguiItem
                .copyWithRseat(topMenuState.topMenu.pageId.toString())
                .setExtra(topMenuState.topMenu.ext)
                .setPage(topMenuState.topMenu.pageTitle)
                .report(holder.itemView)
        } else if (TrackConstants.homeHotTagMenuList.matchesBlock(mVguiItem)) {
            mVguiItem
                .copyWithRseat(topMenuState.topMenu.rpage)
                .setExtra(topMenuState.topMenu.ext)
                .setPage(topMenuState.topMenu.pageTitle)
                .report(holder.itemView)
        }
    }
}

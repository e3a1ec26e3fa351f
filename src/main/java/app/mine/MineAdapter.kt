/*
 * Builds the rows of a "mine" page from a list of MenuItem2, where each item's id is also its view
 * type and so picks the layout: 1 a user profile row, 2 a VIP card, 3 to 6 icon-and-text menu
 * rows, and any other id an empty row. onBindViewHolder hands each item to
 * BaseViewHolder.bindItem, which stores it before calling the subclass bind, so click handlers set
 * up once in init read whatever item the holder now shows. The profile and VIP holders ignore the
 * item and read login state from LoginService on every bind. All clicks are forwarded to the
 * shared TabListener as tab ids.
 */
package app.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.galrivan.iv.login.pub.model.ResVipInfos
import com.galrivan.iv.personal.PersonalDrawableIds
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.PersonalStringIds
import com.galrivan.iv.personal.PersonalViewIds

import app.context.AppContext
import app.coupon.FloatAdCouponManager
import app.coupon.FloatAdListener
import app.coupon.VipPageParams
import app.locator.ServiceManager
import app.login5.LoginService
import app.passport2.PassportHelper
import app.personal.TabListener
import app.tracking.TrackConstants
import net.obtedex.UrlConvertor
import app.logging.Logger2

import org.teldetix.video.playernetwork.UIThread

/**
 * Row count and order come directly from items, and listener2 is passed to every holder created
 * here.
 */
internal open class MineAdapter(
    private val items: List<MenuItem2>,
    private val listener2: TabListener?
) : RecyclerView.Adapter<MineAdapter.BaseViewHolder>() {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    // 1: user profile, 2: VIP card, 3-6: menu entries
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> UserProfileViewHolder(listener2, parent, PersonalLayoutIds.item_mine_user)
            2 -> VipViewHolder(listener2, parent, PersonalLayoutIds.item_mine_vip)
            // Ids 3 to 6 share one layout and holder class; IconTextViewHolder.bind tells them
            // apart through itemViewType to pick the tracking event.
            3, 4, 5, 6 -> IconTextViewHolder(listener2, parent, PersonalLayoutIds.item_mine_menu)
            else -> EmptyViewHolder(listener2, parent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the menu id as the view type is what lets onCreateViewHolder switch on ids; an
     * item with id 7, for example, gets an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].id
    }

    abstract class BaseViewHolder(
        val listener: TabListener?,
        parent: ViewGroup,
        layoutId: Int
    ) : RecyclerView.ViewHolder(inflateItemView(parent, layoutId)) {

        /**
         * Written only through bindItem and null until the first bind, which is why the menu click
         * handler falls back to -1.
         */
        var item: MenuItem2? = null
            private set

        /**
         * The item is stored before bind runs, so after recycling, listeners created in init act
         * on the item at the current position.
         */
        fun bindItem(item: MenuItem2?) {
            this.item = item
            bind(item)
        }

        abstract fun bind(item: MenuItem2?)

        companion object {
            // attachToRoot is false because RecyclerView attaches item views itself; passing
            // parent still lets the layout's root params resolve against it.
            fun inflateItemView(parent: ViewGroup, layoutId: Int): View {
                return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            }
        }
    }

    class UserProfileViewHolder(
        listener: TabListener?,
        parent: ViewGroup,
        layoutId: Int
    ) : BaseViewHolder(listener, parent, layoutId) {

        private val avatar: ImageView = itemView.findViewById(PersonalViewIds.user_avatar)
        private val nameView: TextView = itemView.findViewById(PersonalViewIds.user_name)

        init {
            // The profile row always reports tab 1, whichever item is bound.
            itemView.setOnClickListener { listener?.onTabSelected(1) }
        }

        /**
         * The item argument is unused; name and avatar come from LoginService at bind time, so the
         * row only reflects login changes when it is rebound.
         */
        override fun bind(item: MenuItem2?) {
            Log.i("TAG", "onPagingModeSet: 2")
            val loginService = ServiceManager.getService(LoginService::class.java)
            val loggedIn = loginService.isLogin
            val userInfo = loginService.userInfo
            if (loggedIn && userInfo != null) {
                var avatarUrl = userInfo.iconUrl
                // HTTPS avatar URLs go through UrlConvertor.convertUrl2 before Glide loads them;
                // other URLs are loaded as given.
                if (UrlConvertor.isHttpsUrl(avatarUrl!!)) {
                    avatarUrl = UrlConvertor.convertUrl2(avatarUrl)
                }

                (Glide.with(avatar).load(avatarUrl).centerCrop() as RequestBuilder<*>)
                    .into(avatar)

                nameView.text = userInfo.nickName
                // A logged-in bind reports the avatar event on the avatar view, while a guest bind
                // reports the login event on the name view.
                TrackConstants.personalAvatar.copy().report(avatar)
                itemView.contentDescription = "退出登录"
            } else {
                avatar.setImageDrawable(AppContext.resolveDrawable(PersonalDrawableIds.default_avatar))
                nameView.text = nameView.resources.getString(PersonalStringIds.mine_login_prompt)
                TrackConstants.personalLogin.copy().report(nameView)
                // For guests the accessibility text is the same login prompt that is shown on
                // screen.
                itemView.contentDescription = nameView.text
            }
        }
    }

    class EmptyViewHolder(listener: TabListener?,
                          parent: ViewGroup
    ) : BaseViewHolder(listener, parent, PersonalLayoutIds.item_mine_empty) {
        override fun bind(item: MenuItem2?) {
        }
    }

    /**
     * The card holds two panels, and bind shows exactly one: vipPanel for a logged-in VIP user,
     * guestPanel in every other case.
     */
    class VipViewHolder(listener: TabListener?, parent: ViewGroup, layoutId: Int) :
        BaseViewHolder(listener, parent, layoutId) {
        private val background: View
        private val guestPanel: View
        private val titleView: TextView
        private val vipPanel: View
        private val vipLevelView: TextView
        private val expireView: TextView
        private val actionView: TextView

        init {
            background = itemView.findViewById(PersonalViewIds.vip_card)
            guestPanel = itemView.findViewById(PersonalViewIds.vip_guest_panel)
            titleView = itemView.findViewById(PersonalViewIds.vip_title)
            vipPanel = itemView.findViewById(PersonalViewIds.vip_member_panel)
            vipLevelView = itemView.findViewById(PersonalViewIds.vip_level)
            expireView = itemView.findViewById(PersonalViewIds.vip_expire_time)
            actionView = itemView.findViewById(PersonalViewIds.vip_action)
            // Only the title text is clickable on this card, and it reports tab 2.
            titleView.setOnClickListener { listener?.onTabSelected(2) }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: MenuItem2?) {
            Logger2.log("TAG", "TEST")
            val loginService = ServiceManager.getService(LoginService::class.java)
            val loggedIn = loginService.isLogin
            val userInfo = loginService.userInfo
            // All three conditions must hold; a logged-in user who is not a VIP gets the guest
            // panel and the VIP-info query.
            if (loggedIn && userInfo != null && userInfo.isVip) {
                guestPanel.visibility = View.GONE
                vipPanel.visibility = View.VISIBLE

                titleView.text = titleView.resources
                    .getString(PersonalStringIds.vip_title_member)
                // Three known type names map to fixed labels; otherwise a further check on the
                // passport user's vip data picks one more label, with a generic label as the final
                // fallback.
                val vipTypeName: String = PassportHelper.getVipTypeName()
                vipLevelView.text = if (TextUtils.equals(
                        vipTypeName,
                        "gold"
                    )
                ) "黄金VIP会员" else if (TextUtils.equals(
                        vipTypeName,
                        "diamond"
                    )
                ) "星钻VIP会员" else if (TextUtils.equals(
                        vipTypeName,
                        "student"
                    )
                ) "学生VIP会员" else if (PassportHelper.getUserInfo().loginResponse.vip.g == "58") "白金VIP会员" else "VIP会员"
                // The expiry value is shown exactly as stored, followed by a fixed suffix, with no
                // date formatting here.
                expireView.text = userInfo.vipExpireTime + "到期"

                background.background =
                    background.resources.getDrawable(PersonalDrawableIds.vip_card_background_member)
            } else {
                guestPanel.visibility = View.VISIBLE
                vipPanel.visibility = View.GONE

                // The title keeps whatever text the view already held until this query answers;
                // base VIP users then get the base title, and all other users, as well as any
                // failure, get the default title.
                loginService.queryVipInfo(object : LoginService.VipInfoCallback {
                    override fun onVipInfo(infos: ResVipInfos) {
                        titleView.text = if (loginService.isBaseVip) {
                            titleView.resources
                                .getString(PersonalStringIds.vip_title_base)
                        } else {
                            titleView.resources
                                .getString(PersonalStringIds.vip_title_default)
                        }
                    }

                    override fun onFailure(code: String, message: String) {
                        titleView.text = titleView.resources.getString(PersonalStringIds.vip_title_default)
                    }
                })
                background.background =
                    background.resources.getDrawable(PersonalDrawableIds.vip_card_background)
            }
            // This read runs right away, so in the guest branch the description and tracking page
            // use the title text from before the callback has run.
            titleView.contentDescription = titleView.text
            TrackConstants.personalVipOpen.copy()
                .setPage(titleView.text.toString()).report(titleView)
            // The coupon refresh is posted 500 ms later on UIThread with actionView as its anchor
            // and an empty FloatAdListener; every bind posts another refresh.
            UIThread.getInstance().executeDelayed({
                FloatAdCouponManager.refreshHomeCoupons2(
                    actionView, actionView.context, VipPageParams.defaultParams(), object : FloatAdListener() {},
                    "mine_page",
                    "vip_ad",
                    ""
                )
            }, 500)
        }
    }

    /**
     * Shared by menu ids 3 to 6, this holder shows an icon and a title and marks the row selected
     * when it matches the listener's current tab.
     */
    class IconTextViewHolder(listener: TabListener?, parent: ViewGroup, layoutId: Int) :
        BaseViewHolder(listener, parent, layoutId) {
        private val icon: ImageView
        private val label: TextView

        init {
            icon = itemView.findViewById(PersonalViewIds.menu_icon)
            label = itemView.findViewById(PersonalViewIds.menu_title)
            itemView.setOnClickListener {
                // If nothing is bound yet, the click reports -1.
                val tab = item?.id ?: -1
                listener?.onTabSelected(tab)
            }
        }

        override fun bind(item: MenuItem2?) {
            // The row is selected when its id equals listener.selectedTab; with no listener the
            // left side is null, so the row is selected only if item is also null.
            itemView.isSelected = listener?.selectedTab == item?.id
            icon.background = ResourcesCompat.getDrawable(
                icon.resources,
                item?.iconRes ?: 0,
                null
            )
            label.text = item?.title
            itemView.contentDescription = label.text

            // Each menu id sends its own tracking event, with the item title as the page.
            when (itemViewType) {
                3 -> {
                    TrackConstants.personalMenuHistory.copy()
                        .setPage(item?.title).report(itemView)
                }

                4 -> {
                    TrackConstants.personalMenuCollect.copy()
                        .setPage(item?.title).report(itemView)
                }

                6 -> {
                    TrackConstants.personalMenuReservation.copy()
                        .setPage(item?.title).report(itemView)
                }

                5 -> {
                    TrackConstants.personalMenuSetting.copy()
                        .setPage(item?.title).report(itemView)
                }
            }
        }
    }
}

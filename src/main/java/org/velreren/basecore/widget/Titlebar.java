/*
 * Builds a title bar from an inflated layout with these parts: a logo that can close the hosting
 * Activity, a title, an optional custom content area, a divider and a row of menu views.
 * initFromAttributes caches the child views and applies the XML attributes in a fixed order, so
 * the menu text size, colour, style and margin are known before the menu resource is inflated.
 * inflateMenu keeps the Menu model in a PopupMenu and creates an ImageView or TextView per menu
 * item, in item order, using the item id as the view id. Clicks map back to menu items by child
 * index, and updateMenuMargins recomputes the right margins after visibility changes.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import titlebar.ColorIds;
import app.res.ids2.DrawableIds;
import app.res.ids2.LayoutIds;
import titlebar.StyleableIds;
import app.res.ids2.ViewIds;
import density.DensityUtils;
import theme.ThemeHelper;

public class Titlebar extends RelativeLayout implements View.OnClickListener {
	protected RelativeLayout rootLayout;
	protected ImageView logoView;
	protected TextView titleView;
	protected FrameLayout contentContainer;
	protected LinearLayout menuContainer;
	private View dividerView;
	protected PopupMenu popupMenu;
	/**
	 * Receives the MenuItem that matches a clicked menu view.
	 */
	private MenuItem.OnMenuItemClickListener menuItemClickListener;

	/**
	 * -1 means the attributes gave no size, so inflateMenu keeps its 16dip default.
	 */
	private int menuTextSize = -1;
	/**
	 * Field initializers run after the superclass constructor, so getContext() and dpToPx already
	 * work here.
	 */
	protected int menuTextColor = ContextCompat.getColor(getContext(), ColorIds.defaultMenuText);
	/**
	 * -1 means unset; any value of 0 or more is passed on as a Typeface style.
	 */
	private int menuTextStyle = -1;
	/**
	 * Right margin for visible icon views other than the rightmost one. Text views and the
	 * rightmost visible view get 16dp instead.
	 */
	private int menuRightMargin = dpToPx(16);
	protected boolean tintEnabled = false;
	/**
	 * Set to true when the XML gives a logo drawable.
	 */
	protected boolean hasCustomLogo = false;

	public Titlebar(Context context) {
		super(context);
		initFromAttributes(context, null);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFromAttributes(context, attrs);
	}

	public Titlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFromAttributes(context, attrs);
	}

	/**
	 * Hides the logo and adds the view to the content container. Views added by earlier calls stay
	 * in place.
	 */
	public void setContentView(View view) {
		if (this.logoView != null) {
			this.logoView.setVisibility(View.GONE);
		}

		this.contentContainer.setVisibility(View.VISIBLE);
		this.contentContainer.addView(view);
	}

	public void setContentView(View view, FrameLayout.LayoutParams params) {
		if (this.logoView != null) {
			this.logoView.setVisibility(View.GONE);
		}

		this.contentContainer.setVisibility(View.VISIBLE);
		this.contentContainer.addView(view, params);
	}

	/**
	 * Menu views carry their item ids, so the ids from the menu resource select them. A missing id
	 * or a view that is not an image is ignored.
	 */
	public void setMenuIcon(int menuId, int resId) {
		View tmpView = this.menuContainer.findViewById(menuId);
		if (tmpView instanceof ImageView) {
			((ImageView) tmpView).setImageResource(resId);
		}

	}

	public void setMenuIcon(int menuId, Drawable drawable) {
		if (drawable == null) {
			return;
		}

		View tmpView = this.menuContainer.findViewById(menuId);
		if (tmpView instanceof ImageView) {
			((ImageView) tmpView).setImageDrawable(drawable);
		}

	}

	public void setMenuText(int menuId, int resId) {
		View tmpView = this.menuContainer.findViewById(menuId);
		if (tmpView != null && tmpView instanceof TextView) {
			((TextView) tmpView).setText(resId);
		}

	}

	public void setMenuText(int menuId, String text) {
		View tmpView = this.menuContainer.findViewById(menuId);
		if (tmpView != null && tmpView instanceof TextView) {
			((TextView) tmpView).setText(text);
		}

	}

	/**
	 * 0 and 8 are View.VISIBLE and View.GONE. The margins are recomputed because the rightmost
	 * visible view may have changed.
	 */
	public void setMenuVisibility(int menuId, boolean visible) {
		View tmpView = this.menuContainer.findViewById(menuId);
		if (tmpView != null) {
			tmpView.setVisibility(visible ? 0 : 8);
			this.updateMenuMargins();
		}

	}

	public void setMenuTextColor(int menuId, int textColor) {
		View v = this.menuContainer.findViewById(menuId);
		if (v != null && v instanceof TextView) {
			((TextView) v).setTextColor(textColor);
		}

	}

	public void setMenuTextSize(int menuId, int unit, float size) {
		View v = this.menuContainer.findViewById(menuId);
		if (v != null && v instanceof TextView) {
			((TextView) v).setTextSize(unit, size);
		}

	}

	/**
	 * Negative styles are ignored, which matches the -1 unset value. The current typeface family
	 * is kept.
	 */
	public void setMenuTextStyle(int menuId, int textStyle) {
		if (textStyle < 0) {
			return;
		}

		View v = this.menuContainer.findViewById(menuId);
		if (v != null && v instanceof TextView) {
			TextView tv = (TextView) v;
			tv.setTypeface(tv.getTypeface(), textStyle);
		}

	}

	public void setLogo(Drawable drawable) {
		if (this.logoView != null) {
			this.logoView.setImageDrawable(drawable);
		}

	}

	public void setLogoVisibility(boolean visible) {
		if (this.logoView != null) {
			this.logoView.setVisibility(visible ? 0 : 8);
		}

	}

	/**
	 * Replaces the listener that setHomeAsUp installs.
	 */
	public void setOnLogoClickListener(OnClickListener listener) {
		if (this.logoView != null) {
			this.logoView.setOnClickListener(listener);
		}

	}

	public void setOnTitleClickListener(OnClickListener listener) {
		if (this.titleView != null) {
			this.titleView.setOnClickListener(listener);
		}

	}

	public void setTitle(int resId) {
		this.titleView.setText(resId);
	}

	public void setTitle(CharSequence title) {
		this.titleView.setText(title);
	}

	public void setTitlebarBackground(int color) {
		this.setBackgroundColor(color);
	}

	public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setTitleVisibility(boolean visible) {
		if (this.titleView != null) {
			this.titleView.setVisibility(visible ? 0 : 8);
		}

	}

	/**
	 * Walks the children from last to first. The first visible view met, which is the rightmost,
	 * gets 16dp. Other visible text views get 16dp and other visible icons get menuRightMargin;
	 * hidden views keep their margins. For icons A and B followed by a gone text C, B gets 16dp
	 * and A gets menuRightMargin.
	 */
	private void updateMenuMargins() {
		int count = this.menuContainer.getChildCount();
		boolean preferLast = true;

		for (int i = count - 1; i >= 0; --i) {
			View v = this.menuContainer.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (preferLast) {
					boolean textmenu = v instanceof TextView;
					preferLast = false;
					params.rightMargin = dpToPx(16);
				} else {
					params.rightMargin = v instanceof TextView ? dpToPx(16) : this.menuRightMargin;
				}
			}
		}

	}

	/**
	 * Rounds to the nearest pixel. At density 1.5, 11dp gives 16.5, which becomes 17 px.
	 */
	private int dpToPx(int dpValue) {
		return (int) (dpValue * this.getContext().getResources().getDisplayMetrics().density + 0.5);
	}

	private void finishActivity() {
		// Does nothing when the context is not an Activity.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}

	}

	protected void initFromAttributes(Context context, AttributeSet attrs) {
		// Attaches the inflated layout to this view, so the children are found with findViewById
		// on this.
		LayoutInflater.from(context).inflate(LayoutIds.titlebar, this, true);
		this.rootLayout = (RelativeLayout) this.findViewById(ViewIds.root);
		this.logoView = (ImageView) this.findViewById(ViewIds.logo);
		this.titleView = (TextView) this.findViewById(ViewIds.title);
		this.contentContainer = (FrameLayout) this.findViewById(ViewIds.content);
		this.menuContainer = (LinearLayout) this.findViewById(ViewIds.menuContainer);
		this.dividerView = this.findViewById(ViewIds.divider);
		// The popup is never shown here. It only holds the Menu and the MenuInflater that
		// inflateMenu and onClick use.
		this.popupMenu = new PopupMenu(context, this.menuContainer);
		// Views built from code pass null attrs, so none of the attribute steps below run,
		// including setHomeAsUp, and the logo gets no close listener.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.titlebarAttrs);
			boolean adaption = false;
			if (ta.hasValue(StyleableIds.tintEnabled)) {
				this.tintEnabled = ta.getBoolean(StyleableIds.tintEnabled, false);
			}

			// When FontUtils.isSuperLarge() is true, the logo gets a circle background and a 10dp
			// left margin. The circle colour comes from an explicit colour attribute or, when
			// logoBackground is true, from a colour chosen by dark mode.
			if (FontUtils.isSuperLarge()) {
				int bgColor;
				if (ta.hasValue(StyleableIds.logoBackgroundColor)) {
					bgColor = ta.getColor(StyleableIds.logoBackgroundColor, 0);
					this.setLogoCircleBackground(context, bgColor);
				} else if (ta.hasValue(StyleableIds.logoBackground)
						&& ta.getBoolean(StyleableIds.logoBackground, false)) {
					bgColor = ThemeHelper.isDarkMode(context) ? 0xFF1C1D1F : 0xFFF2F5FA;
					this.setLogoCircleBackground(context, bgColor);
				}

				if (this.logoView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					int leftMargin = DensityUtils.dipToPx(context, 10.0F);
					((ViewGroup.MarginLayoutParams) this.logoView.getLayoutParams()).leftMargin = leftMargin;
				}
			}

			if (ta.hasValue(StyleableIds.logo)) {
				this.hasCustomLogo = true;
				Drawable logo = ta.getDrawable(StyleableIds.logo);
				this.logoView.setImageDrawable(logo);
			}

			// homeAsUp defaults to true when absent, so a logo declared in XML closes the Activity
			// unless this is turned off.
			adaption = ta.hasValue(StyleableIds.homeAsUp) ? ta.getBoolean(StyleableIds.homeAsUp, true) : true;
			this.setHomeAsUp(adaption);
			boolean titleVisible = true;
			if (ta.hasValue(StyleableIds.titleVisible)) {
				titleVisible = ta.getBoolean(StyleableIds.titleVisible, true);
			}

			this.titleView.setVisibility(titleVisible ? 0 : 8);
			CharSequence title;
			if (ta.hasValue(StyleableIds.title)) {
				title = ta.getText(StyleableIds.title);
				this.titleView.setText(title);
			}

			int titleColor;
			if (ta.hasValue(StyleableIds.titleColor)) {
				titleColor = ta.getColor(StyleableIds.titleColor, ContextCompat.getColor(this.getContext(), ColorIds.defaultTitleText));
				this.titleView.setTextColor(titleColor);
			}

			int defaultTextSize;
			if (ta.hasValue(StyleableIds.titleSize)) {
				// The title size is applied in pixels because getDimensionPixelSize has already
				// converted it.
				defaultTextSize = ta.getDimensionPixelSize(StyleableIds.titleSize, this.dpToPx(18));
				this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			}

			int dividerColor;
			if (ta.hasValue(StyleableIds.dividerColor)) {
				dividerColor = ta.getColor(StyleableIds.dividerColor, Color.parseColor("#e7e7e7"));
				this.dividerView.setBackgroundDrawable(new ColorDrawable(dividerColor));
			}

			// These menu defaults must be read before the menu attribute below, because
			// inflateMenu applies them only while it creates the views.
			if (ta.hasValue(StyleableIds.menuTextSize)) {
				this.menuTextSize = ta.getDimensionPixelSize(StyleableIds.menuTextSize, -1);
			}

			if (ta.hasValue(StyleableIds.menuTextColor)) {
				this.menuTextColor = ta.getColor(StyleableIds.menuTextColor, ContextCompat.getColor(this.getContext(), ColorIds.fallbackMenuText));
			}

			if (ta.hasValue(StyleableIds.menuTextStyle)) {
				this.menuTextStyle = ta.getInt(StyleableIds.menuTextStyle, -1);
			}

			if (ta.hasValue(StyleableIds.menuRightMargin)) {
				this.menuRightMargin = ta.getDimensionPixelSize(StyleableIds.menuRightMargin, this.dpToPx(16));
			}

			if (ta.hasValue(StyleableIds.menu)) {
				int menuId = ta.getResourceId(StyleableIds.menu, 0);
				this.inflateMenu(menuId);
			}

			// Responsive sizes are applied last, so they override the title size set above.
			boolean isAdaptive = ta.hasValue(StyleableIds.responsive) ? ta.getBoolean(StyleableIds.responsive, false) : false;
			if (isAdaptive) {
				this.applyResponsiveSizes();
			}

			ta.recycle();
		}

	}

	/**
	 * Replaces the title size with the one FontUtils returns for its key. It then sets one height,
	 * chosen by FontUtils.selectByFontSize from 40, 43, 46 or 49 dp and converted with the
	 * application context, on the title, content and menu containers.
	 */
	public void applyResponsiveSizes() {
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontUtils.getFontSizeByKey("base_font_size_4-2"));
		float minimum = 40.0F;
		float height = FontUtils.selectByFontSize(minimum, 43.0F, 46.0F, 49.0F);
		this.titleView.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), height);
		this.contentContainer.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), height);
		this.menuContainer.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), height);
	}

	/**
	 * Draws a filled oval about 28.6dp across and grows the logo view by 6dp of padding on each
	 * side, so the icon sits inside the circle.
	 */
	public void setLogoCircleBackground(Context context, int color) {
		ShapeDrawable circleBackground = new ShapeDrawable(new OvalShape());
		if (circleBackground.getPaint() != null) {
			circleBackground.getPaint().setColor(color);
		}

		int drawWidh = DensityUtils.dipToPx(context, 28.599998F);
		circleBackground.setIntrinsicWidth(drawWidh);
		circleBackground.setIntrinsicHeight(drawWidh);
		int padding = DensityUtils.dipToPx(this.getContext(), 6.0F);
		ViewGroup.LayoutParams params = this.logoView.getLayoutParams();
		params.height = drawWidh + 2 * padding;
		params.width = drawWidh + 2 * padding;
		this.logoView.setPadding(padding, padding, padding, padding);
		this.logoView.setBackground(circleBackground);
	}

	@SuppressLint({"WrongConstant"})
	public void inflateMenu(int menuId) {
		// Items are appended to the popup's menu, and the loop below creates a view for every item
		// the menu then holds.
		Menu menu = this.popupMenu.getMenu();
		this.popupMenu.getMenuInflater().inflate(menuId, menu);

		for (int i = 0; i < menu.size(); ++i) {
			MenuItem item = menu.getItem(i);
			View menuItem = null;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.topMargin = 0;
			params.leftMargin = 0;
			ImageView icon;
			TextView textView;
			// An item with an icon becomes an ImageView; otherwise it becomes a TextView showing
			// its title.
			if (item.getIcon() != null) {
				icon = new ImageView(this.getContext());
				menuItem = icon;
				icon.setImageDrawable(item.getIcon());
				icon.setBackgroundResource(DrawableIds.menuItemBackground);
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				// -2 is WRAP_CONTENT. The tag holds the item index.
				params.height = -2;
				params.width = -2;
				params.rightMargin = this.dpToPx(16);
				icon.setTag(i);
			} else {
				textView = new TextView(this.getContext());
				menuItem = textView;
				textView.setText(item.getTitle());
				textView.setTextColor(this.menuTextColor);
				// The 16dip default is overridden by a positive menuTextSize, given in pixels.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
				if (this.menuTextSize > 0) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.menuTextSize);
				}

				if (this.menuTextStyle >= 0) {
					textView.setTypeface(textView.getTypeface(), this.menuTextStyle);
				}

				params.rightMargin = this.dpToPx(16);
			}

			// The view id equals the item id, so the setMenu* methods can find this view by its
			// menu resource id.
			menuItem.setId(item.getItemId());
			menuItem.setOnClickListener(this);
			params.weight = 1.0F;
			this.menuContainer.addView(menuItem, params);
			// Visibility follows the item. The margins are then recomputed for the visible set.
			menuItem.setVisibility(item.isVisible() ? 0 : 8);
		}

		this.updateMenuMargins();
	}

	/**
	 * Relies on the container children being in the same order as the menu items, because child
	 * index i maps to menu.getItem(i). A view that is not in the container matches nothing and is
	 * ignored.
	 */
	public void onClick(View v) {
		int count = this.menuContainer.getChildCount();

		for (int i = 0; i < count; ++i) {
			if (this.menuContainer.getChildAt(i) == v) {
				Menu menu = this.popupMenu.getMenu();
				if (this.menuItemClickListener != null) {
					this.menuItemClickListener.onMenuItemClick(menu.getItem(i));
				}

				return;
			}
		}

	}

	/**
	 * Passing false installs nothing and leaves any existing logo listener in place.
	 */
	public void setHomeAsUp(boolean upEnable) {
		if (upEnable && this.logoView != null) {
			this.logoView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Titlebar.this.finishActivity();
				}
			});
		}

	}

	/**
	 * Turns an icon menu view into a 44dp square with no side margins that shows the bitmap. A
	 * null bitmap, or a view that is not an image, leaves things unchanged.
	 */
	public void setMenuIconVip(int id, Bitmap resource) {
		if (resource == null) {
			return;
		}

		View tmpView = this.menuContainer.findViewById(id);
		if (tmpView instanceof ImageView) {
			ImageView iconimg = (ImageView) tmpView;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconimg.getLayoutParams();
			layoutParams.height = this.dpToPx(44);
			layoutParams.width = this.dpToPx(44);
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			iconimg.setLayoutParams(layoutParams);
			iconimg.setImageBitmap(resource);
		}

	}


	public ImageView getLogoView() {
		return this.logoView;
	}

	public TextView getTitleView() {
		return this.titleView;
	}

	/**
	 * Views added directly to this container shift the child indices that onClick relies on.
	 */
	public LinearLayout getmMenuContainer() {
		return this.menuContainer;
	}
}

/*
 * Builds and drives a small non-focusable popup anchored to a host view. The constructor inflates
 * the layout, caches its child views, styles them for dark or light mode, and wraps the content in
 * a PopupWindow whose width wraps the content and whose height is 28dp. Callers then fill it with
 * setTitle, setIcon or setIconUrl and the listener setters, place it with show, move it with
 * updatePosition and remove it with dismiss. expand and collapseLayout animate the width of an
 * inner section that starts hidden, and both rely on the width captured at inflation so the
 * section can be restored after it collapses.
 */
package taldenex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrivan.iv.ivbase.util.DisplayUtils;

import com.galrivan.iv.ivbase.util.UiModeUtils;

import org.velreren.context.QyContext;

import org.velreren.basecore.imageloader.ImageLoader;

import resids2.ColorIds;
import resids2.DrawableIds;
import resids2.LayoutIds;
import resids2.ViewIds;

import app.error.ErrorReporter;

import app.logging.Logger2;

public class TaldeNexLayer {
	private Context context;
	/**
	 * The view the popup is shown against; show passes it to showAtLocation.
	 */
	private View anchorView;

	private LinearLayout rootLayout;
	private View contentView;
	private PopupWindow popupWindow;
	private ImageView posterView;
	private TextView titleView;
	private TextView subtitleView;
	/**
	 * Compared in setTitle to decide which of the two text lines shows the title.
	 */
	private String hostPackage;
	/**
	 * Refers to the view found by viewIcon, which gets the themed icon image. It is not the view
	 * found by viewClose.
	 */
	private ImageView closeView;
	/**
	 * Read once in the constructor, so a later change of UI mode does not restyle a popup that
	 * already exists.
	 */
	private boolean darkMode = false;

	private TextView countView;

	private ImageView arrowView;

	/**
	 * Refers to the view found by viewClose, the same view that setCloseVisible and
	 * setCloseClickListener look up again.
	 */
	private ImageView backIconView;

	private LinearLayout expandLayout;

	/**
	 * The inner section's layout-param width as inflated. collapseLayout writes it back so the
	 * next expand measures the full width again instead of 0.
	 */
	private int expandWidth;

	/**
	 * packageName is the host package, and it only changes which text line setTitle uses. z picks between
	 * the two poster views.
	 */
	public TaldeNexLayer(View view, String packageName, boolean z) {
		// The context is set before initView runs, because initView inflates with it.
		context = view.getContext();
		anchorView = view;
		hostPackage = packageName;
		// Dark mode is read from the app context, not from the anchor view's context.
		darkMode = UiModeUtils.isDarkMode(QyContext.getAppContext());

		// initView must run before the PopupWindow is built, since contentView is assigned only
		// there.
		initView(z);
		// -2 is WRAP_CONTENT, so the width follows the content while the height is fixed at 28dp
		// converted to pixels.
		popupWindow = new PopupWindow(contentView, -2, DisplayUtils.dipToPx(28.0F));
		// The popup is not focusable and outside touches do not close it, so the screen under it
		// keeps receiving input while it is shown.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
	}

	/**
	 * Called only from the runnable that expand schedules 2000 ms after the section finishes
	 * growing.
	 */
	private void collapseLayout() {
		// Animates from the current laid-out width down to 0 over 400 ms.
		ValueAnimator animator = ValueAnimator.ofInt(new int[]{expandLayout.getWidth(), 0});
		animator.setDuration(400L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator2) {
				// Each frame writes the animated value into the layout params and calls
				// setLayoutParams again so that the new width is laid out.
				int value = (Integer) animator2.getAnimatedValue();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandLayout.getLayoutParams();
				layoutParams.width = value;
				expandLayout.setLayoutParams(layoutParams);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator2) {
				super.onAnimationEnd(animator2);
				// After hiding, the width captured at inflation is restored so a later expand does
				// not measure 0.
				expandLayout.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandLayout.getLayoutParams();
				layoutParams.width = expandWidth;
				expandLayout.setLayoutParams(layoutParams);
			}
		});
		animator.start();
	}

	private void initView(boolean z) {
		Context context = this.context;
		// Inflates with the context ContextUtils.getOriginalContext returns for the view's
		// context, and with a null parent, so the root's own XML layout params are not applied.
		View inflate = LayoutInflater.from(org.velreren.pluginlibrary.utils.ContextUtils.getOriginalContext(context)).inflate(LayoutIds.layoutPopup, null);
		this.contentView = inflate;
		rootLayout = (LinearLayout) inflate.findViewById(ViewIds.viewContainer);
		titleView = (TextView) this.contentView.findViewById(ViewIds.viewTitle);
		subtitleView = (TextView) this.contentView.findViewById(ViewIds.viewSubtitle);
		posterView = (ImageView) contentView.findViewById(z ? ViewIds.viewPosterAlt : ViewIds.viewPoster);
		expandLayout = (LinearLayout) contentView.findViewById(ViewIds.viewExpand);
		// The designed width must be captured before the section is hidden so that collapseLayout
		// can restore it.
		expandWidth = expandLayout.getLayoutParams().width;
		expandLayout.setVisibility(View.GONE);
		backIconView = (ImageView) contentView.findViewById(ViewIds.viewClose);
		arrowView = (ImageView) contentView.findViewById(ViewIds.viewArrow);
		countView = (TextView) contentView.findViewById(ViewIds.viewCount);
		ImageView iconView = (ImageView) contentView.findViewById(ViewIds.viewIcon);
		closeView = iconView;
		// Both branches set the same six views and the root background. The early return keeps the
		// light styling from overwriting the dark styling.
		if (darkMode) {
			iconView.setImageResource(DrawableIds.iconDark);
			titleView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.iconSmall));
			subtitleView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.iconSmall));
			countView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.iconSmall));
			arrowView.setImageResource(DrawableIds.arrowDark);
			backIconView.setImageResource(DrawableIds.backIconDark);
			rootLayout.setBackgroundResource(DrawableIds.backgroundDark);
			return;
		}
		iconView.setImageResource(DrawableIds.iconLight);
		titleView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.iconMedium));
		subtitleView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.iconMedium));
		countView.setTextColor(QyContext.getAppContext().getResources().getColor(ColorIds.iconMedium));
		arrowView.setImageResource(DrawableIds.arrowLight);
		backIconView.setImageResource(DrawableIds.backIconLight);
		rootLayout.setBackgroundResource(DrawableIds.backgroundLight);
	}

	public void dismiss() {
		PopupWindow popupWindow = this.popupWindow;
		// Only a showing popup is dismissed, and a BadTokenException from the dismiss call is
		// caught and ignored.
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (WindowManager.BadTokenException e) {
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public View getAnchorView() {
		return anchorView;
	}

	public boolean isShowing() {
		PopupWindow popupWindow = this.popupWindow;
		return popupWindow != null && popupWindow.isShowing();
	}

	public void setActionClickListener(View.OnClickListener onClickListener) {
		// The action view is looked up on every call rather than kept in a field.
		contentView.findViewById(ViewIds.viewAction).setOnClickListener(onClickListener);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		// A null drawable leaves the current background in place.
		if (drawable != null) {
			contentView.setBackgroundDrawable(drawable);
		}
	}

	public void setCloseVisible(boolean visible) {
		// GONE, unlike INVISIBLE, also frees the space the close view took in the layout.
		contentView.findViewById(ViewIds.viewClose).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCloseClickListener(View.OnClickListener onClickListener) {
		contentView.findViewById(ViewIds.viewClose).setOnClickListener(onClickListener);
	}

	public void setIcon(Drawable drawable) {
		// A null drawable only hides the poster, so any image already set stays attached but
		// unseen.
		if (drawable == null) {
			posterView.setVisibility(View.GONE);
		} else {
			posterView.setVisibility(View.VISIBLE);
			posterView.setImageDrawable(drawable);
		}
	}

	public void setIconUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			posterView.setVisibility(View.GONE);
		} else {
			posterView.setVisibility(View.VISIBLE);
			// The URL reaches the loader only through the view's tag, which is set before
			// loadImage is called with the view.
			posterView.setTag(url);
			ImageLoader.loadImage(posterView);
		}
	}

	public void setTitle(String title) {
		// At most one text line is visible at a time, and a null or empty title hides both.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
			subtitleView.setVisibility(View.GONE);
			return;
		}
		// When the host package equals this string, the title goes into subtitleView and titleView
		// is hidden; any other package uses titleView.
		if ("com.baidu.tieba".equals(hostPackage)) {
			titleView.setVisibility(View.GONE);
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(title);
		} else {
			titleView.setVisibility(View.VISIBLE);
			subtitleView.setVisibility(View.GONE);
			titleView.setText(title);
		}
	}

	public void setTouchListener(View.OnTouchListener onTouchListener) {
		PopupWindow popupWindow = this.popupWindow;
		// The interceptor is installed on the PopupWindow itself, so it sees touches before the
		// content views do.
		if (popupWindow != null) {
			popupWindow.setTouchInterceptor(onTouchListener);
		}
	}

	public void show(int x, int y) {
		PopupWindow popupWindow = this.popupWindow;
		// A popup that is already showing is left alone, so repeated calls do not add the window
		// twice.
		if (popupWindow != null && !popupWindow.isShowing()) {
			try {
				// With BOTTOM|LEFT gravity, x and y are offsets from the bottom-left
				// corner.
				popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, x, y);
			} catch (WindowManager.BadTokenException e) {
				// A BadTokenException, raised when the anchor's window token is not valid, is
				// reported instead of crashing the caller.
				ErrorReporter.report(e);
			}
		}
	}

	// Grows the expandable part from zero to its laid-out width, then collapses it after two seconds.
	public void expand() {
		// The section is made visible first so a layout pass runs; the posted runnable then reads
		// its laid-out width.
		expandLayout.setVisibility(View.VISIBLE);
		expandLayout.post(new Runnable() {
			@Override
			public void run() {
				// The width is read, then the param is set to 0 so growth starts from nothing. For
				// example, a 120 px section grows from 0 to 120 over 400 ms, stays for 2000 ms,
				// then shrinks over 400 ms, about 2800 ms in all.
				int value = 0;
				int value2 = expandLayout.getWidth();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandLayout.getLayoutParams();
				layoutParams.width = value;
				expandLayout.setLayoutParams(layoutParams);

				ValueAnimator animator = ValueAnimator.ofInt(value, value2);
				animator.setDuration(400L);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						int value = (Integer) animator.getAnimatedValue();
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expandLayout.getLayoutParams();
						layoutParams.width = value;
						Logger2.log("TaldeNexLayerManager", "value:" + value);
						expandLayout.setLayoutParams(layoutParams);
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animator) {
						super.onAnimationEnd(animator);
						// Every expand call queues its own collapse, which runs 2000 ms after the
						// growth ends.
						expandLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								collapseLayout();
							}
						}, 2000L);
					}
				});
				animator.start();
			}
		});
	}

	public void updatePosition(int x, int y) {
		if (isShowing()) {
			// Moves the showing popup to x,y while keeping its size (-1 leaves a dimension
			// unchanged) and forces the update. It then also sets the content view's translationX
			// to x.
			popupWindow.update(x, y, -1, -1, true);
			popupWindow.getContentView().setTranslationX(x);
		}
	}
}

/*
 * Shows a floating cast icon in a PopupWindow over an activity and drives it from global cast-icon
 * events. initCastIcon registers on the event bus, builds the FloatIconUI and its popup once, and
 * asks for the icon state. onUserEvent then shows or dismisses the popup depending on the state it
 * gets back. Showing widens the pill to fit the video title and, two seconds later, animates it
 * back to the bare icon. Dragging moves the popup, and a release snaps it to the nearer side. The
 * static iconX and iconY keep the last position across instances, and visibility and existence
 * flags go to a dlan module that is looked up once and cached.
 */
package org.velreren.basecore.widget.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.mixui.wrap.MixMessageConfiguration;

import density.DensityUtils;
import app.screen.ScreenUtils2;

import theme.ThemeHelper;

import hessian.Qimo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.eventdata.CastIconInfoEvent;
import org.teldetix.video.qimo.eventdata.CastIconResultEvent;
import org.teldetix.video.qimo.eventsender.EventSender;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

import res.ids.DrawableIds;
import res.ids.LayoutIds;
import res.ids.ViewIds;

import util.ColorUtils;

import app.logging.Logger2;

public class DlanFloatCastIcon {

    private static final String TAG = "Linkage_DlanFloatCastIcon";
    private final Activity activity;
    /**
     * Last popup position in pixels, shared by every instance and read directly by FloatIconUI.
     * The pair -1/-1 means the icon was never placed; showIconWithAnimation replaces it with a
     * default the first time it shows.
     */
    private static int iconX = -1;
    private static int iconY = -1;
    /**
     * Created together by initCastIcon and null until then; getInitErrorDesc treats either one
     * being null as "not initialised".
     */
    private PopupWindow iconPopup;
    private FloatIconUI floatIconUI;

    /**
     * Gates both requestCastIconState and getShowErrorDesc; while false, no state request is sent
     * and every show result turns into a dismiss.
     */
    private boolean iconAllowed = true;
    private boolean iconEnabled = true;

    /**
     * Filled lazily by getDlanModule and shared by the static helpers.
     */
    private static ICommunication<DlanExBean> dlanModule;

    public DlanFloatCastIcon(Activity activity) {
        this.activity = activity;
    }

    /**
     * When the caller package is "player" and isCastAllowed reports true, the current Qimo's video
     * name is preferred. If that name is empty, or the condition fails, the event's extra info is
     * used instead. Example: a Qimo with an empty name under "player" falls back to
     * getExtraInfo().
     */
    private String getCastTitle(CastIconResultEvent info) {
        String titleStr = "";
        if ("player".equals(info.getCallerPackageName()) && isCastAllowed()) {
            Qimo currentQimo = getCurrentQimo();
            if (null != currentQimo) {
                titleStr = currentQimo.getVideoName();
            }
        }
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = info.getExtraInfo();
        }
        return titleStr;
    }

    private boolean isCastAllowed() {
        DlanExBean bean = DlanExBean.obtain(552);
        // The module reply is boxed and may be null; a null reply counts as not allowed rather
        // than failing on unboxing.
        Boolean castAllowed = (Boolean) getDlanModule().getDataFromModule(bean);
        return null != castAllowed && castAllowed;
    }

    private static boolean isMainActivityRunning2() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class).isMainActivityRunning();
    }

    /**
     * Must run on the UI thread, which is why dismissCastIcon posts it through runOnUiThread.
     * Dismissing also fires the listener set in initCastIcon, so any pending collapse is
     * cancelled.
     */
    private void dismissIcon() {
        if (iconPopup != null) {
            Logger2.debug(TAG, "dismissCastIcon # do dismiss");
            iconPopup.dismiss();
        }
    }

    /**
     * Reports existence false to the dlan module through setIconExist; it is run through the job
     * queue, not on the UI thread.
     */
    private void markIconHidden() {
        setIconExist(false);
    }

    private void removeIconCallbacks() {
        floatIconUI.cancelHide();
    }

    /**
     * Uses directShow false, so a title equal to the one already showing leaves the popup alone.
     * The module notification below is sent even when floatIconUI is null.
     */
    private void updateIconTitle(String title) {
        if (floatIconUI != null) {
            floatIconUI.showIconWithAnimation(iconPopup, title, false);
        }

        DlanExBean bean = DlanExBean.obtain(1560);
        getDlanModule().sendDataToModule(bean);
    }

    /**
     * Counterpart of markIconHidden, reporting existence true through the same job-queue path.
     */
    private void markIconShown() {
        setIconExist(true);
    }

    public static void setIconVisible(boolean isVisiable) {
        DlanExBean bean = DlanExBean.obtain(543);
        Bundle data = new Bundle();
        // The key is spelled "isVisiable" and must stay that way to match what the receiving
        // module reads.
        data.putBoolean("isVisiable", isVisiable);
        bean.setBundle(data);
        getDlanModule().sendDataToModule(bean);
    }

    private void sendCastIconClicked() {
        Logger2.info(TAG, "sendCastIconClickedEvent #");
        // Sent from the touch handler when a release happens without any drag.
        EventSender.sendGlobalEvent(new CastIconInfoEvent(102, "player"));
    }

    public static void setIconUp(boolean isUp) {
        DlanExBean bean = DlanExBean.obtain(526);
        Bundle data = new Bundle();
        data.putBoolean("isup", isUp);
        bean.setBundle(data);
        getDlanModule().sendDataToModule(bean);
    }

    /**
     * The UI update goes to the UI thread while the existence flag goes through the job queue, so
     * the order of these two steps is not fixed.
     */
    private void showCastIcon(String videoTitle, String pageTag) {
        Logger2.logArgs(TAG, " showCastIcon # show it, videoTitle:", videoTitle, " from:", pageTag);
        activity.runOnUiThread(() -> updateIconTitle(videoTitle));
        JobManagerUtils.postRunnable(() -> markIconShown(), 502, 0L, "", "BaseQimoActivity.showCastIcon");
    }

    /**
     * Adds variableSizeDp once for LARGE, twice for EXTRALARGE and three times for ELDER or
     * SUPERLARGE, then converts to pixels. Example: scaleDpForFont(36, 3) gives 36 dp normally, 39
     * for large, 42 for extra large and 45 for elder or super large.
     */
    private static int scaleDpForFont(int constantSizeDp, int variableSizeDp) {
        FontUtils.FontSizeType fontSizeType = FontUtils.getFontSizeType();
        if (fontSizeType == FontUtils.FontSizeType.LARGE) {
            constantSizeDp += variableSizeDp;
        } else if (fontSizeType == FontUtils.FontSizeType.EXTRALARGE) {
            constantSizeDp += 2 * variableSizeDp;
        } else if (fontSizeType == FontUtils.FontSizeType.ELDER || fontSizeType == FontUtils.FontSizeType.SUPERLARGE) {
            constantSizeDp += 3 * variableSizeDp;
        }
        return DensityUtils.dipToPx(QyContext.getAppContext(), constantSizeDp);
    }

    /**
     * Expects exactly three colors and three stop positions; with any other lengths it returns a
     * GradientDrawable with no colors set. From API 29 the stops are applied directly.
     */
    private static GradientDrawable createGradientBackground(int[] gradientColorsWithCenter, float[] gradientPositions, GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (gradientColorsWithCenter.length == 3 && gradientPositions.length == 3) {
            gradientDrawable.setOrientation(orientation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradientDrawable.setColors(gradientColorsWithCenter, gradientPositions);
            } else {
                // No stop positions before API 29: repeat the first color to stretch its share
                int[] gradientColorsFourStages = new int[6];
                // Six evenly spaced colors sit at 0, 0.2, 0.4, 0.6, 0.8 and 1.0. The first color
                // is therefore solid up to 0.6, fades to the second color by 0.8 and to the third
                // by 1.0.
                gradientColorsFourStages[0] = gradientColorsWithCenter[0];
                gradientColorsFourStages[1] = gradientColorsWithCenter[0];
                gradientColorsFourStages[2] = gradientColorsWithCenter[0];
                gradientColorsFourStages[3] = gradientColorsWithCenter[0];
                gradientColorsFourStages[4] = gradientColorsWithCenter[1];
                gradientColorsFourStages[5] = gradientColorsWithCenter[2];
                gradientDrawable.setColors(gradientColorsFourStages);
            }
        }
        return gradientDrawable;
    }

    /**
     * The icon's content view. It sizes the pill from font settings, docks it to the left (0) or
     * right (1) edge or lets it float (2) while dragged, and collapses it from title width to icon
     * width with a delayed, animated resize.
     */
    static class FloatIconUI extends FrameLayout {

        private RelativeLayout container;
        TextView titleView;
        private View contentView;
        private ImageView iconImage;

        /**
         * Pill height in pixels; it also serves as the corner radius and as the collapsed width.
         */
        private int iconSize;
        private int iconHeight;
        private int iconMargin;
        private int strokeWidth;
        /**
         * Measured once at construction; iconX above this value means the icon is on the right
         * half.
         */
        private int screenHalfWidth;
        /**
         * Set once a drag has moved past the slop. The touch handler reads it to tell a drag from
         * a click.
         */
        private boolean touchHeld = false;
        /**
         * Set when a collapse animation starts; while it is true, the touch handler ignores drag
         * moves.
         */
        boolean animating = false;
        /**
         * The pending collapse. Null when no collapse is queued, and cleared as soon as the
         * collapse begins.
         */
        private Runnable hideRunnable;

        public FloatIconUI(Context context) {
            this(context, null);
        }

        public FloatIconUI(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, 0);
        }

        public FloatIconUI(Context context, AttributeSet attributeSet, int defStyle) {
            super(context, attributeSet, defStyle);

            // Inflates into this view first, because initViews looks its children up with
            // findViewById.
            LayoutInflater.from(context).inflate(LayoutIds.layoutPopup, this);

            // All sizes are computed before initViews, which uses them to size the container and
            // the icon.
            screenHalfWidth = ScreenUtils2.getScreenWidth(getContext()) / 2;
            iconHeight = scaleDpForFont(36, 3);
            iconSize = scaleDpForFont(20, 2);
            iconMargin = DensityUtils.dipToPx(getContext(), 8);
            strokeWidth = DensityUtils.dipToPx(getContext(), 1);
            initViews();
        }

        /**
         * For side 0 the icon is aligned to the parent's end and the content sits left of it with
         * a start margin. Side 1 mirrors this. In each docked case the container is shifted by one
         * stroke width toward the docked edge. Any other value, such as 2 during a drag, only
         * resets the shift and keeps the current rules.
         */
        private void applyIconSide(int iconSide) {
            container.setBackground(createBackground(iconSide));
            ViewGroup.LayoutParams iconLayoutParam = iconImage.getLayoutParams();
            ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
            if (iconSide == 0) {
                container.setTranslationX(-strokeWidth);
                if (iconLayoutParam instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) iconLayoutParam).addRule(RelativeLayout.ALIGN_PARENT_END);
                    ((RelativeLayout.LayoutParams) iconLayoutParam).removeRule(RelativeLayout.ALIGN_PARENT_START);
                }
                if (contentLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) contentLayoutParams).setMargins(iconMargin, 0, 0, 0);
                    ((RelativeLayout.LayoutParams) contentLayoutParams).addRule(RelativeLayout.LEFT_OF, ViewIds.viewSubtitle);
                    ((RelativeLayout.LayoutParams) contentLayoutParams).removeRule(RelativeLayout.RIGHT_OF);
                }
            } else if (iconSide == 1) {
                container.setTranslationX(strokeWidth);
                if (iconLayoutParam instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) iconLayoutParam).addRule(RelativeLayout.ALIGN_PARENT_START);
                    ((RelativeLayout.LayoutParams) iconLayoutParam).removeRule(RelativeLayout.ALIGN_PARENT_END);
                }

                if (contentLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) contentLayoutParams).setMargins(0, 0, iconMargin, 0);
                    ((RelativeLayout.LayoutParams) contentLayoutParams).addRule(RelativeLayout.RIGHT_OF, ViewIds.viewSubtitle);
                    ((RelativeLayout.LayoutParams) contentLayoutParams).removeRule(RelativeLayout.LEFT_OF);
                }

            } else {
                container.setTranslationX(0);
            }
            // Assigning the edited params back makes the rule and margin changes take effect.
            iconImage.setLayoutParams(iconLayoutParam);
            contentView.setLayoutParams(contentLayoutParams);
        }

        /**
         * Stacks two layers with the same corner radii: a diagonal gradient fill, and a solid
         * theme-colored layer with a transparent stroke.
         */
        private LayerDrawable createBackground(int iconSide) {
            final int[] colorsBlack32 = {0x1A000000, 0xFF000000, 0xFF000000};
            GradientDrawable drawable;
            if (ThemeHelper.isLightStyle(null)) {
                int[] colorsWhite = {0xFFFFFFFF, 0xFFFFFFFF, 0x330C0D0F};
                drawable = createGradientBackground(colorsWhite, new float[]{0.0F, 0.2F, 1.0F}, GradientDrawable.Orientation.TL_BR);
            } else {
                drawable = createGradientBackground(colorsBlack32, new float[]{0.0F, 0.2F, 1.0F}, GradientDrawable.Orientation.TL_BR);
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            float[] cornersRadii;
            // The edge docked to the screen side gets square corners
            if (iconSide == 0) {
                // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
                // for side 0 only the two right-hand corners are rounded.
                cornersRadii = new float[]{0, 0, iconHeight, iconHeight, iconHeight, iconHeight, 0, 0};
            } else if (iconSide == 1) {
                cornersRadii = new float[]{iconHeight, iconHeight, 0, 0, 0, 0, iconHeight, iconHeight};
            } else {
                cornersRadii = new float[]{iconHeight, iconHeight, iconHeight, iconHeight, iconHeight, iconHeight, iconHeight, iconHeight};
            }
            drawable.setCornerRadii(cornersRadii);
            gradientDrawable.setCornerRadii(cornersRadii);
            gradientDrawable.setColor(getBorderColor());
            gradientDrawable.setStroke(strokeWidth, Color.TRANSPARENT);
            return new LayerDrawable(new Drawable[]{drawable, gradientDrawable});
        }

        private int getBorderColor() {
            return ThemeHelper.isLightStyle(null) ? 0xD9FFFFFF : 0xD90C0D0F;
        }

        private int getIconResource() {
            int resId = DrawableIds.drawableBadgeAlt;
            if (ThemeHelper.isLightStyle(null)) {
                resId = DrawableIds.drawableBadge;
            }
            return resId;
        }

        /**
         * Width is icon height plus margin plus the measured bold title width, capped at half the
         * screen. An empty or null title gives just icon height plus margin. maxWidth is used only
         * if the result stays 0, as when measuring throws. Example: height 72, margin 16 and a 200
         * px title give 288, under a 540 cap.
         */
        private int calculateIconWidth(String tilteTxt, int maxWidth) {
            int result = 0;
            if (TextUtils.isEmpty(tilteTxt)) {
                result = iconHeight + iconMargin;
            } else {
                try {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(getTitleTextSize());
                    textPaint.setColor(getTitleColor());
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    float titleTextWidth = textPaint.measureText(tilteTxt);
                    result = (int) (iconHeight + iconMargin + titleTextWidth);
                } catch (Throwable tr) {
                    Logger2.logMessage(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
                }
            }
            if (result == 0) {
                result = maxWidth;
            }
            result = Math.min(result, screenHalfWidth);
            return result;
        }

        private int getTitleColor() {
            int result = ColorUtils.parseColor("#F2FFFFFF");
            if (ThemeHelper.isLightStyle(null)) {
                result = ColorUtils.parseColor("#F2000000");
            }
            return result;
        }

        private float getTitleTextSize() {
            return scaleDpForFont(13, 2);
        }

        private void initViews() {
            container = findViewById(ViewIds.viewTitle);
            titleView = findViewById(ViewIds.viewAction);
            contentView = findViewById(ViewIds.viewClose);
            iconImage = findViewById(ViewIds.viewSubtitle);

            ViewGroup.LayoutParams containerLayoutParam = container.getLayoutParams();
            if (containerLayoutParam instanceof ViewGroup.MarginLayoutParams) {
                containerLayoutParam.height = iconHeight;
                // A null title yields iconHeight + iconMargin, so the pill starts at its
                // title-less width.
                containerLayoutParam.width = calculateIconWidth(null, 0);
                container.setLayoutParams(containerLayoutParam);
            }
            ViewGroup.LayoutParams iconLayoutParam = iconImage.getLayoutParams();
            if (iconLayoutParam instanceof ViewGroup.MarginLayoutParams) {
                iconLayoutParam.height = iconSize;
                iconLayoutParam.width = iconSize;
                // Centers the icon inside the pill height with equal side margins. Example: a 72
                // px height and a 40 px icon leave 16 px on each side.
                int topView = (iconHeight - iconSize) / 2;
                ((ViewGroup.MarginLayoutParams) iconLayoutParam).setMargins(topView, 0, topView, 0);
                iconImage.setLayoutParams(iconLayoutParam);
            }
            // The side comes from the shared iconX; before the first show it is -1, so the icon
            // starts docked left.
            applyIconSide(iconX > screenHalfWidth ? 1 : 0);
            titleView.setVisibility(GONE);
            titleView.setTextColor(getTitleColor());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
            iconImage.setBackgroundResource(getIconResource());
        }

        private boolean isViewAttached(View view) {
            return null != view && view.isAttachedToWindow();
        }

        /**
         * Runs on every animation frame. The title is hidden once the width reaches hideWidth. On
         * the right half the popup's x is iconX + (startWidth - currentWidth), so it moves right
         * by exactly the width lost; on the left half x stays 0. Passing -1 as the height keeps
         * the popup's current height.
         */
        private void onWidthAnimationUpdate(int hideWidth, PopupWindow popup, int x, ValueAnimator animation) {
            if (container != null) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                int currentWidth = (int) animation.getAnimatedValue();
                layoutParams.width = currentWidth;
                if (currentWidth <= hideWidth && titleView.getVisibility() != GONE) {
                    titleView.setVisibility(GONE);
                }
                if (iconX > screenHalfWidth) {
                    popup.update(iconX + (x - layoutParams.width), iconY, layoutParams.width, -1);
                } else {
                    popup.update(0, iconY, layoutParams.width, -1);
                }
                container.setLayoutParams(layoutParams);
            }
        }

        private void animateWidth(final int width, final int hideWidth, final PopupWindow popup) {
            // Clearing hideRunnable first means a later cancelHide or updateIconState will not
            // post this same collapse again.
            hideRunnable = null;
            animating = true;
            // Animates linearly from the current width down to hideWidth over 200 ms.
            ValueAnimator animator = ValueAnimator.ofInt(width, hideWidth);
            animator.addListener(new WidthAnimationListener(this));
            animator.addUpdateListener((ValueAnimator animation) -> onWidthAnimationUpdate(hideWidth, popup, width, animation));
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }

        public boolean isTouchHeld() {
            return touchHeld;
        }

        public boolean isAnimating() {
            return animating;
        }

        public void cancelHide() {
            removeCallbacks(hideRunnable);
        }

        /**
         * Type 0 docks left with iconX 0; type 1 docks right with iconX set to the activity width.
         * In both cases a collapse still pending is re-posted two seconds out. Type 2 is used
         * while dragging: it cancels the pending collapse and gives the pill four round corners. A
         * width of -1 keeps the popup width, but side 1 passes the current width explicitly.
         */
        public void updateIconState(Activity activity, PopupWindow popupWindow, int type) {
            if (activity == null) {
                return;
            }
            int newIconSide = type;
            int width = -1;
            if (newIconSide == 0) {
                if (hideRunnable != null) {
                    postDelayed(hideRunnable, 2000L);
                }
                applyIconSide(newIconSide);
                iconX = 0;
            } else if (newIconSide == 1) {
                applyIconSide(newIconSide);
                iconX = ScreenUtils2.getActivityWidth(activity);
                if (hideRunnable != null) {
                    postDelayed(hideRunnable, 2000L);
                }

                width = popupWindow.getWidth();
            } else if (newIconSide == 2) {
                removeCallbacks(hideRunnable);
                applyIconSide(newIconSide);
            }

            // The touch handler passes null here and sets the position itself, so only the layout
            // side changes in that case.
            if (popupWindow != null) {
                popupWindow.update(iconX, iconY, width, -1);
            }
        }

        public void setTouchHeld(boolean touchHeld) {
            this.touchHeld = touchHeld;
        }

        /**
         * Returns early unless the main activity is running, the popup exists and the context is
         * an Activity. If the popup is already showing and directShow is false, the same title
         * does nothing and an empty new title only clears the text. Otherwise the popup is
         * dismissed and shown again at the stored position with the new title.
         */
        public void showIconWithAnimation(final PopupWindow popup, String videoTitle, boolean directShow) {
            final Context popupContext = getContext();
            if (!DlanFloatCastIcon.isMainActivityRunning2() || popup == null || !(popupContext instanceof Activity)) {
                Logger2.logMessage(TAG, " checkShowIconWithAnimation # MainActivity not Exist, ignore!");
                return;
            }
            setEnabled(true);
            popup.setFocusable(true);
            boolean isShowing = popup.isShowing();

            popup.setFocusable(false);
            String videoTitleTarget = "";
            if (!TextUtils.isEmpty(videoTitle)) {
                videoTitleTarget = videoTitle;
            }
            String lastVideoTitle = String.valueOf(titleView.getText());
            boolean isTitleChanged = !TextUtils.equals(lastVideoTitle, videoTitleTarget);
            Logger2.logArgs(TAG,
                    " checkShowIconWithAnimation # isShowing:", isShowing, ",videoTitle:", videoTitleTarget,
                    ",lastVideoTitle:", lastVideoTitle, ",isTitleChanged:", isTitleChanged);

            if (isShowing && !directShow) {
                if (!isTitleChanged) {
                    Logger2.logMessage(TAG, " checkShowIconWithAnimation # is showing and Not isTitleChanged,Ignore!");
                    return;
                } else if (TextUtils.isEmpty(videoTitleTarget)) {
                    Logger2.logMessage(TAG, " checkShowIconWithAnimation # is showing and isTitleChanged,set Empty videoTitle!");
                    titleView.setText(videoTitleTarget);
                    return;
                }
            }
            Logger2.logMessage(TAG, " checkShowIconWithAnimation # Do dimiss first.");
            // Dismissing first lets showAtLocation place the popup afresh. Through the dismiss
            // listener, it also cancels any collapse that is still pending.
            popup.dismiss();
            titleView.setVisibility(VISIBLE);
            titleView.setTextColor(getTitleColor());
            titleView.setText(videoTitleTarget);
            int x, y;
            // On the first show the icon goes to the left edge at 70% of the screen height, and
            // that spot becomes the stored position.
            if (iconX == -1 && iconY == -1) {
                y = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.7F);
                iconY = y;
                iconX = 0;
            } else {
                y = iconY;
            }
            // x is either 0 or the full screen width; 2 * screenHalfWidth can be one pixel short
            // of an odd screen width.
            x = iconX > screenHalfWidth ? 2 * screenHalfWidth : 0;

            if (isMainActivityRunning2()) {
                View popupRoot = ((Activity) popupContext).getWindow().getDecorView();
                // showAtLocation needs a window behind the decor view, so an unattached decor view
                // aborts the show.
                if (!isViewAttached(popupRoot)) {
                    Logger2.logMessage(TAG, " checkShowIconWithAnimation # show With Animation, decorView not isAttachedToWindow, ignore!");
                    return;
                }
                Logger2.logMessage(TAG, " checkShowIconWithAnimation # init Views for Animation.");
                container.setVisibility(VISIBLE);
                // With no title there is nothing to collapse, so the pill is shown at
                // icon-plus-margin width with no timer.
                if (TextUtils.isEmpty(videoTitleTarget)) {
                    Logger2.logMessage(TAG, " checkShowIconWithAnimation # not is showing and Empty videoTitle, show Without Animation!");
                    titleView.setVisibility(GONE);
                    ViewGroup.LayoutParams mLayoutParams = container.getLayoutParams();
                    mLayoutParams.width = calculateIconWidth(videoTitleTarget, DensityUtils.dipToPx(getContext(), 187));
                    container.setLayoutParams(mLayoutParams);
                    popup.setWidth(mLayoutParams.width);
                    popup.update();
                    popup.showAtLocation(popupRoot, 8388659, x, y);
                } else {
                    ViewGroup.LayoutParams mLayoutParams = container.getLayoutParams();
                    // With directShow the container keeps its current width instead of being
                    // re-measured for the title.
                    mLayoutParams.width = (directShow) ? mLayoutParams.width : calculateIconWidth(videoTitleTarget, DensityUtils.dipToPx(getContext(), 187));
                    container.setLayoutParams(mLayoutParams);
                    popup.setWidth(mLayoutParams.width);
                    popup.update();
                    popup.showAtLocation(popupRoot, 8388659, x, y);
                    if (directShow) {
                        return;
                    }
                    // Collapse to the bare icon after a short delay
                    final int startWidth = mLayoutParams.width;
                    final int finalWidth = iconHeight;
                    // Removes any earlier collapse so that only one is ever queued.
                    removeCallbacks(hideRunnable);
                    hideRunnable = () -> animateWidth(startWidth, finalWidth, popup);
                    postDelayed(hideRunnable, 2000L);
                }
            } else {
                Logger2.logMessage(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
            }
        }
    }

    /**
     * Returns an empty string when the icon may be shown. The allowed-flag and window-focus
     * reasons are logged here. An initialisation error, if there is one, replaces them as the
     * returned text.
     */
    private String getShowErrorDesc() {
        String debugMsg = "";
        if (!iconAllowed) {
            debugMsg = " showCastIcon # DON'T show it, mIconAllowed false";
        } else if (activity != null && !activity.hasWindowFocus()) {
            debugMsg = " showCastIcon # DON'T show it, no window focus";
        }
        if (!TextUtils.isEmpty(debugMsg)) {
            Logger2.logMessage(TAG, debugMsg);
        }
        String resultDesc = getInitErrorDesc();
        if (!TextUtils.isEmpty(resultDesc)) {
            debugMsg = resultDesc;
        }
        return debugMsg;
    }

    /**
     * Empty only when both the popup and its content view exist; otherwise it names the first one
     * that is missing.
     */
    private String getInitErrorDesc() {
        String result = "";
        if (iconPopup == null) {
            result = " showCastIcon # mIconForAllActivities is null!";
        } else if (floatIconUI == null) {
            result = " showCastIcon # mRootLayoutView is null!";
        }

        Logger2.logArgs(TAG, "getCastIconInitErrorDesc:", result);
        return result;
    }

    /**
     * Event registration happens before any build, so results can arrive right away. The views are
     * built only while getInitErrorDesc reports a problem; if building throws, a later call tries
     * again. A state request is sent on every call.
     */
    public void initCastIcon() {
        Logger2.info(TAG, "initCastIcon #");
        registerEventBus();
        String initErrorDesc = getInitErrorDesc();
        if (TextUtils.isEmpty(initErrorDesc)) {
            Logger2.debug(TAG, "initCastIcon # already init, ignore!");
        } else {
            try {
                floatIconUI = new FloatIconUI(activity);
                floatIconUI.setEnabled(true);

                // Created non-focusable and wrap-content; its real width is set in
                // showIconWithAnimation.
                iconPopup = new PopupWindow(floatIconUI, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                // Dismissing the popup cancels any pending collapse of the pill.
                iconPopup.setOnDismissListener(this::removeIconCallbacks);

                // Dragging moves the icon; a release without dragging counts as a click
                iconPopup.setTouchInterceptor(new View.OnTouchListener() {
                    // These hold the last raw pointer position. They are reset after each applied
                    // move, so every move adds only the distance since the previous step.
                    float downX = 0;
                    float downY = 0;
                    float touchSlop = ViewConfiguration.getTouchSlop() * 2;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            // Returning false on down lets the popup's own touch handling go on.
                            case MotionEvent.ACTION_DOWN:
                                this.downX = event.getRawX();
                                this.downY = event.getRawY();
                                floatIconUI.setTouchHeld(false);
                                return false;
                            case MotionEvent.ACTION_MOVE:
                                float distanceX = event.getRawX() - this.downX;
                                float distanceY = event.getRawY() - this.downY;

                                // Moves within twice the system touch slop, and any move made
                                // during a collapse animation, are ignored.
                                if ((Math.abs(distanceX) > this.touchSlop || Math.abs(distanceY) > this.touchSlop)
                                        && !floatIconUI.isAnimating()) {
                                    // Only the first move of a drag switches the pill to its
                                    // floating shape.
                                    if (!floatIconUI.isTouchHeld()) {
                                        floatIconUI.updateIconState(activity, null, 2);
                                    }

                                    // The popup's window parameters are read from the content
                                    // view's parent. FLAG_LAYOUT_NO_LIMITS lets the new position
                                    // go past the screen bounds.
                                    WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) ((ViewGroup) iconPopup.getContentView().getParent()).getLayoutParams();
                                    mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                                    iconX = (int) (mParams.x + distanceX);
                                    iconY = (int) (mParams.y + distanceY);
                                    iconPopup.update(iconX, iconY, -1, -1);

                                    this.downX = event.getRawX();
                                    this.downY = event.getRawY();
                                    floatIconUI.setTouchHeld(true);
                                }
                                // Consumes the move only once a drag has begun.
                                return floatIconUI.isTouchHeld();
                            case MotionEvent.ACTION_UP:
                                boolean isTouchHeld = floatIconUI.isTouchHeld();
                                // A release with no drag counts as a click: the view is disabled
                                // and the click event is sent. After a drag, the icon snaps to an
                                // edge instead.
                                if (!isTouchHeld) {
                                    Logger2.info(TAG, "CastIcon clicked");
                                    if (floatIconUI != null) {
                                        floatIconUI.setEnabled(false);
                                    }
                                    sendCastIconClicked();
                                } else {
                                    alignIconToScreenEdge();
                                }
                                return isTouchHeld;
                            case MotionEvent.ACTION_CANCEL:
                                floatIconUI.setTouchHeld(false);
                                return false;
                        }

                        // Any other action is consumed.
                        return true;
                    }
                });
                iconPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            } catch (Exception ex) {
                Logger2.infoArgs(TAG, "initCastIcon # catch exception: ", ex.toString());
            }
        }
        // Runs even when initialisation was skipped or failed; requestCastIconState itself checks
        // for a missing popup.
        requestCastIconState(activity);
    }

    /**
     * Splits at half the activity width, not the screen width the view stored. Example: with a
     * 1080 px activity, iconX 500 docks left and sets iconX to 0, while 600 docks right.
     */
    private void alignIconToScreenEdge() {
        int screenHalfWidth = ScreenUtils2.getActivityWidth(activity) / 2;
        floatIconUI.updateIconState(activity, iconPopup, iconX < screenHalfWidth ? 0 : 1);
        floatIconUI.setTouchHeld(false);
    }

    /**
     * Hides the popup on the UI thread and reports existence false through the job queue.
     */
    private void dismissCastIcon() {
        Logger2.debug(TAG, "dismissCastIcon #");
        activity.runOnUiThread(() -> dismissIcon());
        JobManagerUtils.postRunnable(() -> markIconHidden(), 502, 0L, "", "BaseQimoActivity.dismissCastIcon");
    }

    /**
     * Requires the allowed flag, window focus and a built popup. When all three hold, it sends a
     * request whose reply arrives in onUserEvent as a CastIconResultEvent.
     */
    private void requestCastIconState(Activity activity) {
        Logger2.info(TAG, "checkRequestCastIconState # ");
        if (!iconAllowed) {
            Logger2.warn(TAG, "checkRequestCastIconState # Not mIconAllowed, ignore!");
            return;
        } else if (!activity.hasWindowFocus()) {
            Logger2.warn(TAG, "checkRequestCastIconState # Not hasWindowFocus, ignore!");
            return;
        } else if (iconPopup == null) {
            Logger2.warn(TAG, "checkRequestCastIconState # mIconForAllActivities is null, ignore!");
            return;
        } else {
            Logger2.debug(TAG, "checkRequestCastIconState # send RequestEvent");
            EventSender.sendGlobalEvent(new CastIconInfoEvent(101, "player"));
        }
    }

    public static boolean isCastConnected() {
        Boolean ret = (Boolean) getDlanModule().getDataFromModule(DlanExBean.obtain(524));
        // A null reply is read as not connected.
        return null != ret ? ret : false;
    }

    /**
     * Gaining focus asks for the state again; losing focus hides the icon.
     */
    public void handleWindowFocusChanged(boolean hasFocus) {
        Logger2.infoArgs(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus);
        if (hasFocus) {
            requestCastIconState(activity);
        } else {
            dismissCastIcon();
        }
    }

    public void registerEventBus() {
        ModuleManager.registerEventSubscriber(this);
    }

    public void setIconExist(boolean exist) {
        DlanExBean bean = DlanExBean.obtain(530);
        Bundle data = new Bundle();
        data.putBoolean("isExist", exist);
        bean.setBundle(data);
        getDlanModule().sendDataToModule(bean);
    }

    /**
     * Unregisters before dismissing, so no late result can show the icon again. The popup and view
     * are kept, and a later initCastIcon reuses them.
     */
    public void uninitCastIcon() {
        Logger2.info(TAG, "uninitCastIcon #");
        unregisterEventBus();
        dismissCastIcon();
    }

    public void unregisterEventBus() {
        ModuleManager.unregisterEventSubscriber(this);
    }

    /**
     * Re-docks the icon on the main thread whenever this configuration event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMixConfigMsgEvent(MixMessageConfiguration info) {
        alignIconToScreenEdge();
    }

    /**
     * Runs on a background thread, which is why the show and dismiss paths hand their view work to
     * the UI thread. State 0 dismisses the icon. States 1 and 2 show it unless getShowErrorDesc
     * gives a reason not to, in which case it is dismissed. Any other state is only logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(CastIconResultEvent info) {
        if (info == null) {
            Logger2.warn(TAG, "onUserEvent # CastIconResultEvent # eventData is null!");
            return;
        }

        int castIconState = info.getIconState();
        Logger2.infoArgs(TAG, "onUserEvent # CastIconResultEvent # castIconState: ", String.valueOf(castIconState));
        switch (castIconState) {
            case 0: {
                Logger2.debug(TAG, "onUserEvent # CastIconResultEvent # dismissCastIcon");
                dismissCastIcon();
                break;
            }
            case 1:
            case 2: {
                String errorDesc = getShowErrorDesc();
                if (TextUtils.isEmpty(errorDesc)) {
                    Logger2.debug(TAG, "onUserEvent # CastIconResultEvent # check showCastIcon");
                    // The "7" is used only as the source tag in the show log.
                    showCastIcon(getCastTitle(info), "7");
                } else {
                    Logger2.logMessage(TAG, errorDesc);
                    Logger2.debug(TAG, "onUserEvent # CastIconResultEvent # check dismissCastIcon");
                    dismissCastIcon();
                }
                break;
            }
            default: {
                Logger2.error(TAG, "onUserEvent # CastIconResultEvent # unknow State:", String.valueOf(castIconState));
            }
        }
    }

    /**
     * The module's reply is cast directly, so a null reply returns null; getCastTitle checks for
     * that.
     */
    public static Qimo getCurrentQimo() {
        DlanExBean bean = DlanExBean.obtain(1543);
        return (Qimo) getDlanModule().getDataFromModule(bean);
    }

    /**
     * The module is looked up on first use and cached; if the lookup returns null, the next call
     * tries again.
     */
    public static ICommunication<DlanExBean> getDlanModule() {
        if (dlanModule == null) {
            // the module manager hands out the dlan module as a ModuleBean module; it takes DlanExBeans
            dlanModule = (ICommunication) org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        }
        return dlanModule;
    }
}

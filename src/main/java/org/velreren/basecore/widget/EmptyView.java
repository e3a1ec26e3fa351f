/*
 * Builds and drives an empty/error placeholder: a rounded refresh button, a status text and two
 * animation views (a Lottie view and a QYAnimationView). The view tree is built in code, then
 * styled from theme tokens and from optional XML attributes. The public show* methods all lead to
 * showPage, which hides the Lottie view, plays a PAG asset chosen by error type and dark mode,
 * sets the text, and switches between network-error mode and the other modes. Visibility changes
 * pause or resume both animations through updatePlayState. The forced dark/light flags are read
 * each time a colour or asset is picked.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import app.res.ids2.MiscResIds;
import app.res.ids2.StringIds;
import res.StyleableIds;
import app.res.ids2.ViewIds;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.qyui.component.attr.QYCTextMode;
import com.velreren.qyui.component.font.FontSizeUtils;
import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.component.token.UIColor;
import com.velreren.qyui.component.token.UISize;

import density.DensityUtils;
import app.screen.ScreenUtils2;
import theme.ThemeHelper;
import app.error.ErrorReporter;
import app.logging.Logger2;

import java.lang.ref.WeakReference;

import org.velreren.basecore.aeanimation.QYAnimationView;

public class EmptyView extends RelativeLayout {

    /**
     * Lottie view built as a SafeLottieView; XML attributes can set its drawable, animation file,
     * loop and margins. showPage hides it.
     */
    private LottieAnimationView animationView;

    /**
     * Plays the PAG error animations; showPage returns early while this is null.
     */
    private QYAnimationView pagView;

    private TextView textView;
    private Button button;

    /**
     * Field initialisers run after super(), so getContext() is already set here.
     * setTextClickableSpan applies this colour to the network-error text unless a forced mode
     * overrides it.
     */
    private int netErrorTxtColor = ContextCompat.getColor(getContext(), MiscResIds.emptyview_text_color);
    /**
     * Chooses between the string resource and the literal fallback text in setTextClickableSpan,
     * and also the span offsets used with each.
     */
    private boolean networkDiagnoseEnable = false;
    /**
     * Both flags can be true at once; every check applies the light flag last, so light mode wins.
     */
    private boolean forceDarkModel = false;
    private boolean forceLightModel = false;

    /**
     * 1 resets the top margin to 0 and 2 moves it to about a fifth of the screen height. Any other
     * value leaves margins unchanged. showPage applies it on each call.
     */
    private int showStyle = 0;

    public EmptyView(Context context) {
        super(context);
        init(context, null);
        netErrorTxtColor = ContextCompat.getColor(context, MiscResIds.emptyview_text_color);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Returns one inner RelativeLayout holding the Lottie view, the PAG view, the text and a
     * hidden button. init relies on the ids set here to find each child again.
     */
    private View createContentView(Context context, AttributeSet attrs) {
        Resources res = context.getResources();

        RelativeLayout container = new RelativeLayout(context);
        container.setId(ViewIds.container_id);

        LottieAnimationView anim = new SafeLottieView(context);
        // Height is 48% of the shorter screen side, e.g. a 1080x2340 screen gives (int)(1080*0.48)
        // = 518 px.
        int animHeight = (int)(Math.min(ScreenUtils2.getScreenWidth(context),
                ScreenUtils2.getScreenHeight(context)) * 0.48f);
        RelativeLayout.LayoutParams animParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                animHeight);
        anim.setId(ViewIds.imgView);
        animParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        animParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, res.getDisplayMetrics());
        anim.setLayoutParams(animParams);
        container.addView(anim);

        QYAnimationView qyAnim = new QYAnimationView(context);
        qyAnim.setId(ViewIds.pagView);
        int screenHeight = ScreenUtils2.getScreenHeight(context);
        // Square side of 74.67% of the shorter screen side, e.g. 1080 gives (int)806.4 = 806 px.
        // The text offset below is scaled from this same value.
        int height = (int)(Math.min(ScreenUtils2.getScreenWidth(context),
                screenHeight) * 0.74666667f);
        RelativeLayout.LayoutParams qyAnimParams = new RelativeLayout.LayoutParams(height, height);
        qyAnimParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        qyAnim.setLayoutParams(qyAnimParams);
        container.addView(qyAnim);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setId(ViewIds.textView);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        //由设计给出的高度相关尺寸为参考值
        float offset = 1f;
        float size = (float)height;
        float referSize = 560f;
        float referContainer = 484f;

        // The top margin is the PAG side scaled by 484/560 (= 0.864), e.g. 806 * 484 / 560 =
        // 696.6, which is cast to 696 px. The text therefore starts inside the lower part of the
        // PAG view, not below it.
        float textTop = size * offset / referSize * referContainer;
        textParams.topMargin = (int) textTop;

        textView.setGravity(Gravity.CENTER);
        textView.setText(StringIds.no_network_text);
        textView.setTextColor(ContextCompat.getColor(getContext(), MiscResIds.emptyview_text_color));
        FontSizeUtils.INSTANCE.setTextSizeLevel(textView, 3);
        textView.setLayoutParams(textParams);
        container.addView(textView);

        // The parent's AttributeSet is passed to the button as well, together with the borderless
        // material style.
        Button refreshBtn = new Button(context, attrs, android.R.style.Widget_Material_Button_Borderless);
        RelativeLayout.LayoutParams refreshBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        refreshBtn.setId(ViewIds.button);
        refreshBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Only the button is positioned relative to a sibling; this rule resolves against the PAG
        // view's id in the same container.
        refreshBtnParams.addRule(RelativeLayout.BELOW, ViewIds.pagView);
        refreshBtn.setText(getContext().getString(StringIds.refresh_button_text));
        // Starts hidden; it is shown only by the buttonVisible attribute or by network-error mode.
        refreshBtn.setVisibility(View.GONE);
        refreshBtn.setLayoutParams(refreshBtnParams);
        container.addView(refreshBtn);

        return container;
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context, AttributeSet attrs) {
        View content = createContentView(context, attrs);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        animationView = (LottieAnimationView) findViewById(ViewIds.imgView);
        pagView = (QYAnimationView) findViewById(ViewIds.pagView);

        // Attached once here, so any Lottie animation started later is cancelled on its next frame
        // after the view stops being VISIBLE.
        animationView.addAnimatorUpdateListener(new CancelOnHideListener(animationView));

        textView = (TextView) findViewById(ViewIds.textView);

        button = (Button) content.findViewById(ViewIds.button);
        // During construction no setter has run yet, so both force flags are still false and this
        // reflects only the current theme.
        boolean isDarkMode = ThemeHelper.isDarkMode(getContext());
        if (forceDarkModel) isDarkMode = true;
        if (forceLightModel) isDarkMode = false;
        button.setClipToOutline(true);
        button.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounds the ends into a pill of radius height/2. Before the first layout the
                // height is 0 and the outline is left empty.
                if (view.getHeight() > 0) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2f);
                }
            }
        });
        // UISize takes five pixel sizes, and getCurrentSize returns the one in use as the minimum
        // height.
        UISize uiSize = new UISize("64px", "70px", "76px", "82px", "82px");
        button.setMinHeight((int) uiSize.getCurrentSize());
        button.setGravity(Gravity.CENTER);
        UIColor uiColor = TokenHolder.TokenManager.buttonBackgroundColor();
        button.setBackgroundColor(uiColor.getColorForDarkFlag(isDarkMode));
        int color = TokenHolder.TokenManager.textColor().getColorForDarkFlag(isDarkMode);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.TokenManager.buttonTextSize().getCurrentSize());
        UISize paddingHorSize = new UISize("24px", "24px", "24px", "28px", "28px");
        int paddingHorPx = (int) paddingHorSize.getCurrentSize();
        int paddingVerPx = DensityUtils.dip2px(context, 5.0F);
        button.setPadding(paddingHorPx, paddingVerPx, paddingHorPx, paddingVerPx);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.EmptyViewAttrs);

            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_imageSrc)) {
                Drawable drawable = typedArray.getDrawable(StyleableIds.EmptyViewAttrs_imageSrc);
                animationView.setImageDrawable(drawable);
            }

            // The same params object receives both the top and the bottom margin before it is set
            // back once on the view.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_imageTopMargin)) {
                int value = typedArray.getDimensionPixelSize(StyleableIds.EmptyViewAttrs_imageTopMargin, 280);
                if (params != null) {
                    params.topMargin = value;
                }
            }
            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_showStyle)) {
                showStyle = typedArray.getInt(StyleableIds.EmptyViewAttrs_showStyle, 0);
            }
            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_imageBottomMargin)) {
                int bottomMargin = typedArray.getDimensionPixelSize(StyleableIds.EmptyViewAttrs_imageBottomMargin, 14);
                if (params != null) {
                    params.bottomMargin = bottomMargin;
                }
            }
            animationView.setLayoutParams(params);

            // Everything in this block depends on animationFile. The assets folder is set before
            // setAnimation, and loop or auto-play apply only when an animation file is given.
            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_animationFile)) {
                if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_imageAssetsFolder)) {
                    String folderName = typedArray.getString(StyleableIds.EmptyViewAttrs_imageAssetsFolder);
                    animationView.setImageAssetsFolder(folderName);
                }

                String animationFile = typedArray.getString(StyleableIds.EmptyViewAttrs_animationFile);
                animationView.setAnimation(animationFile);

                if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_animationLoop)) {
                    boolean loop = typedArray.getBoolean(StyleableIds.EmptyViewAttrs_animationLoop, true);
                    animationView.loop(loop);
                }

                if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_animationAutoPlay)
                        && typedArray.getBoolean(StyleableIds.EmptyViewAttrs_animationAutoPlay, false)) {
                    animationView.playAnimation();
                }
            }

            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_text)) {
                CharSequence txt = typedArray.getText(StyleableIds.EmptyViewAttrs_text);
                textView.setText(txt);
            }

            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_textColor)) {
                int txtColor = typedArray.getColor(StyleableIds.EmptyViewAttrs_textColor, Color.parseColor("#8b8b8b"));
                textView.setTextColor(txtColor);
            }

            // A missing attribute counts as false, so an XML user gets a hidden button unless
            // buttonVisible is explicitly true.
            boolean buttonVisible = typedArray.hasValue(StyleableIds.EmptyViewAttrs_buttonVisible)
                    && typedArray.getBoolean(StyleableIds.EmptyViewAttrs_buttonVisible, false);
            button.setVisibility(!buttonVisible ? View.GONE : View.VISIBLE);

            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_buttonBackground)) {
                Drawable background = typedArray.getDrawable(StyleableIds.EmptyViewAttrs_buttonBackground);
                button.setBackground(background);
            }

            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_buttonText)) {
                CharSequence txt = typedArray.getText(StyleableIds.EmptyViewAttrs_buttonText);
                button.setText(txt);
            }

            if (typedArray.hasValue(StyleableIds.EmptyViewAttrs_buttonTextColor)) {
                int txtColor = typedArray.getColor(StyleableIds.EmptyViewAttrs_buttonTextColor, Color.parseColor("#0FD651"));
                button.setTextColor(txtColor);
            }

            // Recycled only after every attribute has been read; no read may be added after this
            // call.
            typedArray.recycle();
        }
    }

    /**
     * When EmptyView's own layout params are margin params, the whole EmptyView is moved and the
     * passed view is ignored. Only otherwise does the given view's own margin change.
     */
    private void setTopMargin(View view, int topMargin) {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            requestLayout();
        } else if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            view.requestLayout();
        }
    }

    private void resetTopMargin(View curView) {
        setTopMargin(curView, 0);
    }

    /**
     * Sums getTop and top padding of each ancestor up to and including android.R.id.content, so
     * the margin becomes relative to the content area rather than the screen.
     */
    private void adjustTopMarginToCenter(View curView) {
        int adjustOffset = 0;

        ViewParent parentParent = getParent();
        while (parentParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) parentParent;
            adjustOffset += parent.getTop() + parent.getPaddingTop();
            int id = parent.getId();
            if (id == android.R.id.content) {
                break;
            }
            parentParent = parent.getParent();
        }

        int inch = ScreenUtils2.getScreenHeight(getContext());
        int inchByTwo = (int)(inch * 0.2f);

        // Example: screen height 2340 gives (int)468.0 = 468, and an ancestor offset of 200 gives
        // a top margin of 268. The result can be negative when the offset is larger.
        setTopMargin(curView, inchByTwo - adjustOffset);
    }

    /**
     * 展示刷新按钮
     */
    private void showRefreshButton() {
        // The visibility check stops the text from being reset and the click from being rebound on
        // repeated network-error calls.
        if (button != null && button.getVisibility() != View.VISIBLE) {
            button.setText("刷新页面");
            button.setVisibility(View.VISIBLE);
            bindRefreshClick();
        }
    }

    private void bindRefreshClick() {
        // A listener set earlier through setOnButtonClickListener is kept, because binding happens
        // only while no listener exists. Otherwise a button tap becomes a click on the whole
        // EmptyView.
        if (button != null && button.getVisibility() == View.VISIBLE && !button.hasOnClickListeners()) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按钮点击转发为整体视图的点击
                    EmptyView.this.performClick();
                }
            });
            button.setClickable(true);
        }

    }

    /**
     * 统一处理不同异常类型下，显示相应文案的 PAG 动画以及提示文案
     *
     * @param text           提示文案，为空时使用默认文案
     * @param exceptionType: 0 网络错误 1 无内容 2 页面错误
     */
    private void showPage(String text, int exceptionType) {
        // The order matters: colours are refreshed before the asset is picked, and setNetError
        // runs last. For type 0, setNetError replaces the text set here with the clickable
        // network-error text.
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
        }

        updateTheme();
        boolean isDarkMode = ThemeHelper.isDarkMode(getContext());
        if (forceDarkModel) isDarkMode = true;
        if (forceLightModel) isDarkMode = false;

        QYAnimationView qyAnimationView = getPagView();
        if (qyAnimationView == null) {
            return;
        }

        // Margins are adjusted before playback starts, so showStyle changes take effect only on
        // the next showPage call.
        switch (showStyle) {
            case 2:
                adjustTopMarginToCenter(qyAnimationView);
                break;
            case 1:
                resetTopMargin(qyAnimationView);
                break;
            default:
                break;
        }
        // Any type other than 0 or 1 falls through to the page-error asset, so showErrorPage's 2
        // and any other number behave the same.
        String path = "";
        switch (exceptionType) {
            case 0:
                /* 网络错误 */
                path = isDarkMode ? "net_error_dark.pag" : "net_error.pag";
                break;
            case 1:
                /* 无内容 */
                path = isDarkMode ? "no_page_content_dark.pag" : "no_page_content.pag";
                break;
            default:
                /* 页面错误 */
                path = isDarkMode ? "page_error_dark.pag" : "page_error.pag";
                break;
        }

        qyAnimationView.setAnimation(path);
        // The animation repeats 50 times and is not set to loop forever.
        qyAnimationView.setRepeatCount(50);
        qyAnimationView.play();

        if (Logger2.isDebug()) {
            Logger2.log("EmptyView", "pagView play");
        }

        if (textView != null) {
            // null and "" both give the default error string, so showDefaultPage's "" always ends
            // up showing it.
            if (TextUtils.isEmpty(text)) {
                textView.setText(StringIds.default_error_text);
            } else {
                textView.setText(text);
            }

        }

        // Type 0 shows the refresh button and makes the container itself non-clickable. Every
        // other type hides the button and makes the container clickable.
        if (exceptionType == 0) {
            setNetError(true);
        } else {
            setNetError(false);
        }
    }

    /**
     * Recomputes the dark flag each time, so a force flag set after showPage changes colours but
     * not the PAG asset already playing.
     */
    private void updateTheme() {
        boolean isDarkMode = ThemeHelper.isDarkMode(getContext());
        if (forceDarkModel) isDarkMode = true;
        if (forceLightModel) isDarkMode = false;

        QYCTextMode mode = QYCTextMode.LIGHT;
        if (isDarkMode) {
            mode = QYCTextMode.DARK;
        }

        if (textView != null) {
            textView.setTextColor(TokenHolder.TokenManager.textColor().getColorForMode(mode));
        }

        if (button != null) {
            UIColor uiColor = TokenHolder.TokenManager.buttonBackgroundColor();
            button.setBackgroundColor(uiColor.getColorForDarkFlag(isDarkMode));
            int color = TokenHolder.TokenManager.textColor().getColorForDarkFlag(isDarkMode);
            button.setTextColor(color);
        }
    }

    /**
     * 为textview添加可点击区域
     */
    private void setTextClickableSpan(final TextView tv) {
        // With diagnosis off, the literal text is used and the span below covers its characters 8
        // to 13, the part after the comma.
        String textCont = networkDiagnoseEnable ? getContext().getString(StringIds.player_error_info_text)
                : "网络遇到问题了，查看解决方案";


        final SpannableString spannableString = new SpannableString(textCont);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), MiscResIds.misc01));
                ds.setUnderlineText(false); // 去掉下划线
                ds.clearShadowLayer();
            }
        };
        // The offsets are fixed per text, so the resource string must be at least 9 characters
        // long or setSpan throws.
        int spanStart = networkDiagnoseEnable ? 5 : 8;
        int spanEnd = networkDiagnoseEnable ? 9 : 14;
        spannableString.setSpan(span, spanStart, spanEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on a ClickableSpan are not delivered. The transparent
        // highlight stops the span flashing when pressed.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextColor(netErrorTxtColor);
        // The forced-mode colours replace netErrorTxtColor, and light wins when both flags are
        // set.
        if (forceDarkModel) tv.setTextColor(TokenHolder.TokenManager.textColor().getColorForDarkFlag(true));
        if (forceLightModel) tv.setTextColor(TokenHolder.TokenManager.textColor().getColorForDarkFlag(false));
        tv.setText(spannableString);
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Deprecated
    public Button getButton() {
        return button;
    }

    /**
     * LottieAnimationView is an ImageView subclass, so this and getLottieView return the same
     * view.
     */
    public ImageView getImageView() {
        return animationView;
    }

    public LottieAnimationView getLottieView() {
        return animationView;
    }

    public QYAnimationView getPagView() {
        return pagView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void showDefaultImage(boolean isNetError) {
        showDefaultPage(isNetError);
    }

    /**
     * Both paths pass an empty text, so showPage falls back to the default error string.
     */
    public void showDefaultPage(boolean isNetError) {
        if (isNetError) {
            showNetErrorPage("");
        } else {
            showErrorPage("");
        }
    }

    public void showErrorPage(String errorTxt) {
        showPage(errorTxt, 2);
    }

    public void showNetErrorPage(String errorTxt) {
        showPage(errorTxt, 0);
    }

    public void showNoPageContent(String noPageTxt) {
        showPage(noPageTxt, 1);
    }

    @Deprecated
    @Keep
    public void showNoPageContentAnimation(String noPageTxt) {
        showNoPageContent(noPageTxt);
    }


    /**
     * 控制动画播放/停止
     */
    public void updatePlayState(boolean state) {
        // Lottie is resumed or paused, not restarted. The PAG early returns skip only the PAG
        // part, since the Lottie part has already run. Any exception is reported and swallowed.
        try {
            if (animationView != null) {
                if (state) {
                    if (!animationView.isAnimating()) {
                        animationView.resumeAnimation();
                    }
                } else {
                    if (animationView.isAnimating()) {
                        animationView.pauseAnimation();
                    }
                }
            }
            if (pagView != null) {
                if (state) {
                    // Skipping play when already playing avoids restarting and avoids a duplicate
                    // debug log.
                    if (pagView.isPlaying()) {
                        return;
                    }
                    pagView.play();
                    if (Logger2.isDebug()) {
                        Logger2.log("EmptyView", "pagView play");
                    }
                } else {
                    if (!pagView.isPlaying()) {
                        return;
                    }
                    pagView.stop();
                    if (Logger2.isDebug()) {
                        Logger2.log("EmptyView", "pagView stop");
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        Rect rect = new Rect();
        // Playback continues only while this view is VISIBLE and getLocalVisibleRect finds some
        // part of it on screen; otherwise both animations are paused or stopped.
        updatePlayState(visibility == VISIBLE && this.getLocalVisibleRect(rect));

        if (Logger2.isDebug()) {
            String visibleDesc = visibility + "";
            if (visibility == VISIBLE) {
                visibleDesc = "VISIBLE";
            } else if (visibility == GONE) {
                visibleDesc = "GONE";
            } else if (visibility == INVISIBLE) {
                visibleDesc = "INVISIBLE";
            }

            Logger2.log("EmptyView", "onVisibilityChanged"
                    + " changedView=" + changedView
                    + "\nthis=" + hashCode()
                    + "\ncontext=" + getContext()
                    + "\nvisible=" + visibleDesc);
        }
    }

    public void setButtonText(String callbackText) {
        if (button != null) {
            button.setText(callbackText);
        }
    }

    public void setDefaultImageView() {
        showDefaultImage(true);
    }

    /**
     * The flag is never cleared, and only colours are refreshed here. The PAG asset switches on
     * the next showPage call.
     */
    public void setForceDarkModel() {
        forceDarkModel = true;
        updateTheme();
    }

    public void setForceLightModel() {
        forceLightModel = true;
        updateTheme();
    }

    /**
     * 设置图片上下边距
     */
    public void setImageMargin(int top, int bottom) {
        // Only the Lottie view's margins change here; the PAG view and the text keep their own
        // layout.
        if (animationView == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        if (params != null) {
            params.topMargin = top;
            params.bottomMargin = bottom;
            animationView.setLayoutParams(params);
        }
    }

    public void setImageMarginTop(int top) {
        if (animationView == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        if (params != null) {
            params.topMargin = top;
            animationView.setLayoutParams(params);
        }
    }

    public void setNetError(boolean isNetError) {
        if (isNetError) {
            /* 网络错误，需要修改整个hintView的点击事件，以及按钮展示 */
            showRefreshButton();
            // The clickable text replaces whatever text showPage set. setClickable(false) follows,
            // so taps on the container itself are not handled while the button forwards its
            // clicks.
            setTextClickableSpan(textView);
            setClickable(false);
        } else {
            // Here button is dereferenced without a null check, relying on init always assigning
            // it.
            button.setVisibility(View.GONE);
            setClickable(true);
        }
    }

    public void setNetErrorTxtColor(int netErrorTxtColor) {
        this.netErrorTxtColor = netErrorTxtColor;
    }

    public void setNetworkDiagnoseEnable(boolean networkDiagnoseEnable) {
        this.networkDiagnoseEnable = networkDiagnoseEnable;
    }

    /**
     * The listener replaces any current one; set before network-error mode, it also stops
     * bindRefreshClick from installing forwarding.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public void setTipsClickListener(TipsClickListener listener) {

    }

    public interface TipsClickListener {
    }

    /**
     * The WeakReference keeps the animator's listener from holding the view alive. The listener
     * checks on every frame and cancels as soon as the view is not VISIBLE.
     */
    private static class CancelOnHideListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<LottieAnimationView> animationViewRef;

        public CancelOnHideListener(LottieAnimationView animationView) {
            this.animationViewRef = new WeakReference<>(animationView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView animationView = animationViewRef.get();
            if (animationView != null
                    && animationView.getVisibility() != View.VISIBLE
                    && animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
        }
    }

    public static class SafeLottieView extends LottieAnimationView {

        public SafeLottieView(Context context) {
            super(context);
        }

        public SafeLottieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SafeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // In debug builds a failure while drawing the animation is rethrown. In other builds
            // that frame is skipped silently.
            try {
                super.onDraw(canvas);
            } catch (Throwable e) {
                /* 调试模式下重新抛出异常，否则忽略 */
                if (Logger2.isDebug()) {
                    throw e;
                }
            }
        }
    }

}

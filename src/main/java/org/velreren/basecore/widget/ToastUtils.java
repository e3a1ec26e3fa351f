/*
 * Builds and shows toasts in two ways: the makeText methods hand text, duration, theme, text size
 * or a flag to a ToastBuilder and return its Toast, while baseToast inflates a caller-chosen
 * layout and fills its text view, optional icon and background through showToast. The
 * defaultToast, toastCustomView and similar overloads are thin entry points that pick a layout,
 * gravity, offsets or duration and then call one of those two paths and show the result. In some
 * of them a font-size flag supplies the duration. baseToast and the big-background variant check
 * whether the calling thread has a Looper and, if it has none, move the work onto the main thread.
 * Every toast built by hand here, rather than by the builder, comes from newToast.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import density.DensityUtils;
import app.ui.ToastBuilder;
import org.velreren.context.font.FontUtils;
import app.resids.IdResources;
import app.resids.LayoutResources;
import resource.ResIdLookup;

/**
 * please use {@link ToastUtils} to replace {@link Toast}
 */
public class ToastUtils {
    /**
     * Distance in pixels, converted once from 75 dp when the class loads, by which the
     * bottom-anchored layout toast in defaultToast(Context, Object, int, String, String) is raised
     * above the screen bottom.
     */
    private static final int bottomOffset = DensityUtils.dpToPx(75f);

    /**
     * Chooses the alignment only after the view has been laid out, because the line count reflects
     * wrapped text only then. Before layout getLineCount() returns 0. Once the posted runnable
     * runs, a one-line message is centered and a wrapped one is left-aligned.
     */
    private static void centerIfSingleLine(final TextView textView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setGravity(textView.getLineCount() > 1 ? Gravity.LEFT : Gravity.CENTER);
            }
        });
    }

    /**
     * Shared worker for both baseToast overloads and takes ids that are already resolved. An id or
     * resource of 0 or less means that part is skipped. It has to run on a thread with a Looper,
     * which both callers arrange.
     */
    private static void showToast(Context context, int inflaterLayoutId,
                                  int background,
                                  int leftIcon, int chooseId,
                                  Object text, int textId,
                                  int mDuration, int gravity, int xOffset, int yOffset) {
        // A null context or null text shows nothing. An empty String still shows the bare layout,
        // and toastCustomViewVipDownload relies on that.
        if (null == context || null == text) {
            return;
        }
        // The toast and the inflated view are both tied to the application context rather than to
        // the context the caller passed.
        context = context.getApplicationContext();
        Toast toast = newToast(context);

        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);

        // 调用inflate方法加载该xml布局
        View layout = inflater.inflate(inflaterLayoutId, null);

        // 设置显示的内容
        String textv = "";
        // Only a SpannableStringBuilder or a String is rendered; any other object type leaves the
        // layout's text untouched. Spanned text is set at once and keeps its styling. A String
        // goes through the emptiness check below instead.
        if (text instanceof SpannableStringBuilder) {
            if (textId > 0) {
                ((TextView) layout.findViewById(textId)).setText((SpannableStringBuilder) text);
            }
        } else if (text instanceof String) {
            textv = (String) text;
        }

        // Example: text "Saved" with a positive textId sets it on that TextView. Text "" or a
        // textId of 0 skips this step, so the layout's own text shows.
        if (textId > 0 && !TextUtils.isEmpty(textv)) {
            // 获取TextView控件并设置显示文本
            TextView tv = (TextView) layout.findViewById(textId);
            tv.setText(textv);
        }

        // 设置图片内容
        if (leftIcon > 0 && chooseId > 0) {
            // The icon slot may be any view: an ImageView gets the drawable as its image, and any
            // other view gets it as its background. Both leftIcon and chooseId must be positive,
            // so 0 or -1 for either leaves the slot as inflated.
            View chooseIcon = layout.findViewById(chooseId);
            if (chooseIcon instanceof ImageView)
                ((ImageView) chooseIcon).setImageResource(leftIcon);
            else
                chooseIcon.setBackgroundResource(leftIcon);
        }

        // 设置背景
        if (background > 0) {
            // A background of 0 keeps the one declared in the layout.
            layout.setBackgroundResource(background);
        }
        // 将布局作为Toast的视图显示
        toast.setView(layout);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(mDuration);
        toast.show();

    }

    /**
     * 显示自定义布局的toast
     *
     * @param context         上下文对象
     * @param inflaterLayout  布局名称
     * @param background      背景
     * @param leftIcon        左侧icon资源
     * @param chooseId        左侧icon的id名称
     * @param text            显示文字
     * @param textId          文字控件的id名称
     * @param mDuration       显示时间
     * @param gravity         位置
     * @param xOffset         x轴向偏移量
     * @param yOffset         y轴向偏移量
     */
    @Deprecated
    public static void baseToast(Context context, String inflaterLayout, int background,
                                 int leftIcon, String chooseId,
                                 Object text, String textId,
                                 int mDuration, int gravity, int xOffset, int yOffset) {
        // Every argument is copied into a final local so the anonymous Runnable below can capture
        // it.
        final Context finalContext = context;
        final String finalInflaterLayout = inflaterLayout;
        final String finalChooseId = chooseId;
        final String finalTextId = textId;
        final int finalBackground = background;
        final int finalLeftIcon = leftIcon;
        final Object finalText = text;
        final int finalMDuration = mDuration;
        final int finalGravity = gravity;
        final int finalXOffset = xOffset;
        final int finalYOffset = yOffset;

        // A thread with no Looper cannot show a Toast, so the work is posted to the main thread. A
        // thread that has a Looper, main or not, shows the toast right away.
        if (Looper.myLooper() == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The layout and view names are turned into ids inside the runnable, so the
                    // lookup runs on the same thread that shows the toast.
                    int textViewId = ResIdLookup.getViewId(finalTextId);
                    int dialogId = ResIdLookup.getViewId(finalChooseId);
                    int layoutId = ResIdLookup.getLayoutId(finalInflaterLayout);
                    showToast(finalContext, layoutId,
                            finalBackground,
                            finalLeftIcon, dialogId,
                            finalText, textViewId,
                            finalMDuration, finalGravity,
                            finalXOffset, finalYOffset);
                }
            });
        } else {
            // Same name lookup and display as in the runnable, done directly on the calling
            // thread.
            int textViewId = ResIdLookup.getViewId(finalTextId);
            int dialogId = ResIdLookup.getViewId(finalChooseId);
            int layoutId = ResIdLookup.getLayoutId(finalInflaterLayout);
            showToast(finalContext, layoutId,
                    finalBackground,
                    finalLeftIcon, dialogId,
                    finalText, textViewId,
                    finalMDuration, finalGravity,
                    finalXOffset, finalYOffset);
        }
    }

    /**
     * 显示自定义布局的toast
     *
     * @param context         上下文对象
     * @param inflaterLayout  布局
     * @param background      背景
     * @param leftIcon        左侧icon资源
     * @param chooseId        左侧icon的id
     * @param text            显示文字
     * @param textId          文字控件的id
     * @param mDuration       显示时间
     * @param gravity         位置
     * @param xOffset         x轴向偏移量
     * @param yOffset         y轴向偏移量
     */
    public static void baseToast(Context context, int inflaterLayout, int background,
                                 int leftIcon, int chooseId,
                                 Object text, int textId,
                                 int mDuration, int gravity, int xOffset, int yOffset) {
        // The finals let the posted Runnable capture the arguments. The ids are used as passed,
        // with no name lookup.
        final Context finalContext = context;
        final int finalInflaterLayout = inflaterLayout;
        final int finalChooseId = chooseId;
        final int finalTextId = textId;
        final int finalBackground = background;
        final int finalLeftIcon = leftIcon;
        final Object finalText = text;
        final int finalMDuration = mDuration;
        final int finalGravity = gravity;
        final int finalXOffset = xOffset;
        final int finalYOffset = yOffset;

        // Same thread routing as the name-based overload: the work is posted to the main Looper
        // only when the caller's thread has none.
        if (Looper.myLooper() == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(finalContext, finalInflaterLayout,
                            finalBackground,
                            finalLeftIcon, finalChooseId,
                            finalText, finalTextId,
                            finalMDuration, finalGravity,
                            finalXOffset, finalYOffset);
                }
            });
        } else {
            showToast(finalContext, finalInflaterLayout,
                    finalBackground,
                    finalLeftIcon, finalChooseId,
                    finalText, finalTextId,
                    finalMDuration, finalGravity,
                    finalXOffset, finalYOffset);

        }

    }

    /**
     * 自定义toast
     *
     * @param context   上下文对象
     * @param mMessage  显示内容
     * @param mDuration 显示时间
     * @param mGravity  位置
     * @see Gravity
     */
    @Deprecated
    public static Toast makeTextByLoaction(Context context, CharSequence mMessage, int mDuration,
                                           int mGravity) {
        // Forwarding alias under the misspelled name.
        return makeTextByLocation(context, mMessage, mDuration, mGravity);

    }

    /**
     * 自定义toast
     *
     * @param context   上下文对象
     * @param mMessage  显示内容
     * @param mDuration 显示时间
     * @param mGravity  位置
     * @see Gravity
     */
    public static Toast makeTextByLocation(Context context, CharSequence mMessage, int mDuration,
                                           int mGravity) {
        // Returns the built toast without showing it; the caller must call show().
        return new ToastBuilder(context)
                .setText2(mMessage)
                .setDuration(mDuration)
                .setGravity(mGravity)
                .build();

    }


    /**
     * 自定义toast
     *
     * @param context
     * @param mMessage  显示内容
     * @param mDuration 显示时间
     * @param mGravity  位置
     * @param yOffset   Y轴向偏移量
     * @see Gravity
     */
    @Deprecated
    public static Toast makeTextByLoaction(Context context, CharSequence mMessage, int mDuration,
                                           int mGravity, int yOffset) {
        // Forwarding alias under the misspelled name.
        return makeTextByLocation(context, mMessage, mDuration, mGravity, yOffset);

    }

    /**
     * 自定义toast
     *
     * @param context
     * @param mMessage  显示内容
     * @param mDuration 显示时间
     * @param mGravity  位置
     * @param yOffset   Y轴向偏移量
     * @see Gravity
     */
    @Deprecated
    public static Toast makeTextByLocation(Context context, CharSequence mMessage, int mDuration,
                                           int mGravity, int yOffset) {
        // Unlike the builder-based overload, this one inflates the default toast layout itself and
        // positions it with a vertical offset.
        Toast mToast = newToast(context);
        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        // 调用inflate方法加载该xml布局
        View layout = inflater.inflate(LayoutResources.toastDefault, null);
        TextView tv = (TextView) layout.findViewById(IdResources.toastText);
        tv.setText(mMessage);

        mToast.setView(layout);
        mToast.setDuration(mDuration);
        // The layout has not been measured at this point, so getHeight() returns 0 and the offset
        // passed on equals yOffset. For example, yOffset 200 gives setGravity(mGravity, 0, 200).
        mToast.setGravity(mGravity, 0, yOffset - layout.getHeight() / 2);
        // The alignment runnable is queued on the text view. It runs once the shown toast has been
        // laid out, not before this method returns.
        centerIfSingleLine(tv);
        return mToast;

    }

    /**
     * 自定义toast
     *
     * @param context  上下文对象
     * @param resId    左侧icon资源
     * @param content  显示的内容
     * @param duration 显示时间
     */
    public static void toastCustomView(Context context, int resId, String content,
                                       int duration) {
        // Centered toast in the custom layout: resId goes into the icon view and content into the
        // message view. A background of 0 keeps the layout's own background.
        baseToast(context, LayoutResources.toastCustom, 0,
                resId, IdResources.toastIcon, content,
                IdResources.toastMessage, duration, Gravity.CENTER, 0, 0);

    }

    /**
     * 自定义toast
     *
     * @param context  上下文对象
     * @param duration 显示时间
     */
    public static void toastCustomView(Context context, int duration) {
        toastCustomView(context, -1, null, duration);
    }

    /**
     * 自定义常规toast增加
     *
     * @param context 上下文对象
     */
    public static void toastCustomViewWithIcon(Context context, int resId, String content,
                                               int duration) {
        // Same as toastCustomView, but inflates the with-icon layout, so that layout must contain
        // the same icon and message ids.
        baseToast(context, LayoutResources.toastCustomWithIcon, 0,
                resId, IdResources.toastIcon, content,
                IdResources.toastMessage, duration, Gravity.CENTER, 0, 0);

    }

    /**
     * 自定义toast，升级开会员，无图片
     *
     * @param context 上下文对象
     */
    public static void toastCustomViewVipDownload(Context context, int xOffset, int yOffset) {
        // Shows the layout exactly as inflated: text "" and ids of 0 skip every fill step in
        // showToast. Duration 0 is Toast.LENGTH_SHORT.
        baseToast(context, LayoutResources.toastVipDownload, 0,
                0, 0, "",
                0, 0, Gravity.BOTTOM, xOffset, yOffset);
    }

    /**
     * 大背景toast
     *
     * @param context   上下文对象
     * @param contentId 显示内容的字符串资源ID
     */
    public static void toastWithBigBackground(Context context, int contentId) {
        // Resolves the string resource on the calling thread and then uses the same thread
        // handling as the String overload.
        toastWithBigBackground(context, context.getString(contentId));
    }

    /**
     * 显示一个大背景toast
     *
     * @param context 上下文对象
     * @param content 要显示的内容
     */
    public static void toastWithBigBackground(final Context context, final String content) {
        // Without a Looper, the toast can only be routed through an Activity's UI thread. For any
        // other context on such a thread, nothing is shown.
        if (Looper.myLooper() == null) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBigBackgroundToast(context, content);
                    }
                });
            }
        } else {
            showBigBackgroundToast(context, content);
        }
    }


    private static void showBigBackgroundToast(Context context,
                                               String content) {
        // The root of the inflated layout must itself be a TextView, as the cast requires. It is
        // inflated with the application context and no parent.
        TextView view = (TextView) View.inflate(context.getApplicationContext(),
                ResIdLookup.getLayoutId("phone_custom_view_toast_big_bg"), null);
        view.setText(content);

        // Position is fixed at the screen center and duration at LENGTH_SHORT; only the text
        // varies.
        Toast t = newToast(context);
        t.setGravity(Gravity.CENTER, 0, 0);

        t.setDuration(Toast.LENGTH_SHORT);
        t.setView(view);
        t.show();
    }

    /**
     * 默认Toast
     */
    public static void defaultToast(Context context, int strResId) {
        if (context != null) {
            try {
                // getLargeFontFlag() supplies the duration: 1 (Toast.LENGTH_LONG) under
                // extra-large or super-large font, otherwise 0 (Toast.LENGTH_SHORT). A
                // NullPointerException from building or showing the toast is printed and
                // swallowed.
                makeText(context, context.getText(strResId), getLargeFontFlag()).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    // 大字体或超大字体时返回1（长时间），否则返回0
    private static int getLargeFontFlag() {
        // Only the two largest font size types give 1. Every other type, including any value that
        // matches neither, gives 0.
        FontUtils.FontSizeType fontSizeType = FontUtils.getFontSizeType();
        if (fontSizeType == FontUtils.FontSizeType.EXTRALARGE
                || fontSizeType == FontUtils.FontSizeType.SUPERLARGE) {
            return 1;
        }
        return 0;
    }

    /**
     * 默认Toast
     */
    public static void defaultToast(Context context, int strResId, int duration) {
        if (context != null) {
            try {
                makeText(context, context.getText(strResId), duration).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, CharSequence text, int duration) {
        try {
            makeText(context, text, duration).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认Toast
     */
    public static void defaultToast(Context context, int strResId, boolean largeFlag) {
        if (context != null) {
            // The font-size flag supplies the duration, while largeFlag is forwarded separately to
            // the builder's setDarkMode through makeText.
            makeText(context, context.getText(strResId), getLargeFontFlag(), largeFlag).show();
        }
    }

    public static void defaultToast(Context context, int strResId, int duration,
                                    String theme) {
        if (context != null) {
            try {
                // The theme string is forwarded unchanged to the builder.
                makeText(context, context.getText(strResId), duration, theme).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, String text, int duration,
                                    String theme) {
        if (context != null) {
            try {
                makeText(context, text, duration, theme).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 默认Toast
     */
    public static void defaultToast(Context context, int strResId, String theme) {
        if (context != null) {
            // Duration 0 here is Toast.LENGTH_SHORT whatever the font size, unlike the String
            // overload below, which uses getLargeFontFlag().
            makeText(context, context.getText(strResId), 0, theme).show();
        }
    }

    /**
     * 默认Toast
     */
    public static void defaultToast(Context context, String text, String theme) {
        if (context != null) {
            try {
                makeText(context, text, getLargeFontFlag(), theme).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, CharSequence strResId, int duration, int gravity, int xOffset, int yOffset) {
        // Building the toast and setting its gravity happen before the try; only show() is inside
        // it.
        Toast toast = makeText(context, strResId, duration);
        toast.setGravity(gravity,xOffset,yOffset);
        try {
            toast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认Toast,strResId可以支持String和SpannableStringBuilder
     */
    public static void defaultToast(Context context, Object strResId, int duration, int gravity,
                                    int xOffset,
                                    int yOffset) {
        // Routes through baseToast with the default layout and its text view. Text may therefore
        // be a String or a SpannableStringBuilder, and the call moves to the main thread when
        // needed. No icon or background is set.
        baseToast(context, LayoutResources.toastDefault, 0, 0, 0, strResId,
                IdResources.toastText, duration, gravity,
                xOffset, yOffset);
    }

    /**
     * 默认Toast,显示在底部,text可以支持String和SpannableStringBuilder
     *
     * @param layoutName 布局名称
     * @param textIdName 文字控件的id名称
     */
    public static void defaultToast(Context context, Object text, int duration, String layoutName,
                                    String textIdName) {
        // The layout and text view are resolved by name. leftIcon is 0, so the icon step is
        // skipped whatever the empty chooseId resolves to. The toast is placed bottom-center,
        // bottomOffset above the edge.
        baseToast(context, layoutName, 0, 0, "", text,
                textIdName, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, bottomOffset);
    }

    /**
     * 默认Toast
     */
    public static void defaultToast(Context context, String text) {
        if (context != null) {
            try {
                makeText(context, text, getLargeFontFlag()).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 默认的Toast，不支持大字体适配
     */
    @Deprecated
    public static Toast defaultToastReturnInstance(Context context, String text,
                                                   int duration, int gravity, int offsetX, int offsetY) {
        // Shows the toast immediately and still returns it, so the caller can call cancel() on it.
        Toast toast = makeText(context, text, duration);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.show();
        return toast;
    }

    public static void defaultToast(Context context, String text, int duration,
                                    boolean largeFlag) {
        if (context != null) {
            try {
                makeText(context, text, duration, largeFlag).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, String text, boolean largeFlag) {
        if (context != null) {
            try {
                makeText(context, text, getLargeFontFlag(), largeFlag).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void defaultToast(Context context, CharSequence text, int duration, float textSize) {
        try {
            makeText(context, text, duration, textSize).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // Resolves the resource through getText, which keeps any styling in the string resource,
        // then builds through the CharSequence overload. context is dereferenced here, so it must
        // not be null.
        return makeText(context, context.getResources().getText(resId), duration);
    }


    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Plain builder toast with text and duration only, returned without being shown.
        return new ToastBuilder(context)
                .setText2(text)
                .setDuration(duration)
                .build();
    }

    /**
     * textSize goes to the builder's setTextSize as given, with no unit conversion here.
     */
    public static Toast makeText(Context context, CharSequence text, int duration, float textSize) {
        return new ToastBuilder(context)
                .setText2(text)
                .setDuration(duration)
                .setTextSize(textSize)
                .build();
    }

    public static Toast makeText(Context context, CharSequence text, int duration,
                                 String theme) {
        return new ToastBuilder(context)
                .setText2(text)
                .setTheme(theme)
                .setDuration(duration)
                .build();
    }

    /**
     * 显示toast
     *
     * @param context          非空
     * @param text             非空
     * @param duration         时间
     * @param isLargeFontStyle 是否采用大字体情况下的样式
     */
    public static Toast makeText(Context context, CharSequence text, int duration,
                                 boolean isLargeFontStyle) {
        // isLargeFontStyle is handed to the builder's setDarkMode; what the builder does with it
        // is decided there.
        return new ToastBuilder(context)
                .setText2(text)
                .setDarkMode(isLargeFontStyle)
                .setDuration(duration)
                .build();
    }

    public static void defaultToast(Context context, int strResId, int duration,
                                    boolean largeFlag) {
        if (context != null) {
            try {
                // Explicit-duration form of the largeFlag overload; a NullPointerException is
                // printed and swallowed.
                makeText(context, context.getText(strResId), duration, largeFlag).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Single place where the hand-built toasts are created: showToast, makeTextByLocation and
     * showBigBackgroundToast use it, while the builder-based makeText methods do not.
     */
    public static Toast newToast(Context context) {
        return new Toast(context);
    }

}

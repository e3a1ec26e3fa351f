/*
 * Decor for dialog windows that takes its scale from the activity underneath instead of computing
 * one. install passes a factory to IvDecorView.installOnContent. That factory creates the decor
 * and registers a global layout listener on the dialog's content view, which calls syncScale on
 * every layout pass. syncScale resolves the activity from the content view's context and reads the
 * scale of that window's IvDecorView. It applies that scale to itself unless applyScaleTarget
 * handles it.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

public class IVWindowDecorView extends IvDecorView {
    public IVWindowDecorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVWindowDecorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IVWindowDecorView(Context context, Object activity) {
        super(context, activity);
    }

    public static void install(final View modulePage, Object activity) {
        IvDecorView.installOnContent(modulePage, activity,
                (anchor, target) -> createDecorFor(modulePage, anchor, target));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void syncScale() {
        float preScale = state.scale;
        final View contentView = getRootView().findViewById(android.R.id.content);
        // Only read on success. If no activity or activity decor is found, state.scale keeps its
        // previous value.
        float scale = 0;
        Activity activity = findActivityFromView(contentView);
        if (activity != null) {
            Window win = activity.getWindow();
            IvDecorView decor = IvDecorView.fromWindow(win);
            if (decor != null) {
                scale = decor.state.scale;
                state.scale = scale;
            }
        }
        // A non-positive scale is never applied to the view.
        if (state.scale > 0) {
            // Both checks must return false, first with the activity and then with the target
            // alone, before this view scales itself.
            if (!applyScaleTarget(activity, target) && !applyScaleTarget(target, target)) {
                setScaleX(state.scale);
                setScaleY(state.scale);
            }
        }
        log("onLayout: mScale=" + state.scale);
        notifyScaleChanged(preScale);
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity or a context that is
     * not a wrapper. A null context yields null.
     */
    private Activity findActivity(final Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private Activity findActivityFromView(View v) {
        if (v == null) {
            return null;
        }
        return findActivity(v.getContext());
    }

    private static IvDecorView createDecorFor(final View rootView, View anchor, Object win) {
        // rootView must contain android.R.id.content. The listener is never removed, so syncScale
        // runs after each global layout for as long as that view tree lives.
        final View rootContentView = rootView.findViewById(android.R.id.content);
        IVWindowDecorView decor = new IVWindowDecorView(anchor.getContext(), win);
        rootContentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            decor.syncScale();
        });
        return decor;
    }

    /**
     * Specs pass through unchanged and state.scale is not touched here, so children are measured
     * at the dialog's real size and the scale comes only from syncScale.
     */
    @Override
    protected void computeMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        state.measuredWidth = widthMeasureSpec;
        state.measuredHeight = heightMeasureSpec;
        state.specWidth = widthMeasureSpec;
        state.specHeight = heightMeasureSpec;
    }
}

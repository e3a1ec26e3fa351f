/*
 * Wraps everything placed in a window's content view inside one FrameLayout and scales it, so a
 * layout built for a base width fills the real width. installOnContent tags the content view and
 * then moves each non-decor child into the decor: as it is added, after each global layout, on
 * attach and once immediately, deferring with post while the parent is laying out. On each new
 * measure spec, computeMeasure derives a scale from the spec width and the base width captured at
 * construction. It measures the children at the unscaled size and applies view scale and
 * translation. Scale changes go to the target and to the ScaleManager singleton.
 */
package com.galrivan.iv.ivcore.screen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import app.startup.DeviceFeatures;
import app.logging.Logger2;
import iv.resourceIdsExtra.ViewIds;

import java.util.Arrays;

public class IvDecorView extends FrameLayout {
    /**
     * Object the decor serves; it is checked for a scaling opt-out and told about scale changes.
     * May be null.
     */
    protected final Object target;

    private final String logPrefix;

    /**
     * Shared with subclasses; holds the cached measure specs and the current scale that
     * computeMeasure reads and writes.
     */
    protected final ScaleState state = new ScaleState();


    public IvDecorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IvDecorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    public IvDecorView(Context context, AttributeSet attrs, int defStyleAttr, Object target) {
        super(context, attrs, defStyleAttr);
        // fromWindow does not look the decor up by this id; it reads the tag that installOnContent
        // sets on the content view.
        setId(ViewIds.decorView);
        // The base width is read once here; a value of 0 or less leaves the decor unscaled in
        // computeMeasure.
        state.baseWidth = WindowAutoSpecStrategy.getInstance().getDisplayWidth();
        this.target = target;
        // The prefix looks like "[c=Foo,t=IvDecorView] ", so log lines show both the target type
        // and the decor subclass.
        this.logPrefix = target != null ? "[c=" + target.getClass().getSimpleName() + ",t=" + getClass().getSimpleName() + "] " : "[c=" + null + ",t=" + getClass().getSimpleName() + "] ";
    }

    public IvDecorView(Context context, Object target) {
        this(context, null, 0, target);
    }

    public static void install(View contentView, Object target) {
        // Uses the plain IvDecorView constructor as the factory; subclasses can pass their own
        // factory to installOnContent.
        installOnContent(contentView, target, (root, t) -> createFor(root, t));
    }

    protected static void checkViews(ViewGroup group, IvDecorView decor) {
        decor.log("checkViews: isInLayout=" + group.isInLayout());
        // Changing children during a layout pass is deferred with post to the next message loop
        // turn, which re-runs the whole check.
        if (group.isInLayout()) {
            group.post(() -> {
                checkViewsPosted(group, decor);
            });
        } else {
            // Children are copied into an array first because removing them from group while
            // iterating by index would shift the remaining ones.
            int childrenCount = group.getChildCount();
            View[] children = new View[childrenCount];
            for (int i = 0; i < childrenCount; i++) {
                children[i] = group.getChildAt(i);
            }
            decor.log("checkViews: children=" + Arrays.toString(children));
            // The decor is added only while it has no parent. That add fires the hierarchy
            // listener, which skips the decor itself.
            if (decor.getParent() == null) {
                group.addView(decor);
            }
            // 把其他子View都移到decor中
            for (int i = 0; i < childrenCount; i++) {
                View child = children[i];
                // Skips the decor and any other IvDecorView, so repeated checks move only newly
                // added views.
                if (!(child instanceof IvDecorView)) {
                    group.removeView(child);
                    decor.addChildView(child);
                }
            }
        }
    }

    protected static void installOnContent(View root, Object target, DecorViewFactory factory) {
        View contentView = root.findViewById(android.R.id.content);
        // A content view that is not a ViewGroup, or one already tagged with a decor, is left
        // alone, so a second install on the same window does nothing.
        if (!(contentView instanceof ViewGroup) || contentView.getTag(ViewIds.decorView) != null) {
            return;
        }
        ViewGroup   group = (ViewGroup) contentView;
        IvDecorView decor = factory.create(root, target);
        decor.log("forAutoMoveChildren: contentView=" + contentView);
        // The tag is set before any listener runs, so fromWindow and a repeated install can see
        // the decor.
        contentView.setTag(ViewIds.decorView, decor);
        // setOnHierarchyChangeListener keeps a single listener, so this replaces any listener
        // already set on the content view.
        group.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // While the decor has no parent, the first added child brings it in, sized with
                // that child's layout width and height; that addView re-enters this callback with
                // the decor as the child.
                if (decor.getParent() == null) {
                    // 把IvDecorView加到容器中
                    ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
                    ((ViewGroup) parent).addView(decor, new FrameLayout.LayoutParams(childLayoutParams.width, childLayoutParams.height));
                }
                // Moves the child only when it is neither the decor, an ancestor of the decor, nor
                // a view inside the decor; the re-entrant call for the decor itself stops here.
                if (!isDescendantOrSame(child, decor) && !isDescendantOrSame(decor, child)) {
                    ((ViewGroup) parent).removeView(child);
                    decor.addChildView(child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // 每次布局后再次检查，把新加入的子View移到decor中
        ViewTreeObserver observer = group.getViewTreeObserver();
        // Runs after every layout of the tree, so children added without passing through the
        // listener are still moved.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = () -> checkViewsOnLayout(group, decor);
        observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
        // Re-runs the move each time the content view is attached to a window.
        group.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                checkViews(group, decor);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Immediate pass for children that were already present before the listeners were
        // registered.
        checkViews(group, decor);
    }

    public static IvDecorView fromWindow(Window window) {
        // Each step tolerates null, so a null window or a window without a tagged content view
        // yields null.
        View decorView = window == null ? null : window.getDecorView();
        View contentView = decorView == null ? null : decorView.findViewById(android.R.id.content);
        Object tag = contentView == null ? null : contentView.getTag(ViewIds.decorView);
        if (tag instanceof IvDecorView) {
            return (IvDecorView) tag;
        }
        return null;
    }

    /**
     * True when the first view is the second view, or is found by walking the second view's parent
     * chain up to the root.
     */
    private static boolean isDescendantOrSame(View child, View decor) {
        if (child == decor) {
            return true;
        }
        for (ViewParent parent = decor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == child) {
                return true;
            }
        }
        return false;
    }

    private static IvDecorView createFor(View root, Object t) {
        return new IvDecorView(root.getContext(), t);
    }

    private static void checkViewsPosted(ViewGroup group, IvDecorView decor) {
        checkViews(group, decor);
    }

    private static void checkViewsOnLayout(ViewGroup group, IvDecorView decor) {
        checkViews(group, decor);
    }

    public void addChildView(View child) {
        super.addView(child);
    }

    public float getScale() {
        return state.scale;
    }

    public void setContentMargin(Rect margin) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void applyInsets(Rect oldInsets) {

    }

    /**
     * Returns true when the decor should leave its content unscaled: either the global
     * window-scale listener asks to ignore the object, or the object is a ScaleCheckable that
     * accepts the given listener. computeMeasure passes target as both arguments.
     */
    protected boolean applyScaleTarget(Object object, Object listener) {
        IVWindowAutoSpecManager.WindowScaleListener scaleListener = IVWindowAutoSpecManager.getListener();
        if (scaleListener != null && scaleListener.shouldIgnore(object, listener)) {
            return true;
        }
        return object instanceof ScaleCheckable && ((ScaleCheckable) object).accepts(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // computeMeasure must run first because it fills specWidth and specHeight, possibly with a
        // shrunken EXACTLY spec, before FrameLayout measures the children with them.
        computeMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(state.specWidth, state.specHeight);
    }

    protected void log(String message) {
        if (DeviceFeatures.useIvLogger()) {
            Logger2.info("IvDecorView", logPrefix + message);
        } else {
            Log.i("IvDecorView", logPrefix + message);
        }
    }

    protected void computeMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Captured before any change so that notifyScaleChanged can compare against it.
        float oldScale = state.scale;
        // With no base width, the specs pass through unchanged and the scale stays 1.
        if (state.baseWidth <= 0) {
            // 先不放大
            state.measuredWidth = widthMeasureSpec;
            state.measuredHeight = heightMeasureSpec;
            state.specWidth = widthMeasureSpec;
            state.specHeight = heightMeasureSpec;
            state.scale = 1.0f;
        } else if (state.measuredWidth != widthMeasureSpec || state.measuredHeight != heightMeasureSpec) {
            // Only a spec pair different from the last one is recomputed; repeated measures with
            // the same specs reuse the cached specWidth and specHeight. measuredWidth and
            // measuredHeight hold raw MeasureSpecs, not sizes.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            log("measureTarget: w=" + width + ",h=" + height);
            if (width > 0 && height > 0 && width != state.baseWidth) {
                // Example: a base width of 1920 with a spec of 2400x720 gives scale 1.25, tw 1920
                // and th (int)(576 + 0.5) = 576. The children are laid out at 1920x576, and the
                // 1.25 view scale draws them at 2400x720.
                float scale = width / state.baseWidth;
                int tw = (int) (state.baseWidth + 0.5f);
                int th = (int) (height / scale + 0.5f);
                state.scale = scale;
                state.measuredWidth = widthMeasureSpec;
                state.measuredHeight = heightMeasureSpec;
                // An opted-out target keeps the new scale value and the original specs but gets no
                // view transform. This branch notifies and returns, so the notify at the end is
                // not reached a second time.
                if (applyScaleTarget(target, target)) {
                    state.specWidth = widthMeasureSpec;
                    state.specHeight = heightMeasureSpec;
                    notifyScaleChanged(oldScale);
                    return;
                }
                state.specWidth = MeasureSpec.makeMeasureSpec(tw, MeasureSpec.EXACTLY);
                state.specHeight = MeasureSpec.makeMeasureSpec(th, MeasureSpec.EXACTLY);
                setScaleX(scale);
                setScaleY(scale);
                // View scale pivots on the centre by default, so the scaled view grows past its
                // left and top edges. In the example, tx = 1920 * 0.25 / 2 = 240 moves the left
                // edge back to 0, and ty does the same for the top, less the top padding's share
                // of the growth.
                float tx = tw * (scale - 1) / 2.0f;
                float ty = th * (scale - 1) / 2.0f + getPaddingTop() * (1.0f - scale);
                setTranslationX(tx);
                setTranslationY(ty);
                log("measureTarget: tw=" + tw + ",th=" + th + ",scale=" + scale + ",translationX=" + getTranslationX() + ",translationY=" + getTranslationY());
            } else {
                // A zero size, or a width equal to the base, resets to an identity transform and
                // undoes any earlier scaling.
                state.measuredWidth = widthMeasureSpec;
                state.measuredHeight = heightMeasureSpec;
                state.specWidth = widthMeasureSpec;
                state.specHeight = heightMeasureSpec;
                state.scale = 1.0f;
                setScaleX(1.0f);
                setScaleY(1.0f);
                setTranslationX(0f);
                setTranslationY(0f);
                log("measureTarget: tw=" + width + ",th=" + height + ",scale=" + 1 + ",translationX=" + getTranslationX() + ",translationY=" + getTranslationY());
            }
        }
        notifyScaleChanged(oldScale);
    }

    protected void notifyScaleChanged(float oldScale) {
        // Fires only on a real change. A target that implements ScaleChangeListener is called
        // directly instead of through IVWindowAutoSpecManager; ScaleManager is told in both cases.
        if (oldScale != state.scale) {
            float newScale = state.scale;
            if (target instanceof ScaleChangeListener) {
                ((ScaleChangeListener) target).onScaleChanged(oldScale, newScale);
            } else {
                IVWindowAutoSpecManager.notifyScale(target, oldScale, newScale);
            }
            ScaleManager.getInstance().onScale(target, oldScale, state.scale);
        }
    }

    public interface ScaleChangeListener {

        void onScaleChanged(float oldScale, float newScale);
    }

    /**
     * Mutable fields with no synchronization, written by computeMeasure during measure passes.
     */
    public static class ScaleState {
        public float baseWidth;
        public int measuredWidth;
        public int measuredHeight;
        public int specWidth;
        public int specHeight;
        public float scale;
    }
}

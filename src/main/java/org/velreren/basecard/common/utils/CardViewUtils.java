/*
 * Static helpers for Android views in card layouts. They look up views by a resource-name string
 * through CardContext's resources tool, and build or copy LayoutParams of the subtype a given
 * container expects. They also toggle visibility while keeping a Yoga node's display in step, set
 * a background only when the color really changes, and sum layout offsets up to an ancestor. In
 * debug builds, cases the helpers don't match, and failures while removing a view, are thrown as
 * exceptions. Release builds fall back to plain params or log the error instead.
 */
package org.velreren.basecard.common.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.yoga.YogaDisplay;
import com.velreren.qyui.flexbox.yoga.YogaLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecard.common.utils.CardLogger;
import app.layout.YogaNodeProvider;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.row.YogaLayoutRow;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;

/**
 * class that store view util methods
 *
 */
public final class CardViewUtils {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Returns null for a null root or an empty id and otherwise delegates to findViewByResName.
     * The result type is taken from the caller's assignment target.
     */
    public static <T> T findView(View rootView, Object rootElementId, String id) {
        return (rootView == null || TextUtils.isEmpty(id)) ? null : findViewByResName(rootView, id);
    }

    /**
     * Turns the string id into a numeric id with the resources tool, then searches the subtree.
     * Null is returned while no resources tool is set. The cast to T is unchecked, so a mismatched
     * expected class fails with a ClassCastException at the caller's assignment.
     */
    public static <T> T findViewByResName(View rootView, String id) {
        if (rootView == null) return null;
        if (CardContext.getResourcesTool() == null) return null;
        if (TextUtils.isEmpty(id)) return null;
        return (T) rootView.findViewById(CardContext.getResourcesTool().getResourceIdForID(id));
    }

    /**
     * Picks params by the container's class, so the result suits that container's addView. Checks
     * run top to bottom, so a subclass of one of these layouts gets the params of the first class
     * it matches.
     */
    public static ViewGroup.LayoutParams createLayoutParams(final View view, final int width, final int height) {
        ViewGroup.LayoutParams lp = null;
        if (view instanceof RecyclerView) {
            lp = new RecyclerView.LayoutParams(width, height);
        } else if (view instanceof AbsListView) {
            lp = new AbsListView.LayoutParams(width, height);
        } else if (view instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(width, height);
        } else if (view instanceof ConstraintLayout) {
            lp = new ConstraintLayout.LayoutParams(width, height);
        } else if (view instanceof LinearLayout) {
            lp = new LinearLayout.LayoutParams(width, height);
        } else if (view instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(width, height);
        } else if (view instanceof ViewPager) {
            // This branch uses the no-argument constructor, so the width and height arguments are
            // not applied here.
            ViewPager.LayoutParams vpLp = new ViewPager.LayoutParams();
            lp = vpLp;
        } else if (view instanceof YogaLayoutRow) {
            lp = new YogaLayout.LayoutParams(width, height);
        } else if (view instanceof TagFlowLayout) {
            // The width and height arguments are ignored for this container: the result is always
            // WRAP_CONTENT in both directions.
            lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // An unmatched container throws only when debugging. Otherwise it falls back to base
            // params with the requested size.
            if (CardContext.isDebug()) {
                throw new RuntimeException("should not happen,please check layout ...");
            }
            lp = new ViewGroup.LayoutParams(width, height);
        }

        return lp;
    }

    /**
     * Converts existing params into the subtype the parent expects, mostly through each class's
     * copy constructor. parentLp must be non-null because every branch reads it. Parents not
     * listed here, such as ConstraintLayout, reach the fallback, which throws in debug builds.
     */
    public static ViewGroup.LayoutParams copyLayoutParams(final ViewGroup parent, final ViewGroup.LayoutParams parentLp) {
        ViewGroup.LayoutParams lp = null;

        if (parent instanceof RecyclerView) {
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(parentLp);
            lp = p;
        } else if (parent instanceof AbsListView) {
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(parentLp);
            lp = p;
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rrlp = new RelativeLayout.LayoutParams(parentLp);
            lp = rrlp;
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(parentLp);
            lp = p;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams frameLayoutLp =
                    new FrameLayout.LayoutParams(parentLp);
            lp = frameLayoutLp;
        } else if (parent instanceof ViewPager) {
            // Only width and height are copied here, field by field; any margins or other fields
            // of parentLp are dropped.
            ViewPager.LayoutParams p = new ViewPager.LayoutParams();
            p.width = parentLp.width;
            p.height = parentLp.height;
            lp = p;
        } else {
            if (CardContext.isDebug()) {
                throw new RuntimeException("should not happen,please check layout ...");
            }
            lp = new ViewGroup.LayoutParams(parentLp.width, parentLp.height);
        }
        return lp;
    }

    public static int newViewId() {
        // View.generateViewId returns ids that do not clash with ids generated for resources.
        return View.generateViewId();
    }

    /**
     * Does nothing when the parent is not a ViewGroup, which includes a detached view. A removal
     * exception is rethrown in debug builds and otherwise only logged under the "card_player" tag.
     */
    public static void removeFromParent(View view) {
        if (null == view) {
            return;
        }
        try {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) viewParent;
                vg.removeView(view);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardLogger.logError("card_player", e);
        }
    }

    public static void showAll(View... views) {
        if (CollectionUtils.isArrayEmpty(views)) {
            return;
        }
        // Each element goes through show, which itself skips null entries.
        for (View v : views) {
            show(v);
        }
    }

    public static void show(View view) {
        if (view == null) {
            return;
        }
        // Visibility alone does not reach the Yoga node. The FLEX display below is what lets Yoga
        // layout give the view its space again.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        //yoga 仍然当前可见
        if (view instanceof YogaNodeProvider) {
            ((YogaNodeProvider) view).getYogaNode().setDisplay(YogaDisplay.FLEX);
        }
    }

    public static void hideAll(View... views) {
        if (CollectionUtils.isArrayEmpty(views)) {
            return;
        }
        for (View v : views) {
            hide(v);
        }
    }

    public static void hide(View view) {
        if (view == null) {
            return;
        }
        // GONE together with Yoga display NONE below removes the view's space from both standard
        // and Yoga layouts.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
        //yoga 设置隐藏
        if (view instanceof YogaNodeProvider) {
            ((YogaNodeProvider) view).getYogaNode().setDisplay(YogaDisplay.NONE);

        }
    }

    /**
     * Only a VISIBLE view becomes INVISIBLE. A GONE view stays GONE, and no Yoga node is touched,
     * so any Yoga space is kept.
     */
    public static void invisible(View view) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setLayoutSize(View view, int width, int height) {
        // A view with no layout params yet, for example one not added to a parent, is left
        // unchanged. setLayoutParams re-applies the mutated object so that a new layout pass is
        // requested.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Avoids drawing a color that is already visible beneath the view. For example, if the parent
     * has a white ColorDrawable and white is requested, the child's background is removed, even if
     * it was red, and the parent shows through. If the parent is a GradientDrawable whose default
     * color matches, the child is left unchanged. Transparent clears the background rather than
     * installing a transparent ColorDrawable.
     */
    public static void setBackgroundColorIfChanged(View v, int color) {
        if (v == null) {
            return;
        }
        // There is nothing to clear and nothing to draw.
        if (v.getBackground() == null && color == Color.TRANSPARENT) {
            return;
        }
        if (v.getParent() instanceof View) {
            Drawable parentDrawable = ((View) v.getParent()).getBackground();
            if (parentDrawable instanceof ColorDrawable &&
                    ((ColorDrawable) parentDrawable).getColor() == color) {
                v.setBackgroundDrawable(null);
                return;
            }
            if (parentDrawable instanceof GradientDrawable) {
                ColorStateList parentColor = ((GradientDrawable) parentDrawable).getColor();
                if (parentColor != null && parentColor.getDefaultColor() == color) {
                    return;
                }
            }
        }
        if (v.getBackground() instanceof ColorDrawable &&
                ((ColorDrawable) v.getBackground()).getColor() == color) {
            return;
        }
        if (color == Color.TRANSPARENT) {
            v.setBackgroundDrawable(null);
        } else {
            v.setBackgroundColor(color);
        }
    }

    /**
     * Walks from targetView up through its parents, adding each getTop until it reaches parent.
     * For example, a target at top 10 inside a row at top 40 inside parent gives 50. parent must
     * be targetView itself, which gives 0, or one of its ancestors. The values are layout
     * positions, so translation and scrolling of the views in between are not counted.
     */
    public static int getTopOffset(View parent, View targetView) {
        if (parent == null || targetView == null) {
            return 0;
        }
        int top = 0;
        View itemView = targetView;
        while (itemView != parent) {
            top += itemView.getTop();
            itemView = (View) itemView.getParent();
        }
        return top;
    }

    /**
     * Same walk as getTopOffset, but it adds getLeft, so the result is targetView's horizontal
     * layout position inside parent.
     */
    public static int getLeftOffset(View parent, View targetView) {
        if (parent == null || targetView == null) {
            return 0;
        }

        int top = 0;
        View itemView = targetView;
        while (itemView != parent) {
            top += itemView.getLeft();
            itemView = (View) itemView.getParent();
        }
        return top;
    }
}

package com.velreren.qyui.flexbox.yoga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

import java.util.HashMap;
import java.util.Map;

import app.layout.YogaNodeProvider;

/**
 * A view group laid out by flexbox (the yoga engine). The layout owns a yoga node; each child
 * gets one too (a nested yoga layout brings its own, so one yoga tree lays out the whole nest),
 * and the css renders set the flex properties on those nodes (see YogaNodeProvider). A child that
 * is not a yoga layout is measured by Android when yoga asks for its size.
 *
 * Only the outermost yoga layout computes the tree; nested ones take the size and place yoga gave
 * them and lay out their own children from their nodes.
 */
public abstract class AbsYogaLayout extends ViewGroup implements YogaNodeProvider {

    private final YogaNode yogaNode;
    private final Map<View, YogaNode> childNodes = new HashMap<>();

    public AbsYogaLayout(Context context) {
        this(context, null, 0);
    }

    public AbsYogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsYogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yogaNode = YogaNodeFactory.create();
        yogaNode.setData(this);
    }

    @Override
    public YogaNode getYogaNode() {
        return yogaNode;
    }

    /** The yoga node of a direct child, or null for a view that is not a child. */
    public YogaNode getYogaNodeForView(View view) {
        return childNodes.get(view);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        YogaNode childNode;
        if (child instanceof AbsYogaLayout) {
            childNode = ((AbsYogaLayout) child).getYogaNode();
        } else {
            childNode = childNodes.get(child);
            if (childNode == null) {
                childNode = YogaNodeFactory.create();
            }
            childNode.setData(child);
            childNode.setMeasureFunction(new ViewMeasureFunction());
        }
        applyLayoutParams(child.getLayoutParams(), childNode);
        childNodes.put(child, childNode);
        if (childNode.getOwner() == null) {
            int index = Math.min(indexOfChild(child), yogaNode.getChildCount());
            yogaNode.addChildAt(childNode, index < 0 ? yogaNode.getChildCount() : index);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        YogaNode childNode = childNodes.remove(child);
        if (childNode != null) {
            int index = yogaNode.indexOf(childNode);
            if (index >= 0) {
                yogaNode.removeChildAt(index);
            }
            if (!(child instanceof AbsYogaLayout)) {
                childNode.setData(null);
            }
        }
    }

    /** Sizes and margins given in the layout params become the child's yoga size and margins. */
    protected void applyLayoutParams(ViewGroup.LayoutParams params, YogaNode node) {
        if (params == null) {
            return;
        }
        if (params.width >= 0) {
            node.setWidth(params.width);
        } else if (params.width == LayoutParams.MATCH_PARENT) {
            node.setWidthPercent(100f);
        }
        if (params.height >= 0) {
            node.setHeight(params.height);
        } else if (params.height == LayoutParams.MATCH_PARENT) {
            node.setHeightPercent(100f);
        }
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) params;
            if (margins.leftMargin != 0) node.setMargin(YogaEdge.LEFT, margins.leftMargin);
            if (margins.topMargin != 0) node.setMargin(YogaEdge.TOP, margins.topMargin);
            if (margins.rightMargin != 0) node.setMargin(YogaEdge.RIGHT, margins.rightMargin);
            if (margins.bottomMargin != 0) node.setMargin(YogaEdge.BOTTOM, margins.bottomMargin);
        }
    }

    private boolean isRoot() {
        return !(getParent() instanceof AbsYogaLayout);
    }

    /** Lays out the whole yoga tree within the given measure specs (outermost layout only). */
    private void calculateLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        yogaNode.setWidth(YogaConstants.UNDEFINED);
        yogaNode.setMaxWidth(YogaConstants.UNDEFINED);
        yogaNode.setHeight(YogaConstants.UNDEFINED);
        yogaNode.setMaxHeight(YogaConstants.UNDEFINED);
        if (widthMode == MeasureSpec.EXACTLY) {
            yogaNode.setWidth(widthSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            yogaNode.setMaxWidth(widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            yogaNode.setHeight(heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            yogaNode.setMaxHeight(heightSize);
        }
        // Android views may have changed their content since the last pass: measure them again.
        markLeavesDirty(yogaNode);
        yogaNode.calculateLayout(YogaConstants.UNDEFINED, YogaConstants.UNDEFINED);
    }

    private static void markLeavesDirty(YogaNode node) {
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            YogaNode child = node.getChildAt(i);
            if (child.isMeasureDefined()) {
                child.dirty();
            } else {
                markLeavesDirty(child);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRoot()) {
            calculateLayout(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(Math.round(yogaNode.getLayoutWidth()), Math.round(yogaNode.getLayoutHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isRoot()) {
            calculateLayout(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        layoutChildren(yogaNode, 0f, 0f);
    }

    /**
     * Places the views of the node's children. Plain yoga nodes without a view (none are made
     * here, but a caller may add them) pass their offset on to their children; a nested yoga
     * layout places its own children.
     */
    private void layoutChildren(YogaNode node, float xOffset, float yOffset) {
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            YogaNode child = node.getChildAt(i);
            Object data = child.getData();
            float x = xOffset + child.getLayoutX();
            float y = yOffset + child.getLayoutY();
            if (data instanceof View) {
                View view = (View) data;
                if (view.getVisibility() == GONE) {
                    continue;
                }
                int width = Math.round(child.getLayoutWidth());
                int height = Math.round(child.getLayoutHeight());
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                int left = Math.round(x);
                int top = Math.round(y);
                view.layout(left, top, left + width, top + height);
            } else {
                layoutChildren(child, x, y);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /** Layout params of a yoga layout's child: size and margins, which seed the child's node. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Asks an Android child for its size within yoga's constraints. */
    private static final class ViewMeasureFunction implements YogaMeasureFunction {

        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode,
                            float height, YogaMeasureMode heightMode) {
            Object data = node.getData();
            if (!(data instanceof View) || ((View) data).getVisibility() == GONE) {
                return YogaMeasureOutput.make(0, 0);
            }
            View view = (View) data;
            view.measure(spec(width, widthMode), spec(height, heightMode));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        private static int spec(float size, YogaMeasureMode mode) {
            if (mode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
            }
            if (mode == YogaMeasureMode.AT_MOST) {
                return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
    }
}

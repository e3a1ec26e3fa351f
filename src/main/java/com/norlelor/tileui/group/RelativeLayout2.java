/*
 * Lays out a group's tiles relative to each other and to the group's padded edges, with anchors
 * named by tile id strings. sortChildren loads every tile into a DependencyGraph and builds two
 * orders, one per axis, in which each tile comes after the tiles it is anchored to, so an anchor's
 * edges are set before its dependents read them. measure runs a horizontal pass that resolves left
 * and right edges, then a vertical pass that resolves top and bottom and measures each tile on
 * both axes, storing the edges in each tile's RelativeLayoutParams. layout must follow measure,
 * because it only copies those stored edges onto the tiles and grows the content bounds.
 */
package com.norlelor.tileui.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.ObjectPool2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RelativeLayout2 extends BaseTileLayout {
    public static final String NAME = "relative";
    /**
     * Marks an edge not yet resolved.
     */
    private static final int VALUE_NOT_SET = Integer.MIN_VALUE;
    /**
     * Reused across measures; its id map is also read by getRelatedView during the size-rule
     * passes, so it must hold the current tiles, which sortChildren guarantees only when it has
     * just run.
     */
    private final DependencyGraph mGraph = new DependencyGraph();
    /**
     * Tiles in dependency order for each axis, one slot per tile; rebuilt by sortChildren when the
     * tile count changes or any tile's rules changed.
     */
    private Tile[] mSortedHorizontalChildren;
    private Tile[] mSortedVerticalChildren;
    public static final String TAG = "RelativeTileLayout";
    public static final boolean SHOW_LOG = false;

    /**
     * Holds one node per tile, an id-to-node map for tiles with non-empty ids, and a reused root
     * queue; edges are rebuilt from the layout params on every sort, so one graph serves both
     * axes.
     */
    private static class DependencyGraph {
        private Map<String, Node> mKeyNodes;
        private ArrayList<Node> mNodes;
        private ArrayDeque<Node> mRoots;

        /**
         * dependencies maps an anchor id to its node and shrinks while sorting; dependents lists
         * the nodes anchored to this one.
         */
        private static class Node {
            private static final int POOL_LIMIT = 100;
            /**
             * Released nodes are kept here for reuse, up to 100 of them.
             */
            private static final ObjectPool2<Node> sPool = new ObjectPool2<>(POOL_LIMIT);
            final Map<String, Node> dependencies;
            final ArrayList<Node> dependents;
            Tile view;

            private Node() {
                this.dependents = new ArrayList<>();
                this.dependencies = new HashMap<>();
            }

            static Node acquire(Tile view) {
                Node node = sPool.acquire();
                // When the pool has nothing to give, a fresh node is built.
                if (node == null) {
                    node = new Node();
                }
                node.view = view;
                return node;
            }

            /**
             * Clearing the tile and both link collections first means a pooled node carries no
             * stale references into its next use.
             */
            void release() {
                this.view = null;
                this.dependents.clear();
                this.dependencies.clear();
                sPool.release(this);
            }
        }

        private DependencyGraph() {
            this.mNodes = new ArrayList<>();
            this.mKeyNodes = new HashMap<>();
            this.mRoots = new ArrayDeque<>();
        }

        // Topologically sorts the tiles by the given rules; fails if a cycle leaves tiles unsorted.
        void getSortedViews(Tile[] sorted, int... rules) {
            ArrayDeque<Node> roots = findRoots(rules);
            int index = 0;
            while (true) {
                // pollLast takes the most recently added root, so a dependent that was just freed
                // is handled before older roots; with roots A then B queued, B is written first.
                Node node = roots.pollLast();
                if (node == null) {
                    break;
                }
                Tile view = node.view;
                String key = view.getId();
                sorted[index] = view;
                index++;
                for (Node dependent : node.dependents) {
                    Map<String, Node> dependencies = dependent.dependencies;
                    // The finished tile's id is dropped from each dependent; a dependent becomes a
                    // root only when its last anchor is gone, so C anchored to both A and B waits
                    // until both are written.
                    dependencies.remove(key);
                    if (dependencies.size() == 0) {
                        roots.add(dependent);
                    }
                }
            }
            // Tiles caught in a cycle never reach zero dependencies and are never written, so
            // index stops short; this check relies on sorted having exactly one slot per node.
            if (index < sorted.length) {
                throw new IllegalStateException("Circular dependencies cannot exist in RelativeLayout");
            }
        }

        /**
         * Edges are cleared first because the same nodes were linked by the other axis's rules in
         * the previous sort; only the rule indices in rulesFilter create edges.
         */
        private ArrayDeque<Node> findRoots(int[] rulesFilter) {
            Map<String, Node> keyNodes = this.mKeyNodes;
            ArrayList<Node> nodes = this.mNodes;
            int count = nodes.size();
            for (int i = 0; i < count; i++) {
                Node node = nodes.get(i);
                node.dependents.clear();
                node.dependencies.clear();
            }
            for (int i = 0; i < count; i++) {
                Node node = nodes.get(i);
                RelativeLayoutParams layoutParams = (RelativeLayoutParams) node.view.getLayoutParams();
                String[] rules = layoutParams.mRules;
                for (int rule : rulesFilter) {
                    String anchor = rules[rule];
                    if (!TextUtils.isEmpty(anchor)) {
                        Node dependency = keyNodes.get(anchor);
                        // An anchor naming no tile in the group, or the tile itself, is ignored,
                        // so it neither blocks sorting nor forms a self-cycle.
                        if (dependency != null && dependency != node) {
                            // put returns non-null when two filtered rules name the same anchor,
                            // so the anchor lists this dependent once and the single removal in
                            // getSortedViews frees it.
                            if (node.dependencies.put(anchor, dependency) == null) {
                                dependency.dependents.add(node);
                            }
                        }
                    }
                }
            }
            ArrayDeque<Node> roots = this.mRoots;
            roots.clear();
            for (int i = 0; i < count; i++) {
                Node node = nodes.get(i);
                if (node.dependencies.size() == 0) {
                    roots.addLast(node);
                }
            }
            return roots;
        }

        /**
         * A tile with an empty id still gets a node and is sorted, but no other tile can anchor to
         * it; when two tiles share an id, the later one replaces the earlier in the map.
         */
        void add(Tile view) {
            String key = view.getId();
            Node node = Node.acquire(view);
            if (!TextUtils.isEmpty(key)) {
                this.mKeyNodes.put(key, node);
            }
            this.mNodes.add(node);
        }

        /**
         * Returns every node to the pool before emptying the lists, so a sort always starts from
         * nodes for the current tiles only.
         */
        void clear() {
            ArrayList<Node> nodes = this.mNodes;
            int count = nodes.size();
            for (int i = 0; i < count; i++) {
                nodes.get(i).release();
            }
            nodes.clear();
            this.mKeyNodes.clear();
            this.mRoots.clear();
        }
    }

    /**
     * mRules has 22 slots indexed by rule number, each holding an anchor id, the string "true", or
     * null; the four edge fields are written during measure and read by layout; mRulesChanged
     * makes the next measure re-sort.
     */
    public static class RelativeLayoutParams extends TileGroup.LayoutParams {
        public boolean alignWithParent;
        private int mBottom;
        private int mLeft;
        private String[] mRules;
        private boolean mRulesChanged;
        private int mRight;
        private int mTop;

        public RelativeLayoutParams(int w, int h) {
            super(w, h);
            this.mRules = new String[22];
            this.mRulesChanged = false;
            this.alignWithParent = false;
        }

        /**
         * Rules are copied into this object's own array, so later rule edits on either params do
         * not affect the other.
         */
        @Override
        public void clone(TileGroup.LayoutParams src) {
            super.clone(src);
            if (src instanceof RelativeLayoutParams) {
                RelativeLayoutParams st = (RelativeLayoutParams) src;
                System.arraycopy(st.mRules, 0, this.mRules, 0, this.mRules.length);
                this.mLeft = st.mLeft;
                this.mTop = st.mTop;
                this.mRight = st.mRight;
                this.mBottom = st.mBottom;
                this.mRulesChanged = st.mRulesChanged;
                this.alignWithParent = st.alignWithParent;
            }
        }

        /**
         * Marks a flag-style rule with "true"; setting the value it already has leaves
         * mRulesChanged alone, so no re-sort is forced.
         */
        public void addRule(int role) {
            if (!TextUtils.equals(this.mRules[role], "true")) {
                this.mRules[role] = "true";
                this.mRulesChanged = true;
            }
        }

        /**
         * Returns the live array, so writes through it do not set mRulesChanged and do not trigger
         * a re-sort.
         */
        public String[] getRules() {
            return this.mRules;
        }

        public void removeRule(int verb) {
            if (this.mRules[verb] != null) {
                this.mRules[verb] = null;
                this.mRulesChanged = true;
            }
        }

        /**
         * Stores an anchor id under the given rule; only a real change sets mRulesChanged.
         */
        public void addRule(int verb, String anchor) {
            if (!TextUtils.equals(this.mRules[verb], anchor)) {
                this.mRules[verb] = anchor;
                this.mRulesChanged = true;
            }
        }
    }

    public RelativeLayout2(IGroup group) {
        super(group);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RelativeLayoutParams;
    }

    @Override
    public RelativeLayoutParams generateDefaultLayoutParams() {
        // -2 in both dimensions is the WRAP_CONTENT size.
        return new RelativeLayoutParams(-2, -2);
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        IGroup pender = this.mGroup;
        int count = pender.getTileCount();
        // Re-sorts when either order is missing or sized for another tile count, or when any tile
        // reports changed rules.
        if (this.mSortedVerticalChildren == null || this.mSortedVerticalChildren.length != count || this.mSortedHorizontalChildren == null || this.mSortedHorizontalChildren.length != count || isRuleChanged()) {
            sortChildren();
        }
        int myWidth = -1;
        int myHeight = -1;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // In UNSPECIFIED mode the size stays -1, meaning unbounded.
        if (widthMode != View.MeasureSpec.UNSPECIFIED) {
            myWidth = widthSize;
        }
        if (heightMode != View.MeasureSpec.UNSPECIFIED) {
            myHeight = heightSize;
        }
        int width = 0;
        int height = 0;
        // Only exact specs give the group a size here; other modes report 0.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = myWidth;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = myHeight;
        }
        // The horizontal pass runs first so every tile's left and right edges exist before the
        // vertical pass builds width specs from them.
        for (Tile child : this.mSortedHorizontalChildren) {
            if (child.getVisibility() != Tile.GONE && child.isValid()) {
                RelativeLayoutParams childParams = (RelativeLayoutParams) child.getLayoutParams();
                applyHorizontalSizeRules(childParams, myWidth, childParams.getRules());
                measureChildHorizontal(child, childParams, myWidth, myHeight);
                positionChildHorizontal(child, childParams, myWidth);
            }
        }
        // Here each tile is measured again on both axes, now using the resolved horizontal edges,
        // and then its vertical edges are fixed.
        for (Tile child : this.mSortedVerticalChildren) {
            if (child.getVisibility() != Tile.GONE && child.isValid()) {
                RelativeLayoutParams childParams = (RelativeLayoutParams) child.getLayoutParams();
                applyVerticalSizeRules(childParams, myHeight);
                measureChild(child, childParams, myWidth, myHeight);
                positionChildVertical(child, childParams, myHeight);
            }
        }
        pender.setMeasuredSize(width, height);
    }

    /**
     * Measures once with a provisional height so the measured width is known for horizontal
     * positioning. Example: myHeight 500, padding 10 and 10, margins 5 and 5 give maxHeight 470;
     * height -1 gives EXACTLY 470, height -2 gives AT_MOST 470, height 600 gives EXACTLY 500.
     */
    private void measureChildHorizontal(Tile child, RelativeLayoutParams params, int myWidth, int myHeight) {
        int childHeightMeasureSpec;
        IGroup pender = this.mGroup;
        int childWidthMeasureSpec = getChildMeasureSpec(params.mLeft, params.mRight, params.width, params.leftMargin, params.rightMargin, pender.getPaddingLeft(), pender.getPaddingRight(), myWidth);
        int maxHeight = Math.max(0, ((myHeight - pender.getPaddingTop()) - pender.getPaddingBottom()) - ((params.topMargin + params.bottomMargin) + 0));
        int height = params.height;
        // With an unbounded parent only a fixed height is honoured; any other value leaves the
        // child unconstrained.
        if (myHeight < 0) {
            if (height >= 0) {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
        } else if (height > 0) {
            int height2 = Math.min(height, myHeight);
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height2, View.MeasureSpec.EXACTLY);
        } else if (height == -1) {
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Turns one axis's resolved edges, requested size, margins and padding into a spec. Example:
     * mySize 300, padding 10 and 10, no margins, no edges: room is 280, so -1 gives EXACTLY 280,
     * -2 gives AT_MOST 280, 100 gives EXACTLY 100; edges 50 and 120 give EXACTLY 70.
     */
    private int getChildMeasureSpec(int childStart, int childEnd, int childSize, int startMargin, int endMargin, int startPadding, int endPadding, int mySize) {
        int size = childSize;
        int mode = View.MeasureSpec.EXACTLY;
        // An unbounded parent (mySize -1) gives only two set edges or a fixed size as an exact
        // spec.
        if (mySize < 0) {
            if (childStart != VALUE_NOT_SET && childEnd != VALUE_NOT_SET) {
                int size2 = Math.max(0, childEnd - childStart);
                return View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY);
            } else if (size >= 0) {
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            } else {
                return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
        } else {
            // Unset edges fall back to the parent's padded bounds
            int end = childEnd == VALUE_NOT_SET ? (mySize - endPadding) - endMargin : childEnd;
            int start = childStart == VALUE_NOT_SET ? startPadding + startMargin : childStart;
            int s = end - start;
            // With one edge free the requested size decides; with both edges set the span between
            // them wins and the requested size is ignored.
            if (childStart == VALUE_NOT_SET || childEnd == VALUE_NOT_SET) {
                if (size >= 0) {
                    if (s >= 0) {
                        size = Math.min(s, size);
                    }
                } else if (size == -1) {
                    size = s;
                } else if (size == -2 && s >= 0) {
                    size = s;
                    mode = View.MeasureSpec.AT_MOST;
                } else {
                    // Reached for a negative size other than -1 and -2, or for -2 with no room
                    // left; mode 0 is MeasureSpec.UNSPECIFIED.
                    size = 0;
                    mode = 0;
                }
            } else {
                size = Math.max(0, s);
            }
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }
    }

    /**
     * Fills whichever edge is missing from the measured width; when both are missing the tile is
     * centred if rule 13 or 14 holds, otherwise it is placed at the left padding plus margin.
     */
    private boolean positionChildHorizontal(Tile child, RelativeLayoutParams params, int myWidth) {
        boolean offsetHorizontalAxis = false;
        String[] rules = params.getRules();
        if (params.mLeft == VALUE_NOT_SET && params.mRight != VALUE_NOT_SET) {
            params.mLeft = params.mRight - child.getMeasuredWidth();
        } else if (params.mLeft != VALUE_NOT_SET && params.mRight == VALUE_NOT_SET) {
            params.mRight = params.mLeft + child.getMeasuredWidth();
        } else if (params.mLeft == VALUE_NOT_SET && params.mRight == VALUE_NOT_SET) {
            if (DimenUtil.isTrue(rules[13]) || DimenUtil.isTrue(rules[14])) {
                centerHorizontal(child, params, myWidth);
                offsetHorizontalAxis = true;
            } else {
                params.mLeft = this.mGroup.getPaddingLeft() + params.leftMargin;
                params.mRight = params.mLeft + child.getMeasuredWidth();
            }
        }
        return offsetHorizontalAxis || DimenUtil.isTrue(rules[21]);
    }

    /**
     * Centres within the full width, ignoring padding and margins: myWidth 300 and child width 100
     * give left 100, right 200.
     */
    private static void centerHorizontal(Tile child, RelativeLayoutParams params, int myWidth) {
        int childWidth = child.getMeasuredWidth();
        int left = (myWidth - childWidth) / 2;
        params.mLeft = left;
        params.mRight = left + childWidth;
    }

    private static void centerVertical(Tile child, RelativeLayoutParams params, int myHeight) {
        int childHeight = child.getMeasuredHeight();
        int top = (myHeight - childHeight) / 2;
        params.mTop = top;
        params.mBottom = top + childHeight;
    }

    /**
     * Both specs come from the resolved edges, so a tile anchored on both sides is stretched to
     * the span between them.
     */
    private void measureChild(Tile child, RelativeLayoutParams params, int myWidth, int myHeight) {
        IGroup pender = this.mGroup;
        child.measure(getChildMeasureSpec(params.mLeft, params.mRight, params.width, params.leftMargin, params.rightMargin, pender.getPaddingLeft(), pender.getPaddingRight(), myWidth), getChildMeasureSpec(params.mTop, params.mBottom, params.height, params.topMargin, params.bottomMargin, pender.getPaddingTop(), pender.getPaddingBottom(), myHeight));
    }

    /**
     * Mirror of positionChildHorizontal for the vertical axis; rule 13 or 15 centres, otherwise
     * the tile starts at the top padding plus margin.
     */
    private boolean positionChildVertical(Tile child, RelativeLayoutParams params, int myHeight) {
        boolean offsetVerticalAxis = false;
        String[] rules = params.getRules();
        if (params.mTop == VALUE_NOT_SET && params.mBottom != VALUE_NOT_SET) {
            params.mTop = params.mBottom - child.getMeasuredHeight();
        } else if (params.mTop != VALUE_NOT_SET && params.mBottom == VALUE_NOT_SET) {
            params.mBottom = params.mTop + child.getMeasuredHeight();
        } else if (params.mTop == VALUE_NOT_SET && params.mBottom == VALUE_NOT_SET) {
            if (DimenUtil.isTrue(rules[13]) || DimenUtil.isTrue(rules[15])) {
                centerVertical(child, params, myHeight);
                offsetVerticalAxis = true;
            } else {
                params.mTop = this.mGroup.getPaddingTop() + params.topMargin;
                params.mBottom = params.mTop + child.getMeasuredHeight();
            }
        }
        return offsetVerticalAxis || DimenUtil.isTrue(rules[12]);
    }

    /**
     * Clears every tile's mRulesChanged while loading the graph, so the next measure re-sorts only
     * if rules change again.
     */
    private void sortChildren() {
        IGroup pender = this.mGroup;
        int count = pender.getTileCount();
        if (this.mSortedVerticalChildren == null || this.mSortedVerticalChildren.length != count) {
            this.mSortedVerticalChildren = new Tile[count];
        }
        if (this.mSortedHorizontalChildren == null || this.mSortedHorizontalChildren.length != count) {
            this.mSortedHorizontalChildren = new Tile[count];
        }
        DependencyGraph graph = this.mGraph;
        graph.clear();
        for (int i = 0; i < count; i++) {
            Tile child = pender.getTileAt(i);
            graph.add(child);
            ((RelativeLayoutParams) child.getLayoutParams()).mRulesChanged = false;
        }
        // Each call rebuilds the edges from its own axis's rules before sorting into its own
        // array.
        graph.getSortedViews(this.mSortedVerticalChildren, DimenUtil.RULES_VERTICAL);
        graph.getSortedViews(this.mSortedHorizontalChildren, DimenUtil.RULES_HORIZONTAL);
    }

    /**
     * Rules are applied in a fixed order and later ones overwrite earlier edges, so the
     * parent-edge rules 9 and 11 win over anchors. Example for rule 0: anchor mLeft 200, anchor
     * leftMargin 8, own rightMargin 4 give mRight 188.
     */
    private void applyHorizontalSizeRules(RelativeLayoutParams params, int myWidth, String[] rules) {
        IGroup pender = this.mGroup;
        params.mLeft = VALUE_NOT_SET;
        params.mRight = VALUE_NOT_SET;
        int paddingRight = pender.getPaddingRight();
        int paddingLeft = pender.getPaddingLeft();
        // The anchor's edges were set earlier in this pass because the horizontal order puts
        // anchors first.
        RelativeLayoutParams anchorParams = getRelatedViewParams(rules, 0);
        if (anchorParams != null) {
            params.mRight = (anchorParams.mLeft - (anchorParams.leftMargin + params.rightMargin));
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[0]) && myWidth >= 0) {
            params.mRight = (myWidth - paddingRight) - params.rightMargin;
        }
        RelativeLayoutParams anchorParams2 = getRelatedViewParams(rules, 1);
        if (anchorParams2 != null) {
            params.mLeft = anchorParams2.mRight + anchorParams2.rightMargin + params.leftMargin;
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[1])) {
            params.mLeft = params.leftMargin + paddingLeft;
        }
        RelativeLayoutParams anchorParams3 = getRelatedViewParams(rules, 5);
        if (anchorParams3 != null) {
            params.mLeft = anchorParams3.mLeft + params.leftMargin;
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[5])) {
            params.mLeft = params.leftMargin + paddingLeft;
        }
        RelativeLayoutParams anchorParams4 = getRelatedViewParams(rules, 7);
        if (anchorParams4 != null) {
            params.mRight = anchorParams4.mRight - params.rightMargin;
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[7]) && myWidth >= 0) {
            params.mRight = (myWidth - paddingRight) - params.rightMargin;
        }
        if (DimenUtil.isTrue(rules[9])) {
            params.mLeft = params.leftMargin + paddingLeft;
        }
        if (DimenUtil.isTrue(rules[11]) && myWidth >= 0) {
            params.mRight = (myWidth - paddingRight) - params.rightMargin;
        }
    }

    /**
     * Same scheme as the horizontal rules on top and bottom. Example for rule 3: anchor mBottom
     * 150, anchor bottomMargin 6 and own topMargin 2 give mTop 158.
     */
    private void applyVerticalSizeRules(RelativeLayoutParams params, int myHeight) {
        IGroup pender = this.mGroup;
        String[] rules = params.getRules();
        int paddingBottom = pender.getPaddingBottom();
        int paddingTop = pender.getPaddingTop();
        params.mTop = VALUE_NOT_SET;
        params.mBottom = VALUE_NOT_SET;
        RelativeLayoutParams anchorParams = getRelatedViewParams(rules, 2);
        if (anchorParams != null) {
            params.mBottom = (anchorParams.mTop - (anchorParams.topMargin + params.bottomMargin));
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[2]) && myHeight >= 0) {
            params.mBottom = (myHeight - paddingBottom) - params.bottomMargin;
        }
        RelativeLayoutParams anchorParams2 = getRelatedViewParams(rules, 3);
        if (anchorParams2 != null) {
            params.mTop = anchorParams2.mBottom + anchorParams2.bottomMargin + params.topMargin;
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[3])) {
            params.mTop = params.topMargin + paddingTop;
        }
        RelativeLayoutParams anchorParams3 = getRelatedViewParams(rules, 6);
        if (anchorParams3 != null) {
            params.mTop = anchorParams3.mTop + params.topMargin;
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[6])) {
            params.mTop = params.topMargin + paddingTop;
        }
        RelativeLayoutParams anchorParams4 = getRelatedViewParams(rules, 8);
        if (anchorParams4 != null) {
            params.mBottom = anchorParams4.mBottom - params.bottomMargin;
        } else if (params.alignWithParent && !TextUtils.isEmpty(rules[8]) && myHeight >= 0) {
            params.mBottom = (myHeight - paddingBottom) - params.bottomMargin;
        }
        // Parent-edge rules come last so they override any anchor-derived top or bottom.
        if (DimenUtil.isTrue(rules[10])) {
            params.mTop = params.topMargin + paddingTop;
        }
        if (DimenUtil.isTrue(rules[12]) && myHeight >= 0) {
            params.mBottom = (myHeight - paddingBottom) - params.bottomMargin;
        }
    }

    /**
     * Yields null when there is no visible anchor or its params are not relative params, which
     * sends the caller to its alignWithParent fallback.
     */
    private RelativeLayoutParams getRelatedViewParams(String[] rules, int anchorId) {
        Tile v = getRelatedView(rules, anchorId);
        if (v == null || !(v.getLayoutParams() instanceof RelativeLayoutParams)) {
            return null;
        }
        return (RelativeLayoutParams) v.getLayoutParams();
    }

    // Follows the anchor chain past gone tiles to the first visible one.
    private Tile getRelatedView(String[] rules, int relation) {
        String id = rules[relation];
        if (!TextUtils.isEmpty(id)) {
            DependencyGraph.Node node = this.mGraph.mKeyNodes.get(id);
            if (node == null) {
                return null;
            }
            while (true) {
                Tile v = node.view;
                // 8 is View.GONE; a gone anchor is passed over by following the same rule index on
                // that tile, so if B is gone and its rule names a visible C, C is returned.
                if (v.getVisibility() != 8) {
                    return v;
                }
                String[] goneRules = ((RelativeLayoutParams) v.getLayoutParams()).getRules();
                node = this.mGraph.mKeyNodes.get(goneRules[relation]);
                // The walk stops when the chain names no known tile or a gone tile names itself.
                if (node == null || node.view == v) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Scans every tile and stops at the first one with changed rules.
     */
    private boolean isRuleChanged() {
        IGroup pender = this.mGroup;
        int count = pender.getTileCount();
        for (int i = 0; i < count; i++) {
            if (((RelativeLayoutParams) pender.getTileAt(i).getLayoutParams()).mRulesChanged) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        IGroup pender = this.mGroup;
        int count = pender.getTileCount();
        // The bounds are emptied and then grown to the union of the laid-out tiles, so they
        // reflect only the tiles that are visible and valid.
        this.mContentBounds.setEmpty();
        for (int i = 0; i < count; i++) {
            Tile child = pender.getTileAt(i);
            if (child.getVisibility() != Tile.GONE && child.isValid()) {
                RelativeLayoutParams params = (RelativeLayoutParams) child.getLayoutParams();
                int childLeft = params.mLeft;
                int childTop = params.mTop;
                int childRight = params.mRight;
                int childBottom = params.mBottom;
                // Uses the edges stored by the latest measure, so the layout is only as current as
                // that measure.
                child.layout(childLeft, childTop, childRight, childBottom);
                // The first laid-out tile sets the bounds directly; each later tile widens them
                // with min and max.
                if (this.mContentBounds.isEmpty()) {
                    this.mContentBounds.set(childLeft, childTop, childRight, childBottom);
                } else {
                    this.mContentBounds.left = Math.min(this.mContentBounds.left, childLeft);
                    this.mContentBounds.top = Math.min(this.mContentBounds.top, childTop);
                    this.mContentBounds.right = Math.max(this.mContentBounds.right, childRight);
                    this.mContentBounds.bottom = Math.max(this.mContentBounds.bottom, childBottom);
                }
            }
        }
    }
}

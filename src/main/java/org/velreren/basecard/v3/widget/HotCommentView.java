/*
 * Scrolls comment views from right to left across this container in one or more rows.
 * setBindingInfo and setMetaList build the views into mChildList: either a LinearLayout with an
 * optional icon and a bound TextView, or a bare TextView in optimized mode. start() posts a
 * MovingRunnabe for each started row. Each runnable animates its view's translationX, builds the
 * view for the next meta when its animation starts, and posts the next runnable after
 * intervalDuration. pauseAnimators and resumeAnimators act on runnables that are mid-animation,
 * and stop() marks every tracked runnable dead and clears all views and lists.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

import res.DrawableRes;
import res.ViewIds;

public class HotCommentView extends RelativeLayout {
    private static final String TAG = "HotCommentView";
    private static final int DEFAULT_ROW_NUM = 2;
    private static final int DEFAULT_OFFSET_DURATION = 1500;
    private static final int DEFAULT_INTERVAL_DURATION = 4000;
    private static final int DEFAULT_TOTAL_DURATION = 5000;
    /**
     * Bottom margins in dp, chosen by meta index modulo rowNums, so the array needs at least
     * rowNums entries. With the defaults, index 0 sits 105 dp above the bottom and index 1 sits 75
     * dp above it.
     */
    private int[] rowPosition = {105, 75};
    private int rowNums = DEFAULT_ROW_NUM;
    /**
     * Delay in ms before the second row's first comment starts, so the two rows do not move in
     * step.
     */
    private int offsetDuration = DEFAULT_OFFSET_DURATION;
    /**
     * Time in ms from one comment's animation start to the posting of its successor in the same
     * row. With 4000 ms here and a 5000 ms total duration, two consecutive comments in a row are
     * both moving for 1000 ms.
     */
    private int intervalDuration = DEFAULT_INTERVAL_DURATION;
    private int totalDuration = DEFAULT_TOTAL_DURATION;
    /**
     * In normal mode slot i holds the view for metaList entry i. Optimized mode keeps a single
     * slot 0, which is replaced for every new comment.
     */
    private List<View> mChildList;
    private List<Meta> metaList;
    private Context mContext;
    private AbsBlockModel model;
    private AbsViewHolder viewHolder;
    private Theme theme;
    private ICardHelper helper;
    private int parentWidth;
    private int parentHeight;
    private boolean enableLeftBottomIcon = true;
    /**
     * Applied only to comment views built after it is set; views already created keep their
     * background.
     */
    private Drawable colorDrawble = null;
    /**
     * With uniform speed on, the duration is durationPerPix times the travel distance, so short
     * and long comments move at the same pixel speed. If durationPerPix is left at 0, the
     * animation has zero length.
     */
    private boolean enableUniformSpeed = false;
    private float durationPerPix = 0;

    /**
     * Optimized mode adds bare TextViews and steps through metaList with one view slot. It must be
     * set before setMetaList to take effect.
     */
    private boolean enableOptimizeLayout = false;

    public HotCommentView(Context context) {
        super(context);
        init(context);
    }

    public HotCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void enableUniformSpeed(boolean enableUniformSpeed) {
        this.enableUniformSpeed = enableUniformSpeed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // place comment views just beyond the right edge so they can scroll in
            if (params.leftMargin <= 0 && child.getId() != ViewIds.fixedView) {
                // The child keeps its row's bottom margin measured from this view's bottom. For
                // example, in a 400 px tall view, a 60 px child with a 150 px bottom margin spans
                // y 190 to 250.
                child.layout(getMeasuredWidth(), getMeasuredHeight() - params.bottomMargin - child.getMeasuredHeight(), getMeasuredWidth() + child.getMeasuredWidth(), getMeasuredHeight() - params.bottomMargin);
            }
        }
    }

    /**
     * Only runnables whose animation has started are in animRunnables. Pausing an animator also
     * cancels its successor's pending post through the pause listener.
     */
    public void pauseAnimators() {
        if (!CollectionUtils.isCollectionEmpty(animRunnables)) {
            for (Runnable runnable : animRunnables) {
                if (runnable instanceof MovingRunnabe) {
                    ObjectAnimator ani = ((MovingRunnabe) runnable).getAnimator();
                    if (ani != null) {
                        ani.pause();
                    }
                }
            }
        }
    }

    public void resetBackgroundColor(Drawable colorDrawble) {
        this.colorDrawble = colorDrawble;
    }

    /**
     * Each resumed animator's resume listener re-posts its successor for whatever remains of the
     * interval.
     */
    public void resumeAnimators() {
        if (!CollectionUtils.isCollectionEmpty(animRunnables)) {
            for (Runnable runnable : animRunnables) {
                if (runnable instanceof MovingRunnabe) {
                    ObjectAnimator ani = ((MovingRunnabe) runnable).getAnimator();
                    if (ani != null) {
                        ani.resume();
                    }
                }
            }
        }
    }

    /**
     * Stores what BlockRenderUtils.bindTextView needs. Call it before setMetaList, because views
     * are bound as they are created.
     */
    public void setBindingInfo(AbsBlockModel model, AbsViewHolder viewHolder, Theme theme, ICardHelper helper, int parentWidth, int parentHeight) {
        this.model = model;
        this.viewHolder = viewHolder;
        this.theme = theme;
        this.helper = helper;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public void setDurationPerPix(float durationPerPix) {
        this.durationPerPix = durationPerPix;
    }

    public void setEnableLeftBottomIcon(boolean enableLeftBottomIcon) {
        this.enableLeftBottomIcon = enableLeftBottomIcon;
    }

    public void setEnableOptimizeLayout(boolean enableoptimizeLayout) {
        this.enableOptimizeLayout = enableoptimizeLayout;
    }

    /**
     * Zero or negative values are ignored and the current interval is kept. Returns this so calls
     * can be chained.
     */
    public HotCommentView setIntervalDuration(int duration) {
        if (duration > 0) {
            this.intervalDuration = duration;
        }
        return this;
    }

    /**
     * Normal mode builds every entry at once; optimized mode builds only entry 0, because later
     * views are built one at a time as each animation starts. rowNums, rowPosition, the icon flag,
     * the background and the optimize flag must already be set.
     */
    public void setMetaList(List<Meta> metaList) {
        this.metaList = metaList;
       if (enableOptimizeLayout && !CollectionUtils.isCollectionEmpty(metaList)) {
           createMetaView(0, metaList.get(0), false);
       } else {
           for (int index = 0; index < metaList.size(); index++) {
               createMetaView(index, metaList.get(index), false);
           }
       }
    }

    /**
     * Must be positive, since createMetaView and the runnables take indices modulo this value.
     */
    public void setRowNums(int rowNums) {
        this.rowNums = rowNums;
    }

    public void setRowPosition(int[] rowPosition) {
        this.rowPosition = rowPosition;
    }

    /**
     * As with setIntervalDuration, a value of zero or below leaves the current duration in place.
     */
    public HotCommentView setTotalDuration(int totalDuration) {
        if (totalDuration > 0) {
            this.totalDuration = totalDuration;
        }
        return this;
    }

    /**
     * Row 0 starts at once. Row 1 starts after offsetDuration when there are at least two views
     * and two rows, and later comments are chained by the running runnables. In optimized mode
     * mChildList holds one view, so only one chain runs.
     */
    public void start() {
        if (mChildList.isEmpty()) {
            return;
        }

        mChildList.get(0).postDelayed(new MovingRunnabe(0, this), 0);
        if (mChildList.size() > 1 && rowNums > 1) {
            mChildList.get(1).postDelayed(new MovingRunnabe(1, this), offsetDuration);
        }

    }

    public void stop() {
        resetBarrageParams();
    }

    /**
     * Builds one comment view for meta and stores it in mChildList. isSetting false inserts during
     * setMetaList; true replaces an existing slot so the next runnable for that index finds a
     * fresh view. The row is index modulo rowNums: for example, index 3 with two rows uses
     * rowPosition[1].
     */
    private void createMetaView(int index, Meta meta, boolean isSetting) {
        TextView barrageIspTv = new TextView(mContext);
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageview = new ImageView(mContext);
        imageview.setImageResource(DrawableRes.hotCommentIcon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon is pinned to the bottom of the row, while the text is centred vertically.
        params.gravity = Gravity.BOTTOM;
        tparams.gravity = Gravity.CENTER_VERTICAL;
        if (enableLeftBottomIcon) {
            mLinearLayout.addView(imageview, params);
        }
        if (!enableOptimizeLayout) {
            mLinearLayout.addView(barrageIspTv, tparams);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int currentIndex = index % rowNums;

        layoutParams.bottomMargin = ScreenUtils2.dipToPx(rowPosition[currentIndex]);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        if (!enableOptimizeLayout) {
            addView(mLinearLayout, layoutParams);
        } else {
            addView(barrageIspTv, layoutParams);
        }

        // Text and styling come from meta, rendered with the model, holder, theme and helper given
        // to setBindingInfo.
        BlockRenderUtils.bindTextView(model, viewHolder, meta, barrageIspTv, theme, helper, parentWidth, parentHeight);
        if (colorDrawble != null) {
            if (!enableOptimizeLayout) {
                mLinearLayout.setBackground(colorDrawble);
            } else {
                barrageIspTv.setBackground(colorDrawble);
            }
        }

        if (enableOptimizeLayout) {
            if (isSetting) {
                mChildList.set(0, barrageIspTv);
            } else {
                mChildList.add(0, barrageIspTv);
            }
        } else {
            if (isSetting) {
                mChildList.set(index, mLinearLayout);
            } else {
                mChildList.add(index, mLinearLayout);
            }
        }
    }


    /**
     * animRunnables holds runnables whose animation has started and not ended. realAnimRunnable
     * holds every runnable from construction until its animation ends.
     */
    private Set<Runnable> animRunnables = new HashSet<>();
    private Set<Runnable> realAnimRunnable = new HashSet<>();

    private void init(Context context) {
        mContext = context;
        mChildList = new ArrayList<>();
    }

    /**
     * Every tracked runnable is marked dead before callbacks are removed, so a runnable that still
     * gets to run returns without animating. Then both sets and mChildList are emptied and all
     * children are detached.
     */
    private void resetBarrageParams() {

        removeCallbacks(null);
        clearAnimation();
        for (Runnable runnable : animRunnables) {
            if (runnable instanceof MovingRunnabe) {
                ((MovingRunnabe) runnable).changeLivingStatus();
            }
        }
        for (Runnable runnable : realAnimRunnable) {
            if (runnable instanceof MovingRunnabe) {
                ((MovingRunnabe) runnable).changeLivingStatus();
            }
        }
        for (Runnable runnable : animRunnables) {
            removeCallbacks(runnable);
        }
        for (Runnable runnable : realAnimRunnable) {
            removeCallbacks(runnable);
        }
        for (Runnable runnable : animRunnables) {
            removeCallbacks(runnable);
        }
        realAnimRunnable.clear();
        mChildList.clear();
        animRunnables.clear();
        removeAllViews();
    }

    /**
     * One step of a row: it animates the view at its index once across the container, then chains
     * the runnable for the next meta index in that row. It registers itself in realAnimRunnable on
     * construction.
     */
    class MovingRunnabe implements Runnable {

        private final int index;
        private HotCommentView parent;
        private boolean isAlive = true;
        private ObjectAnimator animator;
        private int timeOffset;
        private long startTime;

        public MovingRunnabe(int index, HotCommentView parent) {
            realAnimRunnable.add(this);
            this.index = index;
            this.parent = parent;
        }

        public void changeLivingStatus() {
            this.isAlive = false;
        }

        public ObjectAnimator getAnimator() {
            return animator;
        }

        @Override
        public void run() {

            // A dead runnable does nothing, which also ends its chain, because the successor is
            // only created below.
            if (!isAlive) {
                return;
            }
            // In optimized mode, slot 0 holds the view most recently built for this chain.
            final View childView = mChildList.get(enableOptimizeLayout ? 0 : index);
            // wrap around to the start once the meta list is exhausted
            int newIndex = enableOptimizeLayout ? (index + 1) % metaList.size() : index + rowNums;
            // In normal mode each row steps by rowNums, and past the end it returns to 0 or 1.
            // With rowNums 2 and five metas, row 0 runs 0, 2, 4, 0 and row 1 runs 1, 3, 1; a
            // single meta maps back to 0.
            if (newIndex >= metaList.size()) {
                if (newIndex % rowNums == 0 || metaList.size() == 1) {
                    newIndex = 0;
                } else {
                    newIndex = 1;
                }

            }

            final int finalNewIndex = newIndex;
            final Runnable nextRunnable = new MovingRunnabe(finalNewIndex, parent);
            // The animator is built only on the first run, so running the same runnable again does
            // not restart it.
            if (animator == null) {
                // The travel distance is container width plus child width, taking the view from
                // beyond the right edge to past the left edge. For example, 1080 + 300 px gives
                // -1380, which lasts 4140 ms under uniform speed with durationPerPix 3.
                animator = ObjectAnimator.ofFloat(childView, "translationX", 0, -(getMeasuredWidth() + childView.getMeasuredWidth()));
                animator.setDuration(enableUniformSpeed ? ((long) (durationPerPix * (getMeasuredWidth() + childView.getMeasuredWidth()))) : totalDuration);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the animation ends, the runnable leaves both sets and its view is
                        // detached from this container.
                        animRunnables.remove(MovingRunnabe.this);
                        realAnimRunnable.remove(MovingRunnabe.this);
                        animator.removeAllListeners();
                        removeView(childView);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The start time is recorded for pause bookkeeping, then the next index's
                        // view is built and the next runnable is scheduled intervalDuration later.
                        // As a result, successive comments start a fixed interval apart whatever
                        // their length.
                        startTime = System.currentTimeMillis();
                        animRunnables.add(MovingRunnabe.this);
                        createMetaView(finalNewIndex, metaList.get(finalNewIndex), true);
                        postDelayed(nextRunnable, intervalDuration);
                    }
                });
                animator.addPauseListener(new Animator.AnimatorPauseListener() {
                    @Override
                    public void onAnimationPause(Animator animation) {
                        // Pausing cancels the pending successor and records how far into the
                        // interval this comment got.
                        HotCommentView.this.removeCallbacks(nextRunnable);
                        timeOffset = (int) (System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void onAnimationResume(Animator animation) {
                        // Unless the successor has already started, it is re-posted for the rest
                        // of the interval. For example, paused 1000 ms after start with a 4000 ms
                        // interval, it is posted 3000 ms after resume.
                        HotCommentView.this.removeCallbacks(nextRunnable);
                        if (!animRunnables.contains(nextRunnable)) {
                            HotCommentView.this.postDelayed(nextRunnable, intervalDuration - timeOffset);
                        }
                    }
                });
                animator.start();
            }
        }
    }
}

/*
 * Animates grid item changes by queuing them as they are reported and playing them later in a
 * fixed order: fade-outs first, then slides back from an offset translation, then fade-ins. The
 * animate* callbacks only prepare views and add holders or MoveInfo records to pending lists.
 * runPendingAnimations turns those into ViewPropertyAnimator runs and moves each holder into a
 * running list until its animation ends. Every finished or skipped item is reported through
 * dispatchAnimationStatus, which also signals overall completion once all six lists are empty.
 * endAnimations jumps all pending work to its end state and cancels running animations.
 */
package com.norlelor.video.albumlist4.widget;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.norlelor.video.albumlist4.widget.RecyclerView.ItemAnimator;
import com.norlelor.video.albumlist4.widget.RecyclerView.ItemHolderInfo;
import com.norlelor.video.albumlist4.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class GridItemAnimator extends ItemAnimator {
    /**
     * Holders whose fade-in, slide or fade-out is currently running; each leaves its list in the
     * matching onAnimationEnd. The pending lists below hold work queued by the animate* callbacks
     * until runPendingAnimations.
     */
    private ArrayList<ViewHolder> mAddAnimations = new ArrayList<>();
    private ArrayList<ViewHolder> mMoveAnimations = new ArrayList<>();
    private ArrayList<ViewHolder> mPendingAdditions = new ArrayList<>();
    private ArrayList<MoveInfo> mPendingMoves = new ArrayList<>();
    private ArrayList<ViewHolder> mPendingRemovals = new ArrayList<>();
    private ArrayList<ViewHolder> mRemoveAnimations = new ArrayList<>();

    /**
     * Start and end layout positions of a queued move; fromX and fromY already include any
     * translation the view had when the move was queued.
     */
    private static class MoveInfo {
        public ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        private MoveInfo(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Fades the view from the zero alpha set in animateAppearance up to opaque over the add
     * duration, then reports it.
     */
    private void animateAddImpl(final ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();

        animation.alpha(1.0f).setDuration(getAddDuration()).setListener(new AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                view.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener is cleared because View.animate() hands back the same animator
                // object for this view each time, so it would otherwise fire for later animations.
                animation.setListener(null);
                GridItemAnimator.this.mAddAnimations.remove(holder);
                GridItemAnimator.this.dispatchAnimationStatus(holder);
            }
        }).start();
        this.mAddAnimations.add(holder);
    }

    /**
     * Slides the view from the negative translation set in animateMove back to zero, animating
     * only the axes that changed.
     */
    private void animateMoveImpl(final ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // Only the targets are set here; the same animator fetched below receives duration and
        // listener and is started once for both axes.
        if (deltaX != 0) {
            view.animate().translationX(0.0f);
        }
        if (deltaY != 0) {
            view.animate().translationY(0.0f);
        }
        final ViewPropertyAnimator animation = view.animate();
        this.mMoveAnimations.add(holder);
        animation.setDuration(getMoveDuration()).setListener(new AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                if (deltaX != 0) {
                    view.setTranslationX(0.0f);
                }
                if (deltaY != 0) {
                    view.setTranslationY(0.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                GridItemAnimator.this.mMoveAnimations.remove(holder);
                GridItemAnimator.this.dispatchAnimationStatus(holder);
            }
        }).start();
    }

    private void animateRemoveImpl(final ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();

        animation.setDuration(getRemoveDuration()).alpha(0.0f).setListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                // Alpha is restored after the fade so the view is not left invisible once the fade
                // is done.
                view.setAlpha(1.0f);
                GridItemAnimator.this.mRemoveAnimations.remove(holder);
                GridItemAnimator.this.dispatchAnimationStatus(holder);
            }
        }).start();
        this.mRemoveAnimations.add(holder);
    }

    /**
     * Reports one item's end to the listener, plus overall completion when nothing else is pending
     * or running; nothing is sent when no listener is set.
     */
    private final void dispatchAnimationStatus(ViewHolder item) {
        if (this.mListener != null) {
            this.mListener.onAnimationEnd(item);
            if (!isRunning()) {
                this.mListener.onAnimationFinished();
            }
        }
    }

    /**
     * Hides the new item at once and queues it; the fade-in starts only in runPendingAnimations,
     * after any removals and moves.
     */
    @Override
    public void animateAppearance(ViewHolder viewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        viewHolder.itemView.setAlpha(0.0f);
        this.mPendingAdditions.add(viewHolder);
    }

    @Override
    public void animateDisappearance(ViewHolder viewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        this.mPendingRemovals.add(viewHolder);
    }

    /**
     * Puts the view back at its old visual position with a translation and queues the slide to its
     * new layout position. Example: fromX 100 with translationX 20 becomes 120; with toX 200 the
     * delta is 80, so translationX is set to -80 and the view still draws at 120.
     */
    public void animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX = (int) (((float) fromX) + view.getTranslationX());
        fromY = (int) (((float) fromY) + holder.itemView.getTranslationY());
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // An item whose position did not change is not queued, so no end event is sent for it.
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        if (deltaX != 0) {
            view.setTranslationX((float) (-deltaX));
        }
        if (deltaY != 0) {
            view.setTranslationY((float) (-deltaY));
        }
        // Both axes changed, as when an item moves to another row and column; bringing the view to
        // the front draws it above its neighbours during the diagonal slide.
        if (!(deltaX == 0 || deltaY == 0)) {
            holder.itemView.bringToFront();
        }
        this.mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
    }

    @Override
    public void animatePersistence(ViewHolder viewHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        animateMove(viewHolder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
    }

    /**
     * Iterating from the end keeps indexes valid if a cancel callback removes the holder from this
     * same list.
     */
    void cancelAll(List<ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            viewHolders.get(i).itemView.animate().cancel();
        }
    }

    public final void dispatchAnimationsFinished() {
        if (this.mListener != null && !isRunning()) {
            this.mListener.onAnimationFinished();
        }
    }

    @Override
    public void endAnimations() {
        MoveInfo moveInfo;
        ViewHolder item;
        int i;
        // Each pending list is walked from its last index so remove(i) never shifts an entry still
        // to be visited. Pending moves lose their offset translation so views sit at their layout
        // positions.
        for (i = this.mPendingMoves.size() - 1; i >= 0; i--) {
            moveInfo = this.mPendingMoves.get(i);
            View view = moveInfo.holder.itemView;
            view.setTranslationY(0.0f);
            view.setTranslationX(0.0f);
            this.mPendingMoves.remove(i);
            dispatchAnimationStatus(moveInfo.holder);
        }
        // Pending removals are only dropped and reported; their views are not faded.
        for (i = this.mPendingRemovals.size() - 1; i >= 0; i--) {
            item = this.mPendingRemovals.get(i);
            this.mPendingRemovals.remove(i);
            dispatchAnimationStatus(item);
        }
        for (i = this.mPendingAdditions.size() - 1; i >= 0; i--) {
            item = this.mPendingAdditions.get(i);
            item.itemView.setAlpha(1.0f);
            this.mPendingAdditions.remove(i);
            dispatchAnimationStatus(item);
        }
        // Running animations are cancelled; the finished signal then goes out only if the cancels
        // emptied the running lists.
        if (isRunning()) {
            cancelAll(this.mRemoveAnimations);
            cancelAll(this.mMoveAnimations);
            cancelAll(this.mAddAnimations);
            dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean isRunning() {
        return !this.mPendingAdditions.isEmpty() || !this.mPendingMoves.isEmpty() || !this.mPendingRemovals.isEmpty() || !this.mMoveAnimations.isEmpty() || !this.mRemoveAnimations.isEmpty() || !this.mAddAnimations.isEmpty();
    }

    /**
     * Starts queued animations in stages so they do not overlap: removals now, moves after the
     * remove duration, additions after remove plus move durations. A stage with nothing queued
     * adds no delay.
     */
    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !this.mPendingRemovals.isEmpty();
        boolean movesPending = !this.mPendingMoves.isEmpty();
        boolean additionsPending = !this.mPendingAdditions.isEmpty();
        if (removalsPending || movesPending || additionsPending) {
            for (ViewHolder holder : this.mPendingRemovals) {
                animateRemoveImpl(holder);
            }
            this.mPendingRemovals.clear();
            if (movesPending) {
                Runnable mover = new Runnable() {
                    @Override
                    public void run() {
                        // The list is read when the runnable runs, so moves queued before then run
                        // too, and moves already cleared by endAnimations are skipped.
                        for (MoveInfo moveInfo : GridItemAnimator.this.mPendingMoves) {
                            GridItemAnimator.this.animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                        }
                        GridItemAnimator.this.mPendingMoves.clear();
                    }
                };
                if (removalsPending) {
                    this.mPendingMoves.get(0).holder.itemView.postDelayed(mover, getRemoveDuration());
                } else {
                    mover.run();
                }
            }
            if (additionsPending) {
                Runnable adder = new Runnable() {
                    @Override
                    public void run() {
                        for (ViewHolder holder : GridItemAnimator.this.mPendingAdditions) {
                            GridItemAnimator.this.animateAddImpl(holder);
                        }
                        GridItemAnimator.this.mPendingAdditions.clear();
                    }
                };
                // Example: with a remove duration of 120 and a move duration of 250, additions
                // start after 370 ms when both kinds are queued, after 250 ms with moves only, and
                // at once with neither.
                if (removalsPending || movesPending) {
                    long delay = 0;
                    if (removalsPending) {
                        delay = getRemoveDuration();
                    }
                    if (movesPending) {
                        delay += getMoveDuration();
                    }
                    this.mPendingAdditions.get(0).itemView.postDelayed(adder, delay);
                } else {
                    adder.run();
                }
            }
        }
    }
}

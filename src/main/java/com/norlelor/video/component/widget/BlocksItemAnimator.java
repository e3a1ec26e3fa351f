/*
 * Queues item appearances, disappearances and position changes reported by the BlocksView, then
 * plays them in phases when runPendingAnimations is called: removals fade out first, moves slide
 * items back from an inverse translation once the remove duration has passed, and additions fade
 * in after both. Each kind has a pending list filled by the animate callbacks and a running list
 * filled by the Impl methods, and isRunning is true while any of the six lists is non-empty. Every
 * item that ends, is cancelled or is flushed goes through dispatchAnimationStatus, which also
 * tells the listener when the last one is done. endAnimations puts pending items in their final
 * state and cancels running ones.
 */
package com.norlelor.video.component.widget;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class BlocksItemAnimator extends BlocksView.ItemAnimator
{
  /**
   * Running lists hold holders whose ViewPropertyAnimator has been started; each end listener
   * removes its holder again.
   */
  private ArrayList<BlocksView.ItemViewHolder> mAddAnimations = new ArrayList();
  private ArrayList<BlocksView.ItemViewHolder> mMoveAnimations = new ArrayList();
  /**
   * Moves recorded by animateMove; their views already carry the inverse translation that
   * animateMoveImpl animates back to zero.
   */
  private ArrayList<MoveInfo> mPendingMoves = new ArrayList();
  private ArrayList<BlocksView.ItemViewHolder> mPendingAdditions = new ArrayList();
  private ArrayList<BlocksView.ItemViewHolder> mPendingRemovals = new ArrayList();
  private ArrayList<BlocksView.ItemViewHolder> mRemoveAnimations = new ArrayList();

  /**
   * Fades from the alpha 0 set in animateAppearance up to 1; on cancel the alpha is forced to 1 so
   * the item is not left partly or fully invisible.
   */
  private void animateAddImpl(final BlocksView.ItemViewHolder holder)
  {
    final View view = holder.itemView;
    final ViewPropertyAnimator animation = view.animate();
    animation.alpha(1.0F).setDuration(getAddDuration()).setListener(new BlocksItemAnimator.AnimatorEndListener()
    {
      @Override
      public void onAnimation(boolean canceled)
      {
        if (canceled)
          view.setAlpha(1.0F);
        animation.setListener(null);
        BlocksItemAnimator.this.mAddAnimations.remove(holder);
        BlocksItemAnimator.this.dispatchAnimationStatus(holder);
      }
    }).start();
    this.mAddAnimations.add(holder);
  }

  private void animateMoveImpl(final BlocksView.ItemViewHolder holder, int fromX, int fromY, int toX, int toY)
  {
    final View view = holder.itemView;
    final int deltaX = toX - fromX;
    final int deltaY = toY - fromY;
    // Only the changed axes are animated back to zero translation; both properties go on the same
    // animator before start is called.
    if (deltaX != 0)
      view.animate().translationX(0.0F);
    if (deltaY != 0)
      view.animate().translationY(0.0F);
    final ViewPropertyAnimator animation = view.animate();
    this.mMoveAnimations.add(holder);
    animation.setDuration(getMoveDuration()).setListener(new BlocksItemAnimator.AnimatorEndListener()
    {
      @Override
      public void onAnimation(boolean canceled)
      {
        // A cancelled move snaps the view to its laid-out position instead of leaving it part-way.
        if (canceled)
        {
          if (deltaX != 0)
            view.setTranslationX(0.0F);
          if (deltaY != 0)
            view.setTranslationY(0.0F);
        }
        animation.setListener(null);
        BlocksItemAnimator.this.mMoveAnimations.remove(holder);
        BlocksItemAnimator.this.dispatchAnimationStatus(holder);
      }
    }).start();
  }

  /**
   * Fades to alpha 0, and the listener restores alpha 1 whether the fade finished or was
   * cancelled, so the view is opaque if it is shown again.
   */
  private void animateRemoveImpl(final BlocksView.ItemViewHolder holder)
  {
    final View view = holder.itemView;
    final ViewPropertyAnimator animation = view.animate();
    animation.setDuration(getRemoveDuration()).alpha(0.0F).setListener(new BlocksItemAnimator.AnimatorEndListener()
    {
      @Override
      public void onAnimation(boolean canceled)
      {
        animation.setListener(null);
        view.setAlpha(1.0F);
        BlocksItemAnimator.this.mRemoveAnimations.remove(holder);
        BlocksItemAnimator.this.dispatchAnimationStatus(holder);
      }
    }).start();
    this.mRemoveAnimations.add(holder);
  }

  /**
   * Reports one item, then calls onAnimationFinished only if all six lists are empty, so the
   * finish callback follows the last item.
   */
  private final void dispatchAnimationStatus(BlocksView.ItemViewHolder holder)
  {
    if (this.mListener != null)
    {
      this.mListener.onAnimationEnd(holder);
      if (!isRunning())
        this.mListener.onAnimationFinished();
    }
  }

  @Override
  public void animateAppearance(BlocksView.ItemViewHolder holder, BlocksView.ItemBounds preBounds, BlocksView.ItemBounds postBounds)
  {
    // Starts invisible so the later fade in animateAddImpl runs from 0.
    holder.itemView.setAlpha(0.0F);
    this.mPendingAdditions.add(holder);
  }

  @Override
  public void animateDisappearance(BlocksView.ItemViewHolder holder, BlocksView.ItemBounds preBounds, BlocksView.ItemBounds postBounds)
  {
    this.mPendingRemovals.add(holder);
  }

  /**
   * Adds the view's current translation to the start, so an item caught mid-move starts from where
   * it is drawn. The view is then offset by the negative delta so it still appears at the old spot
   * after layout has placed it at the target; for example fromX 100, toX 300 and translation 0
   * give deltaX 200 and translationX -200, drawing it at 100.
   */
  public void animateMove(BlocksView.ItemViewHolder holder, int fromX, int fromY, int toX, int toY)
  {
    View view = holder.itemView;
    fromX = (int)(fromX + view.getTranslationX());
    fromY = (int)(fromY + holder.itemView.getTranslationY());
    int deltaX = toX - fromX;
    int deltaY = toY - fromY;
    if ((deltaX == 0) && (deltaY == 0))
      return;
    if (deltaX != 0)
      view.setTranslationX(-deltaX);
    if (deltaY != 0)
      view.setTranslationY(-deltaY);
    // Diagonal movers are raised so they draw over items they cross.
    if ((deltaX != 0) && (deltaY != 0))
      holder.itemView.bringToFront();
    this.mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
  }

  @Override
  public void animatePersistence(BlocksView.ItemViewHolder holder, BlocksView.ItemBounds preBounds, BlocksView.ItemBounds postBounds)
  {
    // A persisting item is treated as a move of its top-left corner from the old bounds to the
    // new.
    animateMove(holder, preBounds.left, preBounds.top, postBounds.left, postBounds.top);
  }

  void cancelAll(List<BlocksView.ItemViewHolder> holders)
  {
    // Walks from the end so that any holder the cancel listener removes from this list does not
    // shift entries still to be visited.
    for (int i = -1 + holders.size(); i >= 0; i--)
      holders.get(i).itemView.animate().cancel();
  }

  public final void dispatchAnimationsFinished()
  {
    if ((this.mListener != null) && (!isRunning()))
      this.mListener.onAnimationFinished();
  }

  @Override
  public void endAnimations()
  {
    // Pending moves get their translation cleared, pending removals are just reported, and pending
    // additions are made opaque; each entry is removed before it is dispatched so isRunning
    // reflects what remains.
    for (int i = -1 + this.mPendingMoves.size(); i >= 0; i--)
    {
      MoveInfo moveInfo = this.mPendingMoves.get(i);
      View view = moveInfo.holder.itemView;
      view.setTranslationY(0.0F);
      view.setTranslationX(0.0F);
      this.mPendingMoves.remove(i);
      dispatchAnimationStatus(moveInfo.holder);
    }
    for (int i = -1 + this.mPendingRemovals.size(); i >= 0; i--)
    {
      BlocksView.ItemViewHolder holder = this.mPendingRemovals.get(i);
      this.mPendingRemovals.remove(i);
      dispatchAnimationStatus(holder);
    }
    for (int i = -1 + this.mPendingAdditions.size(); i >= 0; i--)
    {
      BlocksView.ItemViewHolder holder = this.mPendingAdditions.get(i);
      holder.itemView.setAlpha(1.0F);
      this.mPendingAdditions.remove(i);
      dispatchAnimationStatus(holder);
    }
    // With nothing left, the final dispatch above has already sent the finish callback.
    if (!isRunning())
      return;
    // Cancelling running animations lets their listeners reset the views and report each holder.
    cancelAll(this.mRemoveAnimations);
    cancelAll(this.mMoveAnimations);
    cancelAll(this.mAddAnimations);
    dispatchAnimationsFinished();
  }

  @Override
  public boolean isRunning()
  {
    return (!this.mPendingAdditions.isEmpty()) || (!this.mPendingMoves.isEmpty()) || (!this.mPendingRemovals.isEmpty())
        || (!this.mMoveAnimations.isEmpty()) || (!this.mRemoveAnimations.isEmpty()) || (!this.mAddAnimations.isEmpty());
  }

  @Override
  public void runPendingAnimations()
  {
    // The flags are read before the lists are cleared, because they decide the delays below.
    boolean hasRemovals = !this.mPendingRemovals.isEmpty();
    boolean hasMoves = !this.mPendingMoves.isEmpty();
    boolean hasAdditions = !this.mPendingAdditions.isEmpty();
    if ((!hasRemovals) && (!hasMoves) && (!hasAdditions))
      return;
    for (BlocksView.ItemViewHolder holder : this.mPendingRemovals)
      animateRemoveImpl(holder);
    this.mPendingRemovals.clear();
    // The move runnable is posted on the first moving view and reads mPendingMoves only when it
    // runs.
    if (hasMoves)
    {
      Runnable moveRunnable = new Runnable()
      {
        @Override
        public void run()
        {
          for (MoveInfo moveInfo : BlocksItemAnimator.this.mPendingMoves)
            BlocksItemAnimator.this.animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
          BlocksItemAnimator.this.mPendingMoves.clear();
        }
      };
      // Moves start once the removals have finished.
      if (hasRemovals)
        this.mPendingMoves.get(0).holder.itemView.postDelayed(moveRunnable, getRemoveDuration());
      else
        moveRunnable.run();
    }
    if (hasAdditions)
    {
      Runnable addRunnable = new Runnable()
      {
        @Override
        public void run()
        {
          for (BlocksView.ItemViewHolder holder : BlocksItemAnimator.this.mPendingAdditions)
            BlocksItemAnimator.this.animateAddImpl(holder);
          BlocksItemAnimator.this.mPendingAdditions.clear();
        }
      };
      if ((!hasRemovals) && (!hasMoves))
      {
        addRunnable.run();
      }
      else
      {
        // Additions wait for every earlier phase; with a remove duration of 120 and a move
        // duration of 250 the delay is 370, with only removals it is 120.
        long delay = (hasRemovals ? getRemoveDuration() : 0L) + (hasMoves ? getMoveDuration() : 0L);
        this.mPendingAdditions.get(0).itemView.postDelayed(addRunnable, delay);
      }
    }
  }

  /**
   * Turns both cancel and end into one onAnimation call with a flag, so each subclass handles the
   * two cases in one place.
   */
  public static class AnimatorEndListener extends BlocksView.ItemAnimator.AnimatorListenerBase
  {
    public void onAnimation(boolean canceled)
    {
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
      onAnimation(true);
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
      onAnimation(false);
    }
  }

  /**
   * Start and end positions of one queued move, kept until runPendingAnimations starts it.
   */
  private static class MoveInfo
  {
    public BlocksView.ItemViewHolder holder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;

    private MoveInfo(BlocksView.ItemViewHolder holder, int fromX, int fromY, int toX, int toY)
    {
      this.holder = holder;
      this.fromX = fromX;
      this.fromY = fromY;
      this.toX = toX;
      this.toY = toY;
    }
  }
}

/*
 * Reports to each bound fragment the measured height and the top offset of a view tagged
 * "SlideManager" inside the fragment's root view. attachSlide tags the view and passes it to a
 * ViewAttachTracker whose per-fragment observers are SlideObserver instances. bindListener has to
 * register the fragment before the view is attached, because attachView only matches views against
 * fragments it already knows. When the tagged view is added or removed, or the fragment resumes,
 * the observer converts the view's rect into root coordinates and calls the listener, reporting
 * (0, 0) when there is no tagged view or it has no height.
 */
package app.fragmentviews;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class SlideManager {

  /**
   * Keeps only the most recently added tagged view of one fragment; untagged views routed here are
   * tracked by the base class but ignored.
   */
  private static class SlideObserver extends ViewAttachTracker.FragmentViewObserver {
    /**
     * Bound to the looper of the thread that creates the observer, so checks posted by
     * scheduleCheck run on that thread.
     */
    final Handler handler = new Handler(Looper.myLooper());
    final Rect tempRect = new Rect();
    final Runnable updater = this::checkRect;

    SlideListener listener;
    View slideView;

    SlideObserver(Fragment fragment, ViewAttachTracker owner) {
      super(fragment, owner);
    }

    private void checkRect() {
      if (fragment == null) return;
      // Nothing is measured unless the fragment is resumed; the listener keeps its last values
      // until the ON_RESUME check runs.
      if (fragment.getView() == null || (fragment.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED)) return;
      final var parent = (ViewGroup) fragment.getView();
      if (parent == null) return;
      if (slideView != null) {
        final int height = slideView.getMeasuredHeight();
        // A zero height means the view has not been measured or is collapsed, and it is reported
        // like an absent view.
        if (height <= 0) {
          notifyListener(0, 0);
          return;
        }
        // The focused rect starts in the view's own coordinates; offsetting it makes tempRect.top
        // the distance from the fragment root's top, e.g. top 0 in a view at 40 inside a child at
        // 100 gives 140.
        slideView.getFocusedRect(tempRect);
        parent.offsetDescendantRectToMyCoords(slideView, tempRect);
        Log.i("SlideManager", "checkRect: height=" + height + " rect=" + tempRect);
        notifyListener(height, tempRect.top);
      } else {
        notifyListener(0, 0);
      }
    }

    private void notifyListener(int height, int offset) {
      if (listener != null) {
        listener.onOffsetChanged(height, offset);
      }
    }

    @Override public void addView(View view) {
      super.addView(view);
      final var tag = view.getTag();
      if (tag != null && TextUtils.equals("SlideManager", tag.toString())) {
        slideView = view;
        scheduleCheck();
      }
    }

    @Override public void removeView(View view) {
      super.removeView(view);
      final var tag = view.getTag();
      if (tag != null && TextUtils.equals("SlideManager", tag.toString())) {
        slideView = null;
        scheduleCheck();
      }
    }

    /**
     * Removing before posting merges several adds and removes into one check on the next loop
     * pass; while not resumed nothing is posted and onStateChanged covers the resume.
     */
    void scheduleCheck() {
      if (lifecycle == null) return;
      if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
        handler.removeCallbacks(updater);
        handler.post(updater);
      }
    }

    @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      super.onStateChanged(source, event);
      if (event == Lifecycle.Event.ON_RESUME) {
        checkRect();
      }
    }
  }

  private final ViewAttachTracker tracker = new ViewAttachTracker() {
    @Override protected FragmentViewObserver createObserver(Fragment fragment) {
      return new SlideObserver(fragment, this);
    }
  };

  /**
   * Holder class gives a lazily created single instance, initialised when getInstance first loads
   * it.
   */
  private static class InstanceHolder {
    public static final SlideManager instance = new SlideManager();
  }

  private SlideManager() {
  }

  public static SlideManager getInstance() {
    return InstanceHolder.instance;
  }

  public void attachSlide(View view) {
    // The tag is what SlideObserver.addView and removeView match on.
    view.setTag("SlideManager");
    tracker.attachView(view);
  }

  public void detachSlide(View view) {
    tracker.detachView(view);
  }

  /**
   * addFragment does nothing for a known fragment, so calling this again only replaces the
   * listener.
   */
  public void bindListener(Fragment fragment, SlideListener listener) {
    tracker.addFragment(fragment);
    ((SlideObserver) tracker.getObserver(fragment)).listener = listener;
  }

  public interface SlideListener {
    void onOffsetChanged(int height, int offset);
  }
}

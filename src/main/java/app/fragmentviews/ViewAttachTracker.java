/*
 * Matches views to the fragments whose root view contains them, keeping one observer per
 * registered fragment. addFragment creates that observer through the subclass's createObserver and
 * subscribes it to the fragment's lifecycle. attachView hands an attached view to the first
 * registered fragment whose root is its ancestor, or waits until the view attaches and tries once
 * more. A view leaves tracking through detachView, when it is detached from its window, or when
 * its fragment is destroyed, which also unregisters the fragment.
 */
package app.fragmentviews;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewAttachTracker {

  /**
   * Walks up the parent chain until it reaches root or a parent that is not a View, such as the
   * window's root; a view counts as its own descendant.
   */
  protected static boolean isDescendant(ViewGroup root, View view) {
    if (root == null || view == null) return false;
    View tempView = view;
    ViewParent parent;
    while (true) {
      if (tempView == root) break;
      parent = tempView.getParent();
      if (parent instanceof View) tempView = (View) parent;
      else break;
    }
    return tempView == root;
  }

  protected static class FragmentViewObserver
      implements LifecycleEventObserver, View.OnAttachStateChangeListener {

    protected Fragment fragment;
    protected final ViewAttachTracker owner;
    protected Lifecycle lifecycle;
    /**
     * Views currently routed to this fragment, in the order they were added.
     */
    private final List<View> views = new ArrayList<>();

    FragmentViewObserver(Fragment fragment, ViewAttachTracker owner) {
      this.fragment = fragment;
      lifecycle = fragment.getLifecycle();
      this.owner = owner;
    }

    public void addView(View view) {
      // Removing first keeps each view and listener registered once, and moves a re-added view to
      // the end.
      views.remove(view);
      views.add(view);
      view.removeOnAttachStateChangeListener(this);
      view.addOnAttachStateChangeListener(this);
    }

    public void removeView(View view) {
      views.remove(view);
      view.removeOnAttachStateChangeListener(this);
    }

    public void observeLifecycle() {
      if (lifecycle != null) {
        // Adding to a lifecycle that has already advanced replays the events up to its current
        // state, so a resumed fragment gets ON_RESUME straight away.
        lifecycle.removeObserver(this);
        lifecycle.addObserver(this);
      }
    }

    @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        owner.removeFragment(fragment);
        // The list is copied and cleared first; detachView then only unregisters the attach
        // listeners and clears the view map entries.
        final var views = this.views.toArray(new View[0]);
        this.views.clear();
        for (View view : views) {
          owner.detachView(view);
        }
        // Nulling these makes the subclasses' checks return early for a destroyed fragment.
        fragment = null;
        lifecycle = null;
      }
    }

    @Override public void onViewAttachedToWindow(View v) {
    }
    @Override public void onViewDetachedFromWindow(View v) {
      // Once removed, the view is not re-added automatically when it returns to a window;
      // attachView must be called again.
      owner.detachView(v);
    }
  }

  private final Map<Fragment, FragmentViewObserver> observersByFragment = new HashMap<>();

  private final Map<View, FragmentViewObserver> observersByView = new HashMap<>();

  /**
   * One-shot listener that retries attachView when the view first attaches and then removes
   * itself.
   */
  private static class AttachListener implements View.OnAttachStateChangeListener {
    private final ViewAttachTracker owner;
    private final View view;

    private AttachListener(ViewAttachTracker owner, View view) {
      this.owner = owner;
      this.view = view;
    }

    @Override public void onViewAttachedToWindow(View v) {
      if (v == view) {
        owner.attachView(view);
        view.removeOnAttachStateChangeListener(this);
      }
    }

    @Override public void onViewDetachedFromWindow(View v) {
    }
  }

  public void attachView(View view) {
    // If no registered fragment root contains the view, it stays untracked and no later retry
    // happens.
    if (view.isAttachedToWindow()) {
      for (Map.Entry<Fragment, FragmentViewObserver> entry : observersByFragment.entrySet()) {
        // A fragment without a view yields null, which isDescendant rejects.
        if (isDescendant((ViewGroup) entry.getKey().getView(), view)) {
          entry.getValue().addView(view);
          observersByView.put(view, entry.getValue());
          // The first match wins; with nested fragments whose roots both contain the view, HashMap
          // order decides which one.
          break;
        }
      }
    } else {
      view.addOnAttachStateChangeListener(new AttachListener(this, view));
    }
  }

  // Subclasses supply the observer type for each fragment.
  protected FragmentViewObserver createObserver(Fragment fragment) {
    throw null;
  }

  public void detachView(View view) {
    final var observer = observersByView.remove(view);
    if (observer != null) observer.removeView(view);
  }

  protected FragmentViewObserver getObserver(Fragment fragment) {
    return observersByFragment.get(fragment);
  }

  public void addFragment(Fragment fragment) {
    // Re-adding a known fragment keeps its existing observer and listener.
    if (observersByFragment.containsKey(fragment)) return;
    final var observer = createObserver(fragment);
    observersByFragment.put(fragment, observer);
    observer.observeLifecycle();
  }

  protected void removeFragment(Fragment fragment) {
    observersByFragment.remove(fragment);
  }
}

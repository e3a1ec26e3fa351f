/*
 * Delivers a color chosen per string tag to the fragment that hosts a view carrying that tag.
 * tagView records the view's tag in a weak map and passes the view to a ViewAttachTracker; once
 * the view is matched to a bound fragment, that fragment's TagColorObserver takes the stored color
 * for the tag, or a default resource color, and is remembered as the tag's observer. setColor
 * stores the color and forwards it to that observer, which posts to the main thread and calls the
 * listener only while the fragment is resumed. One observer is kept per tag, so the last fragment
 * to pick up a tag receives its updates.
 */
package app.fragmentviews;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import popup.ColorIds;

public class TagColorManager {

  /**
   * Weak keys let an entry go once the view is no longer referenced elsewhere.
   */
  private final Map<View, String> tagsByView = new WeakHashMap<>();
  private final Map<String, Integer> colorsByTag = new ConcurrentHashMap<>();
  /**
   * Weak references let a destroyed fragment's observer be collected; a cleared reference makes
   * notifyColor do nothing.
   */
  private final Map<String, Reference<TagColorObserver>> observersByTag = new ConcurrentHashMap<>();

  private final ViewAttachTracker fragmentTracker = new ViewAttachTracker() {
    @Override protected FragmentViewObserver createObserver(Fragment fragment) {
      return new TagColorObserver(fragment, this);
    }
  };

  private static class TagColorObserver extends ViewAttachTracker.FragmentViewObserver {
    /**
     * Main looper, so the listener is always called on the main thread whatever thread calls
     * setColor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updater = this::dispatchColor;
    /**
     * Written by updateColor on the caller's thread and read by dispatchColor on the main thread.
     */
    private volatile int color;
    private ColorListener listener;

    TagColorObserver(Fragment fragment, ViewAttachTracker owner) {
      super(fragment, owner);
    }

    @Override public void addView(View view) {
      super.addView(view);
      // The observer is a static nested class, so it reaches the manager through the singleton.
      getInstance().applyColor(this, view);
    }

    public void updateColor(int color) {
      this.color = color;
      // Several posts may be queued; each reads the field when it runs, so they all deliver the
      // latest color.
      handler.post(updater);
    }

    public void dispatchColor() {
      // A color that arrives while not resumed stays in the field and is delivered by the
      // ON_RESUME branch below.
      if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
        if (listener != null) listener.onColorChanged(color);
      }
    }

    @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      super.onStateChanged(source, event);
      if (event == Lifecycle.Event.ON_RESUME) {
        updater.run();
      } else if (event == Lifecycle.Event.ON_DESTROY) {
        // Dropping the listener and pending posts keeps callbacks from reaching a destroyed
        // fragment.
        listener = null;
        handler.removeCallbacks(updater);
      }
    }
  }

  /**
   * A known color is applied directly, otherwise a non-empty tag shows the default resource color.
   * Either way the observer is registered for the tag so a later setColor reaches it. A null or
   * empty tag gets nothing.
   */
  private void applyColor(TagColorObserver observer, View view) {
    final var tag = tagsByView.get(view);
    final var color = tag == null ? null : colorsByTag.get(tag);
    if (color != null) {
      observer.updateColor(color);
      synchronized (observersByTag) {
        // Replaces any observer previously registered for the same tag.
        observersByTag.put(tag, new WeakReference<>(observer));
      }
    } else {
      if (!TextUtils.isEmpty(tag)) {
        observer.updateColor(view.getContext().getResources().getColor(ColorIds.tagDefaultColor));
        synchronized (observersByTag) {
          observersByTag.put(tag, new WeakReference<>(observer));
        }
      }
    }
  }

  /**
   * Only the registered observer is updated; a view matched later reads the stored color in
   * applyColor.
   */
  private void notifyColor(String tag, int color) {
    final var reference = observersByTag.get(tag);
    final var observer = reference == null ? null : reference.get();
    if (observer != null) {
      observer.updateColor(color);
    }
  }

  private TagColorManager() {
  }

  private static class InstanceHolder {
    public static final TagColorManager instance = new TagColorManager();
  }

  public static TagColorManager getInstance() {
    return InstanceHolder.instance;
  }

  public void tagView(View view, String tag) {
    tagsByView.put(view, tag);
    fragmentTracker.attachView(view);
  }

  public void bindListener(Fragment fragment, ColorListener listener) {
    fragmentTracker.addFragment(fragment);
    ((TagColorObserver) fragmentTracker.getObserver(fragment)).listener = listener;
  }

  public void setColor(String tag, int color) {
    // Stored before notifying so that views matched to a fragment afterwards still get this color.
    colorsByTag.put(tag, color);
    notifyColor(tag, color);
  }

  public interface ColorListener {
    void onColorChanged(int color);
  }
}

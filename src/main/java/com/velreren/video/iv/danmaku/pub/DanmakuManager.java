/*
 * Gives a player a danmaku that can be used before the real one exists. Calls first go to a
 * SyncableDanmaku placeholder that records state and visibility. init attaches a DanmakuContainer
 * view, and asks DanmakuFactory for an SDK danmaku only when no container is present yet. The
 * factory callback hands the result to the container, which posts bindDanmaku; binding copies
 * visibility, replays the placeholder's lifecycle onto the new danmaku and swaps it in as
 * delegate.
 */
package com.velreren.video.iv.danmaku.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velreren.video.iv.danmaku.pub.adapter.DanmakuFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.logging.Logger2;
import video.player.DelegatingPlayer;
import video.player.Player;

@SuppressWarnings("WeakerAccess")
class DanmakuManager extends DanmakuWrapper {
  private final ViewGroup container;
  private final SyncableDanmaku syncableDanmaku;
  /**
   * Volatile, so the unsynchronized first check in init sees an attach made on another thread.
   */
  private volatile boolean attached;
  private Player host;

  public DanmakuManager(ViewGroup container, Player host) {
    super(new SyncableDanmaku(host));
    syncableDanmaku = ((SyncableDanmaku) getDelegate());
    this.host = host;
    this.container = container;
  }

  private void attachDanmaku(ViewGroup container, Player host) {
    if (Logger2.isDebug()) Log.i("DanmakuManager", "init");
    // After release the placeholder is DESTROYED, so a later init only logs and attaches nothing.
    if (syncableDanmaku.getState() == IDanmaku.State.DESTROYED) {
      if (Logger2.isDebug()) {
        Log.e("DanmakuManager", "init: this danmaku has destroy");
      }
    } else {
      host.init();

      DanmakuContainer danmakuContainer = DanmakuContainer.findIn(container);
      if (danmakuContainer == null) {
        DanmakuContainer newContainer =
            DanmakuContainer.create(container, new DelegatingPlayer(host));

        // The manager is attached before the SDK is requested, so a danmaku delivered later has a
        // manager to bind to.
        newContainer.attach(this);

        // the created danmaku is handed over through the callback
        DanmakuFactory.createSdk(container, newContainer.config,
            new WeakContainerCallback(newContainer));
      } else {
        // reuse the existing container with the new host
        danmakuContainer.config.setDelegate(host);

        // Replaces the container's previous manager; if the container's danmaku already exists,
        // binding to this manager is posted at once.
        danmakuContainer.attach(this);
      }
    }
  }

  public void bindDanmaku(IDanmaku danmaku) {
    // Only the first danmaku is bound; once the delegate is no longer the placeholder, later calls
    // do nothing.
    if (getDelegate() == syncableDanmaku) {
      // Uses the same lock as release, so a release cannot interleave with the swap.
      synchronized (syncableDanmaku) {
        if (syncableDanmaku.getState() == IDanmaku.State.DESTROYED) {
          // A danmaku that arrives after release is only cleared, not bound.
          danmaku.clear();
        } else {
          if (!syncableDanmaku.isShowing()) {
            danmaku.hide();
          } else {
            danmaku.show();
          }
          // Drives the new danmaku through the calls needed to reach the placeholder's state; for
          // example, CREATED to RESUME runs start and then resume.
          syncableDanmaku.syncStateFrom(danmaku);
          setDelegate(danmaku);
        }
      }
    }
  }

  @Override
  public IDanmaku.State getState() {
    return super.getState();
  }

  @Override
  public void hide() {
    super.hide();
    // Keeps the placeholder's visibility in step even while a real danmaku is the delegate, so
    // isShowing stays correct after release swaps the placeholder back in.
    syncableDanmaku.hide();
  }

  /**
   * 初始化
   */
  @Override
  public void init() {
    // Forwards to the current delegate; the container attach below runs at most once per attach
    // cycle, guarded by double-checked locking on attached.
    super.init();

    if (!attached) {
      synchronized (DanmakuManager.this) {
        if (!attached) {
          attachDanmaku(container, host);
          attached = true;
        }
      }
    }
  }


  @Override
  public Player getHost() {
    return host;
  }

  @Override
  public void release() {
    synchronized (syncableDanmaku) {
      // Clears (pauses) the current delegate but does not release it; the container's detach is
      // what releases the real danmaku.
      super.clear();
      setDelegate(syncableDanmaku);
      syncableDanmaku.release();
      attached = false;
      host = null;
    }
  }

  @Override
  public void show() {
    super.show();
    syncableDanmaku.show();
    // Showing triggers attachment, so a danmaku created hidden stays unattached until its first
    // show.
    this.init();
  }

  static class DanmakuContainer extends FrameLayout {
    /**
     * Posts bindPending to the main looper, so binding runs on the UI thread whichever thread
     * delivered the danmaku.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DelegatingPlayer config;
    private IDanmaku danmaku;
    private DanmakuManager manager;
    private boolean released;

    public DanmakuContainer(Context context, DelegatingPlayer config) {
      super(context);
      this.config = config;
    }

    /**
     * adds a container filling the parent; it detaches itself when the parent's lifecycle is destroyed
     */
    static DanmakuContainer create(final ViewGroup parent, final DelegatingPlayer config) {
      final DanmakuContainer container =
          new DanmakuContainer(parent.getContext(), config);
      parent.addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);

      Context ctx = parent.getContext();
      // Without a LifecycleOwner context no observer is added, and nothing here detaches the
      // container.
      if (ctx instanceof LifecycleOwner) {
        LifecycleOwner owner = (LifecycleOwner)ctx;
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
          @Override
          public void onStateChanged(LifecycleOwner source,
              Lifecycle.Event event) {
            if (Lifecycle.Event.ON_DESTROY == event) {
              container.detach();
              source.getLifecycle().removeObserver(this);
            }
          }
        });
      }
      return container;
    }

    static DanmakuContainer findIn(ViewGroup parent) {
      for (int i = 0; i < parent.getChildCount(); i++) {
        View child = parent.getChildAt(i);
        if (child instanceof DanmakuContainer) {
          return (DanmakuContainer) child;
        }
      }
      return null;
    }

    private void bindPending() {
      if (manager != null && danmaku != null) {
        manager.bindDanmaku(danmaku);
      }
    }

    private void detach() {
      ViewParent parent = getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(this);
      }
      if (danmaku != null) {
        danmaku.release();
      }
      // Drops any pending bindPending post, so a released danmaku is not bound afterwards.
      handler.removeCallbacksAndMessages(null);
      danmaku = null;
      manager = null;
      released = true;
    }

    /**
     * schedule update when attach the {@link IDanmaku} to {@link #manager}
     */
    public synchronized void attach(DanmakuManager m) {
      manager = m;
      if (danmaku != null) {
        handler.post(this::bindPending);
      }
    }

    /**
     * called when {@link IDanmaku} has created, bind it to {@link #manager}
     */
    public synchronized void setDanmaku(IDanmaku d) {
      danmaku = d;
      if (manager != null) {
        attach(manager);
      } else {
        // With no manager to bind to, the danmaku is released straight away.
        danmaku.release();
      }
    }
  }

  static class WeakContainerCallback implements DanmakuFactory.DanmakuCallback {
    Reference<DanmakuContainer> containerRef;

    public WeakContainerCallback(DanmakuContainer container) {
      containerRef = new WeakReference<>(container);
    }

    @Override
    public void onDanmakuCreated(IDanmaku d) {
      DanmakuContainer container = containerRef.get();
      if (container == null || container.released) {
        d.release();
      } else {
        container.setDanmaku(d);
      }
      // Makes the callback one-shot: a second delivery finds no container and releases its
      // danmaku.
      containerRef.clear();
    }
  }
}

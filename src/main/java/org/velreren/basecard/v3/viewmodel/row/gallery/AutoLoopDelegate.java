/*
 * Controls auto-scrolling of an UltraViewPager gallery and ties it to card lifecycle events. Every
 * start first checks, in order, that sliding is enabled, that the card is visible to the user, and
 * that there are at least two pages. Lifecycle events update visibleToUser and then pause or
 * restart scrolling.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import androidx.viewpager.widget.PagerAdapter;

import card.viewholder.LifecycleListener;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

public class AutoLoopDelegate implements LifecycleListener, IViewPagerController {
  private final UltraViewPager galleryView;
  private final String TAG = "AutoLoopDelegate";

  private boolean visibleToUser = true;

  private boolean slideEnabled = true;

  private int slideIntervalInMillis;

  public AutoLoopDelegate(UltraViewPager galleryView) {
    this.galleryView = galleryView;
  }

  @Override
  public void scrollNextPage() {
    if (galleryView != null) {
      // Each stepped scroll uses an 800 ms animation, and the animator is rebuilt before the
      // scroll runs.
      galleryView.setAutoScrollDuration(800);
    }
    if (galleryView != null) {
      galleryView.initAutoScrollAnimator();
    }
    if (galleryView != null) {
      galleryView.scrollNextPage();
    }
  }

  /**
   * Returns true when auto scroll must be refused, meaning fewer than two pages. A missing view or
   * adapter counts as zero pages.
   */
  public boolean checkAdapter() {
    final PagerAdapter adapter = galleryView != null
        ? galleryView.getAdapter() : null;
    final int total = adapter != null ? adapter.getCount() : 0;
    return total < 2 ? true : false;
  }
  
  @Override
  public void startAutoScroll(int intervalMills, boolean force) {
    int oldMills = slideIntervalInMillis;
    slideIntervalInMillis = intervalMills;
    startAutoScroll();
    if (force) {
      slideIntervalInMillis = oldMills;
    }
  }

  @Override
  public void startAutoScroll() {
    if (!slideEnabled) {
      CardLogger.logVerbose(TAG, "Unable to start auto scroll: Does not support auto scroll -- ");
      return;
    }

    if (galleryView != null) {
      if (!visibleToUser) {
        CardLogger.logVerbose(TAG, "Unable to start auto scroll: visibleToUser is false -- ");
        return;
      }

      if (checkAdapter()) {
        CardLogger.logVerbose(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ");
        return;
      }

      galleryView.setAutoScroll(slideIntervalInMillis);

      CardLogger.logVerbose(TAG, " startAutoScroll -- ");
    }
  }

  @Override
  public void scrollNextPage(int step) {
    if (galleryView != null) {
      galleryView.setFakeScrollStep(step);
    }
    scrollNextPage();
  }
  @Override
  public void stopAutoScroll() {
    if (galleryView != null) {
      galleryView.disableAutoScroll();
    }
  }
  @Override
  public void onEvent(LifecycleEvent lifecycleEvent) {
    // An interval of zero or less means there is no auto scroll, so every lifecycle event is
    // ignored.
    if (slideIntervalInMillis <= 0) {
      return;
    }
    if (lifecycleEvent == null) {
      return;
    }
    switch (lifecycleEvent) {
      case ON_VISIBLETOUSER:
        visibleToUser = true;
        CardLogger.logWarning(TAG, "CardVideoPlayer  ", lifecycleEvent);
        startAutoScroll(this.slideIntervalInMillis, false);
        break;
      case ON_INVISIBLETOUSER:
        visibleToUser = false;
        CardLogger.logWarning(TAG, "CardVideoPlayer  ", lifecycleEvent);

        if (galleryView == null) {
          return;
        }
          
        galleryView.pauseAutoScroll();
        break;
      case ON_RESUME:
        // Resume and pause act only while the card is visible. A hidden card stays paused until
        // ON_VISIBLETOUSER restarts it.
        if (!visibleToUser) {
          return;
        }
        startAutoScroll(this.slideIntervalInMillis, false);
        break;
      case ON_PAUSE:
        if (!visibleToUser) {
          return;
        }
        if (galleryView == null) {
          return;
        }
        galleryView.pauseAutoScroll();
        break;
      default:
        break;
    }
  }

  public final UltraViewPager getGalleryView() {
    return galleryView;
  }

  /**
   * Flag to turn on scrolling
   */
  public final boolean getSlideEnabled() {
    return slideEnabled;
  }

  /**
   * Milliseconds to wait between automatic scroll actions
   */
  public final int getSlideIntervalInMillis() {
    return slideIntervalInMillis;
  }

  /**
   * Flag to turn on scrolling
   */
  public final void setSlideEnabled(boolean value) {
    // Turning sliding on or off also switches the pager's infinite looping to match.
    slideEnabled = value;
    if (galleryView != null) {
    	galleryView.setInfiniteLoop(slideEnabled);
    }
  }

  /**
   * Milliseconds to wait between automatic scroll actions
   */
  public final void setSlideIntervalInMillis(int value) {
    slideIntervalInMillis = value;
  }

}

/*
 * Holds the views an ad is bound to: container, click views, exposure views and main view. Later
 * registrations for the same identifier fold into one group through merge. The listener passed to
 * the constructor is not stored.
 */
package com.norvabex.ads.union;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.ads.InteractionListener;
import com.norvabex.ads.internal.common.Logger;

import java.util.List;

class InteractionViews {
  List<View> clickViews;
  List<View> exposureViews;
  ViewGroup container;
  View mainView;

  InteractionViews(
      ViewGroup container,
      List<View> clickViews,
      List<View> exposureViews,
      View mainView,
      InteractionListener l) {
    this.container = container;
    this.clickViews = clickViews;
    this.exposureViews = exposureViews;
    this.mainView = mainView;
  }

  /**
   * Mutates and returns this. The other group's click and exposure views are appended to the
   * existing lists, and container and mainView are taken only when still null. Any exception is
   * logged, and the partly merged object is still returned.
   */
  InteractionViews merge(InteractionViews other) {
    if (other == null) return this;
    try {
      if (clickViews == null) {
        clickViews = other.clickViews;
      } else {
        clickViews.addAll(other.clickViews);
      }

      if (exposureViews == null) {
        exposureViews = other.exposureViews;
      } else {
        exposureViews.addAll(other.exposureViews);
      }

      if (mainView == null) {
        mainView = other.mainView;
      }
      if (container == null) {
        container = other.container;
      }

    } catch (Exception e) {
      Logger.error("merge view: ", e);
    }
    return this;
  }
}

/*
 * Keeps an expandable widget's expanded flag and the last expanded component id, writes them to a
 * Bundle and reads them back under the same two keys. On restore, an expanded state makes the
 * widget's CoordinatorLayout parent notify its dependent views so they can react.
 */
package view.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

/**
 * 归属于某个可展开组件的状态辅助类。这些状态会被保存和恢复
 */
public final class ExpandStateHelper {

  private final View view;
  private boolean expanded = false;
  private int expandedComponentIdHint = 0;

  public ExpandStateHelper(ExpandableWidget host) {
    // The host must itself be a View, otherwise this cast throws ClassCastException.
    this.view = (View) host;
  }
  
  /**
   * 通过状态视图找到包裹这个状态视图的协调布局，以便获取所有正在监听状态变化的Behavior，
   * 之后就可以通知那些Behavior View状态变化了，好让他们更新UI或其他操作。
   */
  private void requestParentLayout() {
    ViewParent parent = view.getParent();
    // Only a direct CoordinatorLayout parent is notified; any other parent is left alone.
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  /**
   * @return 最后一次展开或折叠导航的组件 Id 
   */
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  /**
   * @return 当前是否展开状态
   */
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Restores the state from the given bundle
   */
  public void restoreState(Bundle bundle) {
    // Missing keys fall back to collapsed and id 0.
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
    // Only an expanded state triggers the notification; restoring a collapsed one notifies
    // nothing.
    if (expanded) requestParentLayout();
  }

  /**
   * Saves the state into a new bundle
   */
  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return bundle;
  }
  
  public void setExpandedComponentIdHint(int expandedComponentIdHint) {
      this.expandedComponentIdHint = expandedComponentIdHint;
  }

}

/*
 * Gives access to a gallery's shared view-pager data observable and to its pager controller.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import observable.ViewPagerShareDataObservable;

public interface IViewPagerGetter {

  public observable.ViewPagerShareDataObservable getViewPagerShareDataObservable();

  public IViewPagerController getViewPagerController();

}

package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

/**
 * A view model whose view contains the views of child models.
 */
public interface IAdViewModelGroup extends IAdViewModel {

    void addChildViewModel(IAdViewModel child);
}

/*
 * Abstract base for card v3 requests handled by a CardV3Ajax manager, carrying the view model,
 * view holder and event a response handler may need. Setters return the request itself for
 * chaining, typed as the raw base class.
 */
package org.velreren.basecard.v3.ajax.request;

import card.viewholder.CardViewModel;

import org.velreren.basecard.common.ajax.AjaxRequest;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

abstract class CardV3AjaxRequest<T, R extends CardV3AjaxRequest> extends AjaxRequest<T, R, CardV3Ajax> {

    protected CardViewModel mViewModel;
    protected AbsViewHolder mViewHolder;
    protected Event mEvent;

    public CardViewModel getViewModel() {
        return mViewModel;
    }

    public CardV3AjaxRequest setViewModel(CardViewModel viewModel) {
        mViewModel = viewModel;
        return this;
    }

    public AbsViewHolder getViewHolder() {
        return mViewHolder;
    }

    public CardV3AjaxRequest setViewHolder(AbsViewHolder viewHolder) {
        mViewHolder = viewHolder;
        return this;
    }

    @Override
    public CardV3Ajax getAjax() {
        return super.getAjax();
    }

    /**
     * 获取事件
     *
     * @return 事件
     */
    public Event getEvent() {
        return mEvent;
    }

    /**
     * 设置事件
     *
     * @param event 事件
     * @return 当前请求
     */
    public CardV3AjaxRequest setEvent(Event event) {
        mEvent = event;
        return this;
    }

    /**
     * Empty override, so requests of this family add no work to the prepare step.
     */
    @Override
    protected void prepare() {

    }
}
